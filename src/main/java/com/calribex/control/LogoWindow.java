/*
 * Creating the dialog is enough to show it, because the constructor calls show() and schedules its
 * own dismissal on the main looper.
 */
package com.calribex.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.calribex.app.lib.R;

/**
 * LOGO 画面: 全屏显示 xmwlogo_view, 2 秒后自行关闭.
 */
public class LogoWindow extends Dialog {
	private static final long SHOW_MILLIS = 2000;

	public LogoWindow(Context con) {
		super(con, android.R.style.Theme_NoTitleBar_Fullscreen);
		// Puts this context into R.conR before the layout is set.
		R.conR = con;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xmwlogo_view);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, SHOW_MILLIS);
	}
}
