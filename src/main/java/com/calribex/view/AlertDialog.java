/*
 * Wraps a framework alert dialog in a custom layout: the constructor creates and shows the dialog
 * at once, then binds the title, message, two text buttons, a close icon, a checkbox section and a
 * numeric input section. Callers then fill it through the setters, read the checkbox state with
 * getcheck() and the typed number with getnum(), and close it with dismiss(). The wrapper never
 * dismisses on a click by itself, so each given listener decides whether the dialog closes.
 */
package com.calribex.view;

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
import android.widget.TextView;

import com.calribex.app.lib.R;

public class AlertDialog {
    android.app.AlertDialog ad;
    Context context;
    ImageView alert_close;
    TextView downa;
    TextView downb;
    ImageView icon;
    TextView messageView;
    EditText paypandanum;
    TextView titleView;
    LinearLayout checkLayout = null;
    LinearLayout linpaypanda = null;
    boolean ischeck = false;

    public AlertDialog(Context context) {
        this.context = context;
        this.ad = new android.app.AlertDialog.Builder(context).create();
        // show() comes before setContentView so the dialog's window is set up first; the custom
        // layout then replaces its content, and the findViewById calls below search that layout.
        this.ad.show();
        Window window = this.ad.getWindow();
        window.setContentView(R.layout.xmwalert_layout);
        // Let the dialog's EditText bring up the soft keyboard
        this.ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.titleView = (TextView) window.findViewById(R.id.alert_title);
        this.messageView = (TextView) window.findViewById(R.id.alert_message);
        this.checkLayout = (LinearLayout) window.findViewById(R.id.xmw_nomorecheck);
        this.linpaypanda = (LinearLayout) window.findViewById(R.id.xmw_paypandatip);
        this.paypandanum = (EditText) window.findViewById(R.id.xmw_paypandanum);
        this.paypandanum.addTextChangedListener(new TextWatcherImpl());
        CheckBox cBox = (CheckBox) window.findViewById(R.id.xmw_morecheck);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is mirrored into ischeck, which getcheck() returns.
                AlertDialog.this.ischeck = isChecked;
            }
        });
        this.downa = (TextView) window.findViewById(R.id.xmwalerta);
        this.downb = (TextView) window.findViewById(R.id.xmwalertb);
        this.alert_close = (ImageView) window.findViewById(R.id.alert_close);
        this.icon = (ImageView) window.findViewById(R.id.alert_icon);
    }

    private class TextWatcherImpl implements TextWatcher {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the text object seen before each edit, and afterTextChanged reads its
            // length to decide whether to trim.
            this.temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keep the input at most 7 characters by removing the one just typed
            if (this.temp.length() > 7) {
                // Example: with seven characters and the cursor at the end, typing an eighth puts
                // the cursor at 8, so delete(7, 8) drops it and seven remain.
                s.delete(AlertDialog.this.paypandanum.getSelectionStart() - 1, AlertDialog.this.paypandanum.getSelectionEnd());
                int tempSelection = AlertDialog.this.paypandanum.getSelectionStart();
                // Setting the text again moves the cursor, so the position saved above is
                // restored; the watcher runs again, but with seven characters it changes nothing.
                AlertDialog.this.paypandanum.setText(s);
                AlertDialog.this.paypandanum.setSelection(tempSelection);
            }
        }
    }

    public String getnum() {
        return this.paypandanum.getText().toString();
    }

    public void setCancelable(boolean iscancel) {
        this.ad.setCancelable(iscancel);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void seticon() {
        this.icon.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        this.messageView.setText(resId);
    }

    public void setMessage(String message, int startindex, int endindex) {
        this.messageView.setText(message);
    }

    /**
     * Turns the dialog into the pay prompt: the message is centered and recolored, and the section
     * holding the number input is shown.
     */
    public void setpaypanda() {
        this.messageView.setGravity(Gravity.CENTER);
        this.messageView.setTextColor(this.context.getResources().getColor(R.color.con_rudeback));
        this.linpaypanda.setVisibility(View.VISIBLE);
    }

    public void setpaypandanum(int num) {
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.downa.setText(text);
        this.downa.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.downb.setText(text);
        this.downb.setOnClickListener(listener);
        // The close icon gets the same listener as the negative button; a later setCloseButton()
        // call replaces it.
        this.alert_close.setOnClickListener(listener);
    }

    public void setCloseButton(View.OnClickListener listener) {
        this.alert_close.setOnClickListener(listener);
    }

    public void setcheck(boolean ischeck) {
        this.checkLayout.setVisibility(View.VISIBLE);
    }

    public boolean getcheck() {
        return this.ischeck;
    }

    public void dismiss() {
        this.ad.dismiss();
    }
}
