/*
 * Shows a full-screen web page whose title and address come from the intent extras; the close
 * button and Back on the first page both call killMe. The WebView's client reports page start as 0
 * and finish as 1, and the callback turns these into showing and hiding the XmwMatrix progress
 * indicator. Alerts and downloads go to the other two helpers.
 */
package com.calribex.webview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.ZwkCallback;

/**
 * 网页页面(用户协议、账号中心): 标题为 intent 的 "title", 加载 "titleurl".
 */
public class AccountActivity extends XMWBaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inf_webaccount);
		((TextView) findViewById(R.id.in_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.in_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				killMe();
			}
		});
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient(new ZwkCallback() {
			@Override
			public void onCall(Object obj) {
				// Any value other than 0 hides the progress indicator.
				if ((Integer) obj == 0) {
					XmwMatrix.getInstance().progress();
				} else {
					XmwMatrix.getInstance().disprogress();
				}
			}
		}));
		webview.setWebChromeClient(new MyWebChromeClient(this));
		webview.setDownloadListener(new MyWebViewDownLoadListener(this));
		webview.loadUrl(getIntent().getStringExtra("titleurl"));
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			killMe();
		}
	}
}
