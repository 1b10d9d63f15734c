/*
 * Shows either a web page or a gift-code card in a centered panel sized like the user center,
 * chosen by the "type" extra. "web" together with a "url" extra loads that page in a
 * JavaScript-enabled WebView that keeps every link inside itself. "gift1" hides the WebView and
 * shows the "code" extra with a copy button. Both the back button and the back key walk the
 * WebView history before leaving, and the close button returns result 100 so the caller can finish
 * as well.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;

/**
 * 个人中心 公告，资讯，账单，礼包，详情
 * @className XmwWebActivity
 */
public class XmwWebActivity extends Activity {

	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_close;
	private WebView wb;
	
	private Window window;
	private LinearLayout ll_root;
	private LinearLayout ll_root1;

	private String type;
	private String url;
	private String title;
	
	private LinearLayout ll_gift;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_code;
	private Button btn_copy;
	private String code;
	private RelativeLayout tv_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A "type" extra is required here, since it is compared without a null check.
		type = getIntent().getStringExtra("type");
		if(type.equals("gift1")){
			tv_title.setText("礼包");
			// The gift code is read only for "gift1", and the url only for types other than
			// "gift1" and "gift2".
			code = getIntent().getStringExtra("code");
		}else if(type.equals("gift2")){
			
		}else{
			tv_title.setText("详情");
			url = getIntent().getStringExtra("url");
		}
		
		initViews();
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
	 * 初始化view
	 */
	private void initViews() {
		window = getWindow();
		
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		
		// Uses the same screen-share sizing as the user center: 81%/80% of height/width in
		// landscape and 69%/85% in portrait, with the height measured below the visible frame's
		// top.
		LinearLayout.LayoutParams params = (LayoutParams) ll_root.getLayoutParams();
		FrameLayout.LayoutParams params1 = (android.widget.FrameLayout.LayoutParams) ll_root1.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		if(XmwTimeData.getInstance().islandscape){
			params.height = (dm.heightPixels-rect.top)*81/100;
			params.width = dm.widthPixels*8/10;
		}else {
			params.height = (dm.heightPixels-rect.top)*69/100;
			params.width = dm.widthPixels*85/100;
		}
		
		params1.gravity = Gravity.CENTER;
		params.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(params);
		ll_root1.setLayoutParams(params1);
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		
		//返回上一层
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// wb is assigned later in initViews; the null check covers a click that arrives
				// before it is set.
				if(wb != null && wb.canGoBack()){
					wb.goBack();
				}else{
					onBackPressed();
				}
			}
		});
		//关闭页面
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 100 tells the calling screen to finish too.
				setResult(100);
				finish();
			}
		});
		
		//显示加载的内容
		wb = (WebView) findViewById(R.id.wb_content);
		wb.getSettings().setJavaScriptEnabled(true);
		// 防止重定向到外部应用
		wb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果页面中链接，如果希望点击链接继续在当前browser中响应
				// 视图中显示
				if (!TextUtils.isEmpty(url)) {
					view.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			};
		});
		ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
		// A "web" type without a url matches neither branch, so both views keep their layout
		// defaults.
		if(type.equals("web") && !TextUtils.isEmpty(url)){
			wb.setVisibility(View.VISIBLE);
			ll_gift.setVisibility(View.GONE);
			wb.setBackgroundColor(2);
			wb.loadUrl(url);
		}else if(type.equals("gift1")){
			wb.setVisibility(View.GONE);
			ll_gift.setVisibility(View.VISIBLE);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_code = (TextView) findViewById(R.id.tv_code);
			btn_copy = (Button) findViewById(R.id.btn_copy);
			tv_change = (RelativeLayout) findViewById(R.id.tv_change);
			if(type.equals("gift1")){
				tv_name.setText("领取成功");
				tv_content.setText("恭喜您成功领取到游戏礼包，礼包请在游戏中使用，如有疑问请随时联系客服。");
				tv_change.setVisibility(View.GONE);
			}else{
				tv_change.setVisibility(View.VISIBLE);
				tv_name.setText("淘号成功");
				tv_content.setText("礼包可能已被使用，请多多尝试。");
				//继续淘号
				tv_change.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Toast.makeText(XmwWebActivity.this, "继续淘号", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The same code string is both shown and copied to the clipboard.
			tv_code.setText(code);
			//复制
			btn_copy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//复制到剪贴板
					Tools.copyToClipboard(code, XmwWebActivity.this);
				}
			});
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 使返回键起作用但不退出程序
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb != null && wb.canGoBack()) {
			wb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
}
