/*
 * Wraps an AlertDialog that is shown as soon as it is constructed and then filled with a custom
 * layout holding an amount field, a confirm button and a close area. Callers wire the buttons
 * through the setters, read the typed text with getnum, and close the dialog with dismiss.
 */
package com.calribex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calribex.app.lib.R;

public class XMCoinAlertDialog {
	Context context;
	AlertDialog ad;
	EditText paypandanum;
	Button downa;
	LinearLayout alert_close;

	public XMCoinAlertDialog(Context context) {
		super();
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// show() comes before setContentView so that the custom layout replaces the content
		// AlertDialog installs when it is first shown.
		ad.show();
		
		Window window = ad.getWindow();
		window.setContentView(R.layout.xmw_c_chargexmb);
		// Clearing this flag lets the soft keyboard open for the amount field.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alert_close = (LinearLayout) window.findViewById(R.id.pandapay_back);
		paypandanum = (EditText) window.findViewById(R.id.xmw_paypandanum);
		downa = (Button) window.findViewById(R.id.xmw_getgo);
	}
	
	public String getnum(){
		return paypandanum.getText().toString();
	}

	public void setCancelable(boolean iscancel) {
		ad.setCancelable(iscancel);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		downa.setText(text);
		downa.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {

		alert_close.setOnClickListener(listener);
	}

	public void setCloseButton(View.OnClickListener listener) {
		alert_close.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
