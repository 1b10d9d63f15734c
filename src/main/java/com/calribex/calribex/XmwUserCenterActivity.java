/*
 * Shows the user-center panel as a centered box sized to a share of the screen, filled from the
 * shared XmwTimeData singleton with name, masked phone, avatar and coin. Most menu items open
 * CommentActivity through setTitle with a title and a type string under request code 100.
 * onActivityResult reads the child's result code to either close this panel or redraw the phone
 * row. The switch-account dialog logs out through XmwMatrix and, on success, records a flag in the
 * "xmw" preferences, closes the SDK and reports to changeUserCallback.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.Tools;
import com.calribex.view.WKDialog;

/**
 * 个人中心页面
 * @className XmwUserCenterActivity
 */
public class XmwUserCenterActivity extends Activity {

	private ImageView tv_close;
	private ImageView tv_change;
	private ImageView iv_user_icon;
	private TextView tv_user_name;
	
	private TextView tv_phone;
	private TextView tv_xmb;
	private TextView tv_change_phone;
	private TextView tv_change_psw;
	
	private TextView tv_lb;
	private TextView tv_gg;
	private TextView tv_zx;
	private TextView tv_zd;
	private TextView tv_kf;
	private TextView tv_xmw;

	/**
	 * Holds this activity so anonymous listeners and callbacks can pass it as a Context; it is set
	 * in onCreate before initViews runs.
	 */
	private XmwUserCenterActivity instance;
	private Window window;
	private LinearLayout ll_root;
	private LinearLayout ll_root1;
	
