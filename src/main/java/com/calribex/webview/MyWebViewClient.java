/*
 * Keeps link navigation inside the same WebView and reports page start and finish to one callback,
 * which must not be null.
 */
package com.calribex.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.inface.ZwkCallback;

/**
 * 链接留在当前 WebView 打开; 页面开始加载时回调 0, 加载完成时回调 1.
 */
public class MyWebViewClient extends WebViewClient {
	private ZwkCallback callback;

	public MyWebViewClient(ZwkCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link here and returning true keeps it from being handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		callback.onCall(0);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		callback.onCall(1);
	}
}
