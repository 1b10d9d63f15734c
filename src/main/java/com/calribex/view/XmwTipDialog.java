/*
 * Wraps an AlertDialog that the constructor shows at once with the xmwtip layout and no way to
 * cancel by back or outside touch. The setters then fill the message and attach click listeners.
 * The close view dismisses the dialog until setcloseButton replaces its listener.
 */
package com.calribex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calribex.app.lib.R;

/**
 * 提示框: 创建时即显示, 之后设置内容与按钮. 右上角关闭默认关掉提示框.
 */
public class XmwTipDialog {
	private AlertDialog ad;
	private TextView messageView;
	private TextView positiveView;
	private View closeView;

	public XmwTipDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);
		// The dialog is shown before its window content is replaced, so the layout and view
		// lookups that follow act on the shown window.
		ad.show();
		Window window = ad.getWindow();
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.xmwtip_layout);
		messageView = (TextView) window.findViewById(R.id.tip_message);
		positiveView = (TextView) window.findViewById(R.id.xmwtipa);
		closeView = window.findViewById(R.id.tip_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		// The positive view has no listener until this is called, so tapping it does nothing
		// before then.
		positiveView.setOnClickListener(listener);
	}

	public void setcloseButton(View.OnClickListener listener) {
		// Replaces the default dismiss, so a listener given here must call dismiss itself if the
		// dialog should close.
		closeView.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
