/*
 * Hosts a web checkout page for one order and reports the outcome to the callback held by
 * XmwMatrix. The launching Intent supplies amount, serial and adtData, which WebViewInit appends
 * to the order query loaded into a WebView with a JavaScript bridge. Page events, bridge calls and
 * verification replies all become numbered messages for one Handler. That Handler toggles the
 * progress dialog, opens the payment dialog, reports success (code 0) or failure (code 99), and
 * finishes the activity half a second later. The serial field is shared: the bridge may overwrite
 * it, and both back-press and the return-page check verify its latest value.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;
import com.calribex.view.H5PayDialog;
import com.calribex.view.XmwProgressDialog;

import java.net.URL;

import org.json.JSONObject;

public class PayActivity extends Activity {

	private Context mContext;
	/**
	 * Order values from the launching Intent; a missing extra leaves the field null, which
	 * StringBuilder writes into the query as the four letters null.
	 */
	private String amount = null;
	/**
	 * Order serial, replaced by sendOrderId and openDialog from the page and checked by
	 * onBackPressed and on reaching the return page.
	 */
	private String serial = null;
	private String adtData = null;
	private WebView payWebView;
	private XmwProgressDialog progressDialog;
	private H5PayDialog payDialog;

	/**
	 * Base checkout address ending in '?', so WebViewInit can append the first key=value pair
	 * directly.
	 */
	private String PayUrl = "https://api.paysdk.example/v2/orders/androidPay?";

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Orientation follows the shared islandscape flag, locking to sensor portrait or sensor
		// landscape before the layout is inflated.
		if (!XmwTimeData.getInstance().islandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.xmw_c_pay);
		amount = getIntent().getStringExtra("amount");
		serial = getIntent().getStringExtra("serial");
		adtData = getIntent().getStringExtra("adtData");
		// Runs after the extras are read, since the query it builds includes them.
		WebViewInit();
	}

	/**
	 * Keeps every navigation inside payWebView and watches for the return page that ends the
	 * checkout.
	 */
	class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("WebPayActivity", "shouldOverrideUrlLoading:" + url);
			// Loading the URL here and returning true keeps links, including payment redirects, in
			// this WebView instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("WebPayActivity", "onPageStarted:" + url);
			if (payWebView != null) {
				showProgress();
			}
			// Reaching the return page ends the page flow: the WebView is sent an empty URL and
			// the current serial goes to CheckOrder, whose reply decides success or failure.
			if (url.contains("http://api.paysdk.example/v2/webpay/return_url")) {
				view.loadUrl("");
				CheckOrder(serial);
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("WebPayActivity", "onPageFinished:" + url);
			super.onPageFinished(view, url);
			if (payWebView != null) {
				disProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("WebPayActivity", "onReceivedError: ------->errorCode"
					+ errorCode + ":" + description);
			if (payWebView != null) {
				disProgress();
				// A load error reports failure through message 7, which also closes the activity.
				showErrorPage();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load of the page that raised it.
			handler.cancel();
		}
	}

	/**
	 * Shares message 7 with a failed verification, so a load error reaches the callback as payment
	 * failure code 99.
	 */
	private void showErrorPage() {
		handler.sendEmptyMessage(7);
	}

	private class WebViewPayChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.e("WebPayActivity", "onProgressChanged: ------->Progress"
					+ newProgress);
			// Hides the progress dialog once loading completes; the handler ignores the request
			// when the dialog is already hidden.
			if (newProgress == 100) {
				disProgress();
			}
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void WebViewInit() {
		payWebView = (WebView) findViewById(R.id.wv_pay);
		payWebView.setWebViewClient(new MyWebViewClient());
		payWebView.setBackgroundColor(Color.TRANSPARENT);
		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.getSettings().setDomStorageEnabled(false);
		payWebView.getSettings().setBlockNetworkImage(false);
		payWebView.addJavascriptInterface(new OnPayGo(), "OnPayGo");
		payWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		payWebView.setWebChromeClient(new WebViewPayChromeClient());
		StringBuilder sb = new StringBuilder(PayUrl);
		sb.append("account=");
		sb.append(XmwConfigData.getInstance().account);
		sb.append("&client_id=");
		sb.append(XmwTimeData.getInstance().OAppId);
		sb.append("&serial=");
		sb.append(serial);
		sb.append("&amount=");
		sb.append(amount);
		sb.append("&adtData=");
		sb.append(adtData);
		sb.append("&agent_id=");
		sb.append(XmwTimeData.getInstance().agent_id);
		final String url = sb.toString();
		Log.e("[WFWEB]", url);
		// Cookies are removed before the load so the page starts without cookies from earlier
		// visits.
		clearWebViewCache();
		payWebView.loadUrl(url);
	}

	/**
	 * Methods the page calls as window.OnPayGo; they run on a WebView background thread, not the
	 * UI thread, which is why dialogs and results go through handler.
	 */
	public class OnPayGo {

		@android.webkit.JavascriptInterface
		public void payCallback(String order) {
			// An empty order reports failure at once; otherwise the server decides through
			// CheckOrder.
			if (TextUtils.isEmpty(order)) {
				handler.sendEmptyMessage(7);
			} else {
				CheckOrder(order);
			}
		}

		@android.webkit.JavascriptInterface
		public void sendOrderId(String orderId) {
			// Lets the page replace the serial later used by back-press and the return-page check.
			serial = orderId;
		}

		@android.webkit.JavascriptInterface
		public void close() {
			finish();
		}

		@JavascriptInterface
		public void openDialog(String url, String type) {
			Log.e("WebPayActivity", "H5PayDialog:" + url + "\n" + type);
			String sUrl = "http://api.paysdk.example/v2/orders/wap/";
			// The serial is whatever follows the wap prefix, skipped by length only and not
			// compared; for example a 40-character prefix and a 52-character url leave the last 12
			// characters. A url shorter than the prefix makes substring throw
			// StringIndexOutOfBoundsException.
			serial = url.substring(sUrl.length(), url.length());
			// The dialog is built on the UI thread by message 5, with url as its payload.
			Message msg = new Message();
			msg.what = 5;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts the serial to the verification endpoint and maps the reply onto messages: HTTP 200
	 * with status success sends 6, while any other status or any non-200 code sends 7.
	 */
	public void CheckOrder(String order) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("serial", order);
		http.Bpost("https://api.paysdk.example/v2/orders/verify", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(final String content, URL url,
							int code) {
						Log.d("payCallback", content);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								String status = jsonObject.optString("status");
								// optString returns an empty string when status is missing, so a
								// missing field counts as failure.
								if (status.equals("success")) {
									handler.sendEmptyMessage(6);
								} else {
									handler.sendEmptyMessage(7);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							handler.sendEmptyMessage(7);
							break;
						}
					}
				});
	}

	private void showProgress() {
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	private void disProgress() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so its cases run on the UI thread; messages 6 and
	 * 7 report to the callback and then post 4 to finish after 500 ms.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// show progress dialog
				if (mContext != null) {
					// The dialog is made on first use and reused afterwards; show is wrapped so an
					// exception from a closing window is only logged.
					if (progressDialog == null) {
						progressDialog = new XmwProgressDialog(mContext);
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.setCancelable(true);
					}
					try {
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:// dismiss progress dialog
				if (mContext != null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			case 2: {
				Tools.toast(mContext, "页面加载失败，请检查网络后重试");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			}
			case 4:
				finish();
				break;
			case 5:
				Log.e("WebPayActivity", "H5PayDialog");
				// msg.obj carries the url passed to openDialog.
				payDialog = new H5PayDialog(PayActivity.this, (String) msg.obj);
				payDialog.setCancelable(true);
				payDialog.setCanceledOnTouchOutside(true);
				payDialog.show();
				break;
			case 6:
				Tools.toast(mContext, "支付成功");
				// Result code 0 with the success text goes to the shared callback before the
				// delayed finish.
				XmwMatrix.getInstance().curcallback.onFinished(0, "支付成功");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			case 7:
				Tools.toast(mContext, "支付失败");
				XmwMatrix.getInstance().curcallback.onFinished(99, "支付失败");
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back does not close directly: with a known serial the server is asked for the result,
		// otherwise failure is reported at once.
		if (!TextUtils.isEmpty(serial)) {
			CheckOrder(serial);
		} else {
			handler.sendEmptyMessage(7);
		}
	}

	@SuppressWarnings("deprecation")
	public void clearWebViewCache() {
		// CookieSyncManager is created before CookieManager is used; the removal clears every
		// cookie of the app's WebViews, not only those of the payment site.
		CookieSyncManager.createInstance(mContext);
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed first so their windows do not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		if (payWebView != null) {
			// The WebView is detached and emptied before destroy, then the field is nulled so
			// later client callbacks skip their progress calls.
			ViewGroup parent = (ViewGroup) payWebView.getParent();
			if (parent != null) {
				parent.removeView(payWebView);
			}
			payWebView.removeAllViews();
			payWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			payWebView.stopLoading();
			payWebView.setWebChromeClient(null);
			payWebView.setWebViewClient(null);
			payWebView.destroy();
			payWebView = null;
			Log.e("WebPayActivity", "onDestroy()");
		}
		super.onDestroy();
	}

}