	/**
	 * Receives whichever of the landscape or portrait sub-layouts initViews inflates, so only one
	 * of ll_land and ll_port is ever set.
	 */
	private LinearLayout ll_content;
	private LinearLayout ll_land;
	private LinearLayout ll_port;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_user_center);
		instance = this;
		
		// Must follow setContentView, because initViews looks up every view in that layout.
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the name each time the panel returns to the foreground, so a nickname changed
		// in a child screen shows up; the literal text "null" is treated like an empty nickname
		// and the account is shown instead.
		if(!TextUtils.isEmpty(XmwTimeData.getInstance().nickname) && !XmwTimeData.getInstance().nickname.equals("null")){
			tv_user_name.setText(XmwTimeData.getInstance().nickname);
		}else{
			tv_user_name.setText(XmwTimeData.getInstance().account);
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		window = getWindow();

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		
		// These casts require ll_root's parent to be a LinearLayout and ll_root1's parent to be a
		// FrameLayout, or they throw ClassCastException.
		LinearLayout.LayoutParams params = (LayoutParams) ll_root.getLayoutParams();
		FrameLayout.LayoutParams params1 = (android.widget.FrameLayout.LayoutParams) ll_root1.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = window.getDecorView();
		// rect.top is where the visible window frame begins, and it is subtracted so the height
		// share ignores the area above it.
		view.getWindowVisibleDisplayFrame(rect);
		if(XmwTimeData.getInstance().islandscape){
			ll_land = (LinearLayout) View.inflate(instance, R.layout.xmw_user_land, null);
			ll_content.addView(ll_land);
			// Integer math: with a 1920x1080 landscape screen and rect.top 60, height is
			// (1080-60)*81/100 = 826 and width is 1920*8/10 = 1536.
			params.height = (dm.heightPixels-rect.top)*81/100;
			params.width = dm.widthPixels*8/10;
		}else {
			ll_port = (LinearLayout) View.inflate(instance, R.layout.xmw_user_port, null);
			ll_content.addView(ll_port);
			// For a 1080x1920 portrait screen with rect.top 60, height is 1860*69/100 = 1283 and
			// width is 1080*85/100 = 918.
			params.height = (dm.heightPixels-rect.top)*69/100;
			params.width = dm.widthPixels*85/100;
		}
		
		params1.gravity = Gravity.CENTER;
		params.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(params);
		ll_root1.setLayoutParams(params1);
		
		
		
		tv_change = (ImageView) findViewById(R.id.tv_change);
		tv_close = (ImageView) findViewById(R.id.tv_close);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_xmb = (TextView) findViewById(R.id.tv_xmb);
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
		tv_change_psw = (TextView) findViewById(R.id.tv_change_psw);

		tv_gg = (TextView) findViewById(R.id.tv_gg);
		tv_zx = (TextView) findViewById(R.id.tv_zx);
		tv_zd = (TextView) findViewById(R.id.tv_zd);
		tv_kf = (TextView) findViewById(R.id.tv_kf);
		tv_lb = (TextView) findViewById(R.id.tv_lb);
		tv_xmw = (TextView) findViewById(R.id.tv_xmw);
		
		//设置用户信息
		if(!TextUtils.isEmpty(XmwTimeData.getInstance().nickname) && !XmwTimeData.getInstance().nickname.equals("null")){
			tv_user_name.setText(XmwTimeData.getInstance().nickname);
		}else{
			tv_user_name.setText(XmwTimeData.getInstance().account);
		}
		// The length test of 11 keeps the substrings in range; "13812345678" displays as
		// "138****5678".
		if(!TextUtils.isEmpty(XmwTimeData.getInstance().mobile) && XmwTimeData.getInstance().mobile.length() == 11){
			String mobile = XmwTimeData.getInstance().mobile;
			// This label is also read back by the click handler below to choose between binding
			// and verifying, so both strings must stay identical.
			tv_change_phone.setText("更换手机号");
			tv_phone.setText(mobile.substring(0, 3)+"****"+mobile.substring(7, 11));
		}else{
			tv_change_phone.setText("绑定手机号");
			tv_phone.setText("未绑定手机号");
		}
		// Without an avatar URL, the icon keeps whatever image the layout gives it.
		if(!TextUtils.isEmpty(XmwTimeData.getInstance().avatar)){
			Tools.setUrlImg(XmwTimeData.getInstance().avatar,iv_user_icon);
		}
		tv_xmb.setText(XmwTimeData.getInstance().coin);
		
		//基本点击事件
		//切换账号
		tv_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		//关闭
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//更换手机号
		tv_change_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text acts as the state: "0" is sent when no phone is bound, and
				// "1" when one is.
				if(tv_change_phone.getText().toString().trim().equals("绑定手机号")){
					setTitle("绑定手机号","0");
				}else{
					setTitle("验证手机号","1");
				}
			}
		});
		//更改登录密码
		tv_change_psw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same 11-character test as the display, sending "2" when a phone is
				// bound and "3" when none is.
				if(!TextUtils.isEmpty(XmwTimeData.getInstance().mobile) && XmwTimeData.getInstance().mobile.length() == 11){
					setTitle("验证手机号","2");
				}else{
					setTitle("重置登录密码","3");
				}
			}
		});
		//公告点击跳转
		tv_gg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				setTitle("公告","0");
			}
		});
		//资讯点击跳转
		tv_zx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				setTitle("资讯","0");
			}
		});
		//礼包点击跳转
		tv_lb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				setTitle("礼包","0");
			}
		});
		//账单点击跳转
		tv_zd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("账单","0");
			}
		});
		//设置点击跳转
		tv_xmw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("设置","0");
			}
		});
		//在线客服
		tv_kf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("客服","0");
			}
		});
	}
	
	/**
	 * 公告，资讯，礼包，关闭跳转
	 * @param title  标题
	 * @param type 显示ui状态
	 */
	private void setTitle(String title,String type){
		// The child's result comes back to onActivityResult under request code 100.
		Intent i = new Intent(instance, CommentActivity.class);
		i.putExtra("title", title);
		i.putExtra("type", type);
		startActivityForResult(i, 100);
	}
	
	/**
	 * 切换账号dialog
	 */
	private void showDialog(){
		final WKDialog d = new WKDialog(instance, "切换账号", "是否确定切换当前登录账号？");
		d.setButtonText("确定", "取消");
		d.setCancelable(false);
		// The positive button only dismisses; the logout runs from the negative button's handler.
		d.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.setNegitiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				// The logout completes through an asynchronous callback; for any error_code other
				// than 0 nothing further happens and the panel stays open.
				XmwMatrix.getInstance().logoutXMW(XmwMatrix.getInstance().mcontext,new XmwIDispatcherCallback() {
					@Override
					public void onFinished(int error_code, String data) {
						if(error_code == 0){
							onBackPressed();
							SharedPreferences sp = instance.getSharedPreferences("xmw", MODE_PRIVATE);
							// Uses commit so the "isqiehuan" flag is written synchronously before
							// closeXmw and the account-change callback run.
							sp.edit().putString("isqiehuan" ,"1").commit();
							XmwLog.e("xmt中切换账号");
							XmwMatrix.getInstance().closeXmw(XmwMatrix.getInstance().mcontext);
							// The account-change listener receives code 1 with a message.
							XmwMatrix.getInstance().changeUserCallback.onFinished(1, "切换账号");
						}
					}
				
				});
			}
		});
		d.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 from a child closes this panel too, so a close in a nested screen unwinds
		// back to the game.
		if(requestCode == 100 && resultCode == 100){
			finish();
		}else if(requestCode == 100 && resultCode == 99){
			// Result 99 means a phone is now bound; the row is redrawn from XmwTimeData with the
			// same masking as initViews.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//设置用户信息
					String mobile = XmwTimeData.getInstance().mobile;
					tv_change_phone.setText("更换手机号");
					tv_phone.setText(mobile.substring(0, 3)+"****"+mobile.substring(7, 11));
				}
			});
			
		}
	}


	
	
}
