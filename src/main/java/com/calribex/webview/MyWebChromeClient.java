/*
 * Shows a page's JavaScript alert in a native dialog on the given Activity.
 */
package com.calribex.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的 alert 用本页面的对话框显示.
 */
public class MyWebChromeClient extends WebChromeClient {
	private Activity activity;

	public MyWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be cancelled, so OK is the only way out, and OK confirms the JsResult.
		// Returning true tells the WebView that the alert is handled.
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		return true;
	}
}
