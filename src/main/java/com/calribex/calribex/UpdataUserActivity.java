/*
 * Lets a guest account choose a username and password, posts them to the users/transfer path, and
 * on success updates the shared login data and closes with result 99. initViews sizes the
 * dialog-style layout from the screen and wires the back, close and submit controls. doUpdateUser
 * checks the input and sends the request. showMessage routes toasts through runOnUiThread so the
 * response handler can use it as well as the click handlers.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;
import com.calribex.view.XmwEditText;

import java.net.URL;

import org.json.JSONObject;

public class UpdataUserActivity extends Activity{
	private LinearLayout ll_content;
	private ImageView tv_back;
	private ImageView tv_close;
	
	private LinearLayout ll_root;
	private LinearLayout ll_root1;
	
	private RelativeLayout update_user_btn, change_phone_btn;
	
	private XmwEditText xmw_new_user, xmw_new_psw, xmw_new_psw_again;
	
	private Window window;
	private Button cre_getcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_user_update);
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
	 * Sizes ll_root from the screen height minus the top offset in rect.top. For a 1080x1920
	 * portrait screen with top 60, height is (1920-60)*69/100 = 1283 and width is 1080*85/100 =
	 * 918; landscape uses 81% and 80% instead.
	 */
	private void initViews(){
		window = this.getWindow();
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		// The casts assume ll_root sits in a LinearLayout and ll_root1 in a FrameLayout; any other
		// parent type makes them throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll_root1.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
		if(XmwTimeData.getInstance().islandscape){
		params.height = ((dm.heightPixels - rect.top) * 81)/100;
		params.width = (dm.widthPixels * 8)/10;
		}else{
			params.height = ((dm.heightPixels - rect.top) * 69)/100;
			params.width = (dm.widthPixels * 85)/100;
		}
		params1.gravity = Gravity.CENTER;
		params.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(params);
		ll_root1.setLayoutParams(params1);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_close = (ImageView) findViewById(R.id.tv_close);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close returns result 100, distinct from the 99 sent after a successful upgrade,
				// so the caller can tell them apart.
				setResult(100);
				finish();
			}
		});
		
		update_user_btn = (RelativeLayout) findViewById(R.id.update_user_btn);
		
		xmw_new_user = (XmwEditText) findViewById(R.id.xmw_new_user);
		xmw_new_psw = (XmwEditText) findViewById(R.id.xmw_new_psw);
		xmw_new_psw_again = (XmwEditText) findViewById(R.id.xmw_new_psw_again);
		
		update_user_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUpdateUser();
			}
		});
		
	}
	
	/**
	 * Fields are trimmed first, so whitespace-only input counts as empty; checks run in order
	 * name, both passwords, then match, and the first failing one shows its toast and stops.
	 */
	protected void doUpdateUser() {
		final String user= xmw_new_user.getText().toString().trim();
		final String psw= xmw_new_psw.getText().toString().trim();
		String psw_again = xmw_new_psw_again.getText().toString().trim();
		if(TextUtils.isEmpty(user)){
			showMessage("新用户名不能为空");
			return;
		}
		if(TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw_again)){
			showMessage("新密码或确认密码不能为空");
			return;
		}
		if(!psw.equals(psw_again)){
			showMessage("新密码和确认密码不相同");
			return;
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("username", user);
		params.put("password", psw);
		// The request goes to the ahost base plus the users/transfer path, carrying account,
		// username and password as parameters.
		String url = XmwTimeData.getInstance().ahost+"/users/transfer";
		http.Bpost(url, params,new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				// A content of exactly timeout is treated as a failed request, like an unparsable
				// body.
				if(!content.equals("timeout")){
					try {
						JSONObject object = new JSONObject(content);
						// is_guest defaults to 1, so only an explicit 0 counts as success;
						// otherwise error_description, or a default text, is shown.
						String is_guest = object.optString("is_guest", "1");
						if(!TextUtils.isEmpty(is_guest) && is_guest.equals("0")){
							((XmwLoginActivity)XmwLoginActivity.con).updatausers(user,psw);
							XmwTimeData.getInstance().IS_GUEST = false;
							XmwTimeData.getInstance().account = user;
							showMessage("升级正式账号成功");
							setResult(99);
							finish();
						}else{
							String error = object.optString("error_description", "升级正式账号失败,请稍后再试");
							showMessage( error);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("升级正式账号失败,请稍后再试");
					}
				} else {
					showMessage("升级正式账号失败,请稍后再试");
				}
			}
		});
		
	}
	/**
	 * Posts the toast through runOnUiThread so it can be called from the network callback as well
	 * as from click handlers.
	 */
	private void showMessage(final String msg){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UpdataUserActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
