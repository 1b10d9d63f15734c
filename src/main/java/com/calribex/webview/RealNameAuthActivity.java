/*
 * Runs a portrait-locked WebView page for real-name verification and connects it to native
 * actions. onCreate loads the url extra with "&platform=android" appended, so that url is expected
 * to already carry a query string. It also registers JsObject under the name "xmw" for the page's
 * scripts. When the isMast extra is true, both the close icon and the back key show a confirmation
 * dialog, and that dialog's exit choice ends the app process instead of closing the screen. The
 * page can also close the screen at once, or two seconds later through handler.
 */
package com.calribex.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calribex.app.lib.R;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.ZwkCallback;
import com.calribex.util.AppUtilConstants;
import com.calribex.view.WKRealNameDialog;

import java.io.File;

/**
 * 实名认证界面
 *
 */
public class RealNameAuthActivity extends Activity {

	private WebView webview;
	private String url;
	private Activity ctx;
	/**
	 * From the "isMast" extra, false when absent; when true, leaving the page must go through
	 * showDialog.
	 */
	private boolean isMast;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private static final String TAG = "RealNameAuthActivity";
	private ImageView iv_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_c_real_name_auth);

		ctx = this;
		url = getIntent().getStringExtra("url");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		webview = (WebView) findViewById(R.id.wb_content);
		isMast = getIntent().getBooleanExtra("isMast", false);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isMast) {
					showDialog(isMast);
				} else {
					finish();
				}
			}
		});
		initWebView();
		webview.addJavascriptInterface(new JsObject(), "xmw");
		// MyWebViewClient passes an Integer to this callback: 0 shows the shared XmwMatrix
		// progress indicator and any other value hides it.
		webview.setWebViewClient(new MyWebViewClient(new ZwkCallback() {
			@Override
			public void onCall(Object obj) {
				if ((Integer) obj == 0) {
					XmwMatrix.getInstance().progress();
				} else {
					XmwMatrix.getInstance().disprogress();
				}
			}
		}));
		webview.setWebChromeClient(new MyWebChromeClient(ctx));
		webview.setDownloadListener(new MyWebViewDownLoadListener(ctx));
		webview.loadUrl(url + "&platform=android");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main looper; this
	 * lets the delayed close requested from the page's script call finish on the main thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 延时关闭消息
			case 1:
				Log.e("延时关闭", "2s");
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * webview相应设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		// JavaScript is needed for the page's scripts and the xmw bridge, and LOAD_NO_CACHE below
		// makes every load fetch from the network.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置缓存模式。
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 总之LOAD_NO_CACHE是不使用缓存，LOAD_CACHE_ONLY是只读取本地缓存数据，LOAD_DEFAULT（默认）是根据cache-Control决定是否从网络上取数据。
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
	}

	/**
	 * 清除WebView缓存
	 */
	public void clearWebViewCache() {
		// 清理Webview缓存数据
		try {
			// Removes the two WebView databases, then the webviewCache folder under the cache dir
			// and the webcache folder under the files dir; each folder is skipped when it does not
			// exist.
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME);
		Log.i(TAG,
				"appCacheDir path----->" + appCacheDir.getAbsolutePath());
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		Log.i(TAG,
				"webviewCacheDir path----->"
						+ webviewCacheDir.getAbsolutePath());
		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		Log.i(TAG, "delete file path----->" + file.getAbsolutePath());
		// Children are deleted first because File.delete only removes an empty directory; a path
		// that does not exist is only logged.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(TAG, "delete file no exists----->"
					+ file.getAbsolutePath());
		}
	}

	/**
	 * 与网页的交互 开放接口
	 * 
	 */
	public class JsObject {
		/*
		 * 参数非空时关闭页面
		 */
		@JavascriptInterface
		public void getMessage(String close) {
			// Any non-null, non-empty argument closes the screen, whatever its value.
			if (close != null && !"".equals(close)) {
				finish();
			}
		}
		/**
		 * 打开qq临时会话
		 * @param qq
		 */
		@JavascriptInterface
		public void QQ(String qq){
			AppUtilConstants.QQ(ctx, qq);
		}
		/**
		 * 当前页面码
		 * @param num
		 */
		@JavascriptInterface
		public void thisPage(int num){
			// The page number is only printed.
			System.out.println("num:::::::::" + num);
		}
		
		/**
		 * 延时关闭
		 */
		@JavascriptInterface
		public void closerealnamebox(){
			// Message 1 reaches handler after 2000 ms, and handler then calls finish.
			Message m = new Message();
			m.what = 1;
			handler.sendMessageDelayed(m, 2000);
		}
		
		/**
		 * 打开电话
		 */
		@JavascriptInterface
		public void TEL(String phone){
			// A null or empty number is ignored. ACTION_DIAL only opens the dialer with the number
			// filled in and places no call.
			if (TextUtils.isEmpty(phone)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
			startActivity(intent);
		}
		/**
		 * 复制
		 */
		@JavascriptInterface
		public void copyCard(String cardpass){
			// Uses the older android.text ClipboardManager, whose setText replaces the clipboard
			// contents with plain text.
			ClipboardManager clip = 
				 (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
			clip.setText(cardpass);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: with isMast it only shows the dialog, otherwise it finishes.
		// Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMast) {
				showDialog(isMast);
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
	
	/**
	 * 显示取消实名的确认弹窗
	 */
	private void showDialog(boolean isMast) {
		Log.e("tag", "show");
		// The dialog is made non-cancelable, so the user has to choose one of its two buttons.
		final WKRealNameDialog d = new WKRealNameDialog(this, "实名认证提示", "取消实名将会退出游戏，是否确定？");
		d.setButtonText("继续实名", "退出游戏 ");
		d.setCancelable(false);
		d.setPositiveButton(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
				// The positive handler kills the app's background processes and then its own
				// process, so the whole app ends, not just this screen; the negative handler only
				// dismisses, leaving the page open.
				ActivityManager am =(ActivityManager) XmwMatrix.getInstance().mcontext.getSystemService(Context.ACTIVITY_SERVICE);   
				am.killBackgroundProcesses(getPackageName());   
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		d.setNegitiveButton(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		d.show();
	}

}
