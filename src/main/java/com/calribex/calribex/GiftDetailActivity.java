/*
 * Shows one gift pack's details in a centred panel and lets the user claim its code. onCreate
 * copies the launching intent's extras into fields, then initViews sizes the panel, fills the
 * views and wires the buttons. is_draw must be non-null, and all and resum must parse as integers,
 * because initViews uses them directly. The claim button calls getGiftCode, which asks the server
 * asynchronously, marks the gift claimed, notifies CommentActivity.instance and opens
 * XmwWebActivity with the returned code. Back leaves normally, while close finishes with result
 * code 100.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;
import com.calribex.view.RectangleView;

import java.net.URL;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情
 * 
 */
public class GiftDetailActivity extends Activity {

	private TextView tv_back, tv_get_code, tv_close, tv_title, tv_gift_use,
			tv_gift_title, tv_gift_content, tv_gift_time, tv_g_content,
			tv_resume;
	private LinearLayout ll_root, ll_root1;
	private Window window; // 获取窗口
	/**
	 * Raw intent extras kept as strings: all and resum are the total and remaining counts, parsed
	 * to int only when shown, and is_draw is "1" once the gift is claimed.
	 */
	private String title, time, url, howuse, content, all, resum, is_draw,
			giftId;
	private TextView tv_gift_get;
	private RectangleView iv_game_icon;
	private ProgressBar pb;
	/**
	 * From the "position" extra, 0 when absent, and passed back unchanged to
	 * CommentActivity.instance.onGiftGet after a successful claim.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_act_gift_detail);
		title = getIntent().getStringExtra("title");
		all = getIntent().getStringExtra("all");
		resum = getIntent().getStringExtra("resum");
		content = getIntent().getStringExtra("content");
		howuse = getIntent().getStringExtra("howuse");
		is_draw = getIntent().getStringExtra("is_draw");
		url = getIntent().getStringExtra("url");
		time = getIntent().getStringExtra("time");
		position = getIntent().getIntExtra("position", 0);
		giftId = getIntent().getStringExtra("id");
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
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		/** 获取窗口 */
		window = getWindow();
		/*************************** 图层处理 ** 判断横竖屏 *****************************/
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		// These casts require ll_root to sit inside a LinearLayout and ll_root1 inside a
		// FrameLayout; any other parent in the layout throws ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_root
				.getLayoutParams();
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll_root1
				.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		// rect.top is where the visible window frame begins, so subtracting it from the screen
		// height leaves out the space above that frame.
		view.getWindowVisibleDisplayFrame(rect);
		// Sizes are integer percentages, multiplied before dividing to keep precision: a 1920x1080
		// landscape screen with rect.top 60 gives height 1020*81/100 = 826 and width 1920*8/10 =
		// 1536, and a 1080x1920 portrait screen gives 1860*69/100 = 1283 by 1080*85/100 = 918.
		if (XmwTimeData.getInstance().islandscape) {
			params.height = (dm.heightPixels - rect.top) * 81 / 100;
			params.width = (dm.widthPixels) * 8 / 10;
		} else {
			params.height = (dm.heightPixels - rect.top) * 69 / 100;
			params.width = (dm.widthPixels) * 85 / 100;
		}
		params1.gravity = Gravity.CENTER;
		params.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(params);
		ll_root1.setLayoutParams(params1);
		/*************************** 图层处理 ** 判断横竖屏 *****************************/

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 100 lets the caller tell the close button from back, which goes
				// through onBackPressed and sets no result.
				setResult(100);
				finish();
			}
		});

		iv_game_icon = (RectangleView) findViewById(R.id.iv_game_icon);
		tv_gift_use = (TextView) findViewById(R.id.tv_gift_use);
		tv_gift_content = (TextView) findViewById(R.id.tv_gift_content);
		tv_gift_time = (TextView) findViewById(R.id.tv_gift_time);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_g_content = (TextView) findViewById(R.id.tv_g_content);
		tv_resume = (TextView) findViewById(R.id.tv_resume);
		tv_gift_title = (TextView) findViewById(R.id.tv_gift_title);
		pb = (ProgressBar) findViewById(R.id.pb);
		iv_game_icon = (RectangleView) findViewById(R.id.iv_game_icon);

		// "1" shows the grey claimed style; any other value shows the claimable style.
		if (is_draw.equals("1")) {
			tv_get_code.setText("已领");
			tv_get_code.setBackgroundResource(R.drawable.xmw_corner_gray);
		} else {
			tv_get_code.setText("领号");
			tv_get_code.setBackgroundResource(R.drawable.slt_btn_yellow_gray);
		}

		Tools.setUrlImg(url, iv_game_icon);
		tv_gift_title.setText(title);
		tv_gift_use.setText(howuse);
		tv_gift_content.setText(content);
		tv_g_content.setText(content);
		tv_gift_time.setText("截止日期：" + time);
		// The text comes from getPersent, and the bar uses the raw counts (max all, progress
		// resum), so both show the same ratio.
		tv_resume.setText("剩余" + getPersent(all, resum) + "%");
		pb.setMax(Integer.parseInt(all));
		pb.setProgress(Integer.parseInt(resum));
		tv_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getGiftCode(giftId);
			}
		});

	}

	/**
	 * Returns remaining over total as a whole-number percent in the default locale's format: resum
	 * 37 and all 120 give 0.3083 * 100 = 30.83, formatted with no fraction digits as "31", using
	 * NumberFormat's default half-even rounding.
	 */
	private String getPersent(String all, String resum) {
		// 获取格式化对象
		NumberFormat nt = NumberFormat.getInstance();
		// 设置百分数精确度0即不保留小数
		nt.setMaximumFractionDigits(0);
		// Multiplying by 1.0 forces floating division; integer division would give 0 whenever
		// resum is below all.
		double baiy = Integer.parseInt(resum) * 1.0;
		double baiz = Integer.parseInt(all) * 1.0;
		double fen = baiy / baiz;
		String result = nt.format(fen * 100);
		return result;
	}

	private void getGiftCode(final String id) {
		// Sends access_token and the gift id to ohost + "/cards/draw"; the result arrives later in
		// onResponse.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("id", id);
		http.Bget(XmwTimeData.getInstance().ohost + "/cards/draw", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url,
							int responseCode) {
						// A body of "timeout" is dropped with no message. Otherwise only HTTP 200
						// is parsed, and any other code shows a toast and closes the screen.
						if (!content.equals("timeout")) {
							if (responseCode == 200) {
								try {
									JSONObject object = new JSONObject(content);
									final String giftcode = object
											.optString("cardpass");
									// A non-empty cardpass is the only success signal; if it is
									// missing or empty, or the JSON does not parse, the user gets
									// the failure toast and the screen stays open.
									if (!TextUtils.isEmpty(giftcode)) {
										// Set before the runnable is posted, so the runnable reads
										// "1" and switches the button to its claimed look.
										is_draw = "1";
										CommentActivity.instance
												.onGiftGet(position, id);
										// View changes go through runOnUiThread, so they run on
										// the main thread whichever thread delivers the response.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (is_draw.equals("1")) {
													tv_get_code.setText("已领");
													tv_get_code.setBackgroundResource(R.drawable.xmw_corner_gray);
												} else {
													tv_get_code.setText("领号");
													tv_get_code.setBackgroundResource(R.drawable.slt_btn_yellow_gray);
												}
											}
										});
										// The code goes to XmwWebActivity with type "gift1"; this
										// screen is not finished and stays behind it.
										Intent i = new Intent(
												GiftDetailActivity.this,
												XmwWebActivity.class);
										i.putExtra("type", "gift1");
										i.putExtra("code", giftcode);
										startActivity(i);
									} else {
										showMessage("领取礼包失败，请稍后再试！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showMessage("领取礼包失败，请稍后再试！");
								}
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(GiftDetailActivity.this,
												"获取数据有误，请稍后再试",
												Toast.LENGTH_SHORT).show();
										finish();
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Callable from any thread, because the toast is posted to the main thread.
	 */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GiftDetailActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
