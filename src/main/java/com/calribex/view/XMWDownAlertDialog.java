/*
 * Wraps an AlertDialog whose window shows the xmwdownalert layout: a title, a message, an optional
 * icon, a checkbox row, a progress bar, a number field and two text buttons that stay hidden here.
 * The constructor shows the dialog at once and caches the views it looks up. The setters then fill
 * in and reveal parts of the dialog, and getcheck and getnum read back the checkbox state and the
 * field's text. The checkbox listener copies each change into ischeck.
 */
package com.calribex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calribex.app.lib.R;

public class XMWDownAlertDialog {
	android.app.AlertDialog ad;
	TextView titleView;
	TextView messageView;
	ImageView icon;
	EditText paypandanum;
	TextView downa, downb;
	ImageView alert_close;
	LinearLayout checkLayout, linpaypanda;
	public ProgressBar downProgressbar;

	Context context;

	boolean ischeck = false;

	public String getnum() {
		return paypandanum.getText().toString();
	}

	private class TextWatcherImpl implements TextWatcher {
		private CharSequence temp;// 监听前的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once temp's length exceeds 7, deletes from the character before the cursor through
			// the selection end, puts the text back and restores the cursor. For example, with the
			// cursor at 8 and no selection, the range 7 to 8 is removed and the cursor goes back
			// to 7.
			if (temp.length() > 7) {
				s.delete(paypandanum.getSelectionStart() - 1,
						paypandanum.getSelectionEnd());
				int tempSelection = paypandanum.getSelectionStart();
				paypandanum.setText(s);
				paypandanum.setSelection(tempSelection);
			}
		}
	}

	public XMWDownAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because an AlertDialog builds its own content when
		// first shown, which would replace a layout set earlier. Clearing FLAG_ALT_FOCUSABLE_IM
		// lets the EditText bring up the soft keyboard.
		ad.show();

		Window window = ad.getWindow();
		window.setContentView(R.layout.xmwdownalert_layout);
		ad.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		titleView = (TextView) window.findViewById(R.id.alert_title);
		messageView = (TextView) window.findViewById(R.id.alert_message);
		checkLayout = (LinearLayout) window.findViewById(R.id.xmw_nomorecheck);
		downProgressbar = (ProgressBar)window.findViewById(R.id.update_progress);
		linpaypanda = (LinearLayout) window.findViewById(R.id.xmw_paypandatip);
		paypandanum = (EditText) window.findViewById(R.id.xmw_paypandanum);
		paypandanum.addTextChangedListener(new TextWatcherImpl());

		downa = (TextView) window.findViewById(R.id.xmwalerta);
		downa.setVisibility(View.GONE);
		downb = (TextView) window.findViewById(R.id.xmwalertb);
		downb.setVisibility(View.GONE);
		alert_close = (ImageView) window.findViewById(R.id.alert_close);

		icon = (ImageView) window.findViewById(R.id.alert_icon);
		CheckBox cBox = (CheckBox) window.findViewById(R.id.xmw_morecheck);

		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ischeck = isChecked;

			}
		});
	}

	public void setCancelable(boolean iscancel) {
		ad.setCancelable(iscancel);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);

	}

	public void seticon() {
		icon.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessage(String message, int startindex, int endindex) {
		messageView.setText(message);
	}

	/**
	 * Centres and recolours the message and reveals the row that holds the number field.
	 */
	public void setpaypanda() {
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(context.getResources().getColor(
				R.color.con_rudeback));
		linpaypanda.setVisibility(View.VISIBLE);
	}

	public void setpaypandanum(int num) {

	}

	public void setPositiveButton(String text,
			final android.view.View.OnClickListener listener) {

		downa.setText(text);

		downa.setOnClickListener(listener);

	}

	/**
	 * The same listener also goes on the close icon, so closing acts like the negative button
	 * until setCloseButton replaces it, since a view keeps only its last click listener.
	 */
	public void setNegativeButton(String text,
			android.view.View.OnClickListener listener) {
		downb.setText(text);
		downb.setOnClickListener(listener);
		alert_close.setOnClickListener(listener);
	}

	public void setCloseButton(android.view.View.OnClickListener listener) {
		alert_close.setOnClickListener(listener);
	}

	public void setcheck(boolean ischeck) {
		checkLayout.setVisibility(View.VISIBLE);
	}

	public boolean getcheck() {
		return ischeck;
	}

	public void dismiss() {
		ad.dismiss();
	}

}
