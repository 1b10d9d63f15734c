/*
 * Runs the SDK's account screens (guest one-tap signup, login, name or phone registration,
 * password reset by phone, help) as sibling panels in one layout, swapping them with slide
 * animations. On create, saved accounts are read from a local JSON file into six parallel ordered
 * maps keyed by account name, and message 30 then 20 starts auto-login. Network requests go
 * through AsyncHttpConnection, and their callbacks post numbered Handler messages so that panels,
 * tips and progress are driven from the handler. A successful login posts 12 (result to
 * XmwMatrix's callback), then 13 fetches config, which calls gethome, which posts 14 to show the
 * welcome panel; 15 shows the floating button and finishes unless an account switch is in
 * progress. Current credentials live in rename/repass and profile data in the XmwTimeData and
 * XmwConfigData singletons.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.qq.e.track.GDTTracker;
import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.AppUtilConstants;
import com.calribex.util.DeviceUtil;
import com.calribex.util.FileService;
import com.calribex.util.ListOrderedMap;
import com.calribex.util.MD5Ecnrypt;
import com.calribex.util.ScreenShotUtil;
import com.calribex.util.SimpleCrypto;
import com.calribex.util.Tools;
import com.calribex.util.WKDevice;
import com.calribex.view.WKDialog;
import com.calribex.view.XmwAccountAdapter;
import com.calribex.view.XmwEditText;
import com.calribex.view.XmwTipDialog;
import com.calribex.webview.AccountActivity;
import com.calribex.webview.RealNameAuthActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmwLoginActivity extends Activity {
	private static final String TAG = "XmwLoginActivity";
	private ProgressDialog m_Dialog;
	/**
	 * Set to true once the switch-account dialog is opened from the welcome panel; while true,
	 * message 15 leaves the activity open instead of calling killMe.
	 */
	private boolean isOnChange = false;
	private Animation leftin, leftout;
	private Animation rightin, rightout;
	private Handler handler;
	/**
	 * Static reference to the running instance, assigned in onCreate; tip dialogs, agreement
	 * intents and the QQ link use it as their context.
	 */
	public static Context con;
	/**
	 * Current account name and password; login, registration, reset and the account picker all
	 * write them, and getStringParams saves them as the top-level "name"/"pass" that openfile
	 * restores.
	 */
	private String rename = "";
	public String repass = "";

	/**
	 * Support QQ number from gethelpmsg1; while it is still empty the help button only starts that
	 * request, and once it is filled the button opens the help panel via message 80.
	 */
	private String helptencent = "";
	boolean isqie = false;
	/**
	 * These endpoint strings are concatenated when the activity object is constructed, so they use
	 * the host values the XmwTimeData singleton holds at that moment.
	 */
	private String accountfind = XmwTimeData.getInstance().ahost+ "/users/account/reset";
	private String registiUrl = XmwTimeData.getInstance().ahost+ "/users";
	private String registiUrlFast = XmwTimeData.getInstance().ahostv3+ "/users/guest";
	private String loginUrl = XmwTimeData.getInstance().ohost+ "/oauth2/authorize";

	private String home = XmwTimeData.getInstance().ahost+ "/users/home";
	private String help = XmwTimeData.getInstance().ahost+ "/contacts";

	/**
	 * Ids of the panels in xmw_c_user; setView and backView cast each one to RelativeLayout, so
	 * every id passed to them must name a RelativeLayout.
	 */
	private final int Auto_login = R.id.auto_layout;
	private final int Login_resource = R.id.login_view_guest;// 登陆界面//
	private final int Login_resource2 = R.id.login_view;;// 用户登陆界面//
	private final int Regist_resource = R.id.register_view;// 注册界面
	private final int findtype_resource = R.id.xmw_findtypeview;// 找回密码类别界面
	private final int pfind_resource = R.id.xmw_phonefindview;// 手机找回密码界面

	private final int help_resource = R.id.xmwhelp_view;// 获取帮助信息界面
	/**
	 * Id of the panel currently treated as shown; it starts at Login_resource2 and each panel
	 * switch replaces it, so the next switch knows which panel to hide.
	 */
	private int view_resource;
	private XmwEditText xmw_phone, get_code, find_pwd;
	private ImageView jiantou;
	private String myimei;
	/**
	 * Login response's "real_name_auth" flag; showWelcome compares it with "0" to decide on the
	 * real-name dialog.
	 */
	private String real_name_auth;

	private TextView tv_agreement;
	private TextView tv_agreement2;// 功能描述的用户协议按钮//
	private TextView tv_sdk_version;
	private String phonecodeurl = XmwTimeData.getInstance().ahost+ "/captcha_codes";


	private Button rephone_btn;// 注册手机标题上的注册按钮//
	private XmwEditText rephone_number;// 注册页上输入手机号及验证码功能//
	private XmwEditText rephone_code;
	private XmwEditText rephone_pw;
	private Button rephone_send;

	private String phoneregister = XmwTimeData.getInstance().ahost+ "/users/mobile/register";

	// ========================页面切换代码========================================//
	private void setView(int new_resource) {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout oldview = (RelativeLayout) findViewById(view_resource);
		RelativeLayout newview = (RelativeLayout) findViewById(new_resource);
		oldview.setVisibility(View.GONE);
		oldview.startAnimation(leftout);

		newview.setVisibility(View.VISIBLE);
		newview.startAnimation(leftin);

		view_resource = new_resource;
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();

	}

	/**
	 * Shows a panel without hiding the current one; showWelcome uses it for the Auto_login panel
	 * after message 12 has already hidden both login panels.
	 */
	private void setViewForLogin(int new_resource) {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout newview = (RelativeLayout) findViewById(new_resource);

		newview.setVisibility(View.VISIBLE);
		newview.startAnimation(leftin);

		view_resource = new_resource;
	}

	/**
	 * Mirror of setView using the right-moving animations, for back navigation.
	 */
	private void backView(int back_resource) {
		RelativeLayout oldview = (RelativeLayout) findViewById(view_resource);
		RelativeLayout newview = (RelativeLayout) findViewById(back_resource);

		oldview.setVisibility(View.GONE);
		oldview.startAnimation(rightout);

		newview.setVisibility(View.VISIBLE);
		newview.startAnimation(rightin);

		view_resource = back_resource;
	}

	private boolean getViewVisible(int reid) {
		RelativeLayout view = (RelativeLayout) findViewById(reid);
		if (view.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	// 账号密码赋值//
	private void setnamepass(String rename, String repass) {
		this.rename = rename;
		this.repass = repass;
		if (mUserPhone.getValue(rename) != null) {
			if (mUserPhone.getValue(rename).equals("0")) {
				name_tv.setText(rename);
			} else {
				name_tv.setText(mUserPhone.getValue(rename));
			}
		} else {
			name_tv.setText(rename);
		}
		pwd_tv.setText(repass);

		// The name field's clear icon is hidden after a programmatic fill so it only appears when
		// the user edits.
		name_tv.setClearDrawableVisible(false);
	}

	private boolean islandscape = false;
	/**
	 * Preferences file "yxq_xmw_info", read by getoldname for a legacy saved credential and its
	 * one-time import flag.
	 */
	private SharedPreferences yxq_xmw_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView runs in initXmwLoginActivity, as
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i("XmwLoginActivity", "----->login create!");
		super.onCreate(savedInstanceState);
		con = this;
		// The handler must exist before initXmwLoginActivity, because loading accounts already
		// posts message 30.
		handler = createHandler();
		yxq_xmw_info = getSharedPreferences("yxq_xmw_info", Context.MODE_PRIVATE);

		// Device helper whose getDeviceId feeds the device upload in getDevices.
		uuid = new WKDevice(getApplicationContext());
		initXmwLoginActivity();
	}

	@SuppressLint("NewApi")
	private void initXmwLoginActivity() {
		// The launching intent must carry extras: getExtras is dereferenced directly.
		// "isLandScape" picks the sensor orientation and "themeStyle" 2 swaps the background; any
		// other value keeps the layout default.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		islandscape = bundle.getBoolean("isLandScape", false);
		XmwTimeData.getInstance().islandscape = islandscape;
		int bgStyle = bundle.getInt("themeStyle", -1);
		isqie = false;
		if (!islandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setContentView(R.layout.xmw_c_user);
		// Auto-login and the back key both assume the user-login panel as the starting current
		// panel.
		view_resource = Login_resource2;
		switch (bgStyle) {
		case 2:
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.user_view);
			relativeLayout.setBackgroundResource(R.drawable.xmw_nomalbg);
			break;
		default:
			break;
		}
		// init wires the views first; initaccount then loads accounts and, through messages 30 and
		// 20, starts the login flow.
		init();

		initaccount();

	}

	/**
	 * Countdown that locks a "get code" button; message 100 creates one with 60000 ms total and
	 * 1000 ms ticks, and each tick shows whole seconds left, e.g. 42500 ms left gives 42500 / 1000
	 * = 42.
	 */
	public class RephoneTimeCount extends CountDownTimer {

		public Button getCodeBtn;

		public RephoneTimeCount(long millisInFuture, long countDownInterval, Button getCodeView) {
			super(millisInFuture, countDownInterval);
			getCodeBtn = getCodeView;
		}

		public void onTick(long millisUntilFinished) {

			getCodeBtn.setEnabled(false);
			getCodeBtn.setBackgroundResource(R.drawable.xmw_butbggray);
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}

		/**
		 * When the countdown ends, the button's label, blue background and enabled state are
		 * restored so a new code can be requested.
		 */
		public void onFinish() {
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setBackgroundResource(R.drawable.xmw_corner_blue);
			getCodeBtn.setEnabled(true);

		}
	}


	/**
	 * Builds the tip dialog for message 1 (the target of showMessage) with a dismiss-only positive
	 * button; a null message keeps the dialog's own text.
	 */
	private void inittip(String msg){
		XmwTipDialog ad = new XmwTipDialog(con);
		if(msg!=null&&msg!=""){
			ad.setMessage(msg);
		}
		ad.setPositiveButton(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});

	}
	/**
	 * Cleared while any of the four panel animations runs; dispatchTouchEvent drops every touch in
	 * that window so a panel can't be tapped mid-slide.
	 */
	private boolean cantouch =true;

	// 动画播放期间屏蔽触摸
	private Animation.AnimationListener anlistener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
			cantouch = false;

		}

		public void onAnimationRepeat(Animation arg0) {

		}

		public void onAnimationEnd(Animation arg0) {
			cantouch = true;

		}

	};
	private LinearLayout back_page_login;
	private LinearLayout back_page_register_phone;
	private LinearLayout back_page_register_name;
	private RelativeLayout hasAccount;
	private TextView guest_login_bottom1;
	private TextView guest_login_bottom2;
	private RelativeLayout onekey;
	private RelativeLayout ll_xmw_notice_bg;
	private TextView tv_sdk_name;
	private ImageView iv_icon;
	private XmwEditText name_tv, pwd_tv, rename_tv, repwd_tv;
	private Button Login_btn;
	private TextView userlogin_bottom1, userlogin_bottom2, userlogin_bottom3;// 更多里面的更多登录按钮//
	private Button register_btn;
	private TextView register_user_bottom1, register_user_bottom2;
	private TextView register_phone_bottom_1, register_phone_bottom_2;
	private LinearLayout xmw_bind_back;
	private XmwEditText xmw_bind_et1, xmw_bind_et2;
	private Button xmw_bind_getcode;// 绑定手机号界面//
	private TextView xmw_bind_btn;
	Button cGetcode;
	private RelativeLayout rl_welcome, rl_update_user;
	private ImageView wel_iv_icon, up_iv_icon;

	/**
	 * Loads the four slide animations with the shared touch-blocking listener, looks up every
	 * panel control and routes most clicks to myClick, whose doClick tells sources apart by view
	 * identity.
	 */
	private void init() {
		leftin = AnimationUtils.loadAnimation(this, R.anim.appear_to_left);
		leftout = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
		rightin = AnimationUtils.loadAnimation(this, R.anim.appear_to_right);
		rightout = AnimationUtils.loadAnimation(this, R.anim.disappear_to_right);

		leftin.setAnimationListener(anlistener);
		leftout.setAnimationListener(anlistener);
		rightin.setAnimationListener(anlistener);
		rightout.setAnimationListener(anlistener);
		back_page_register_phone = (LinearLayout) findViewById(R.id.back_page_register_phone);
		back_page_register_name = (LinearLayout) findViewById(R.id.back_page_register_name);
		back_page_login = (LinearLayout) findViewById(R.id.back_page_login);
		back_page_register_phone.setOnClickListener(myClick);
		back_page_register_name.setOnClickListener(myClick);
		back_page_login.setOnClickListener(myClick);

		rl_help_title = (RelativeLayout) findViewById(R.id.rl_help_title);
		tv_xmwhelp_back = (TextView) findViewById(R.id.tv_xmwhelp_back);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		onekey = (RelativeLayout) findViewById(R.id.onekey);
		tv_sdk_name = (TextView) findViewById(R.id.tv_sdk_name);
		tv_sdk_name.setText(XmwConfigData.getInstance().title);
		hasAccount = (RelativeLayout) findViewById(R.id.hasAccount);
		guest_login_bottom1 = (TextView) findViewById(R.id.guest_login_bottom1);
		guest_login_bottom2 = (TextView) findViewById(R.id.guest_login_bottom2);
		rl_findtype_title = (RelativeLayout) findViewById(R.id.rl_findtype_title);
		// 游客一键登录界面//
		onekey.setOnClickListener(myClick);
		guest_login_bottom1.setOnClickListener(myClick);
		guest_login_bottom2.setOnClickListener(myClick);
		hasAccount.setOnClickListener(myClick);
		// The guest one-tap entry is shown only when XmwTimeData.isonekey is set.
		if (XmwTimeData.getInstance().isonekey) {
			onekey.setVisibility(View.VISIBLE);
		} else {
			onekey.setVisibility(View.GONE);
		}
		// 用户登录界面//
		name_tv = (XmwEditText) findViewById(R.id.dl_dl_edit1);
		pwd_tv = (XmwEditText) findViewById(R.id.dl_dl_edit2);
		jiantou = (ImageView) findViewById(R.id.more_dlimg);
		Login_btn = (Button) findViewById(R.id.dl_dialog_button_cancel1);
		rl_regist_phone_title = (RelativeLayout) findViewById(R.id.rl_regist_phone_title);
		ll_xmw_notice_bg = (RelativeLayout) findViewById(R.id.ll_xmw_notice_bg);
		userlogin_bottom1 = (TextView) findViewById(R.id.userlogin_bottom1);
		userlogin_bottom2 = (TextView) findViewById(R.id.userlogin_bottom2);
		userlogin_bottom3 = (TextView) findViewById(R.id.userlogin_bottom3);

		LinearLayout more_dl = (LinearLayout) findViewById(R.id.more_dl);
		// Tapping the area next to the name field opens or closes the saved-account dropdown.
		more_dl.setOnClickListener(more_dlclickListener);

		Login_btn.setOnClickListener(myClick);
		userlogin_bottom1.setOnClickListener(myClick);
		userlogin_bottom2.setOnClickListener(myClick);
		userlogin_bottom3.setOnClickListener(myClick);
		// Clearing the name field also empties the password field (myOndelTouched), and touching
		// it closes the dropdown.
		name_tv.setOndelTouched(myOndelTouched);
		name_tv.setOnTouchListener(myOnTouch);
		// 账号注册界面//
		rename_tv = (XmwEditText) findViewById(R.id.re_name);
		repwd_tv = (XmwEditText) findViewById(R.id.re_pwd);

		register_btn = (Button) findViewById(R.id.register_btn);
		register_user_bottom1 = (TextView) findViewById(R.id.register_user_bottom1);
		register_user_bottom2 = (TextView) findViewById(R.id.register_user_bottom2);

		ll_regist_title = (LinearLayout) findViewById(R.id.ll_regist_title);
		rl_find_psw_title = (RelativeLayout) findViewById(R.id.rl_find_psw_title);
		register_btn.setOnClickListener(myClick);
		register_user_bottom1.setOnClickListener(myClick);
		register_user_bottom2.setOnClickListener(myClick);

		// 手机注册//
		rephone_number = (XmwEditText) findViewById(R.id.rephone_number);
		rephone_pw = (XmwEditText) findViewById(R.id.rephone_pw);
		rephone_code = (XmwEditText) findViewById(R.id.rephone_code);
		rephone_send = (Button) findViewById(R.id.rephone_send);
		rephone_btn = (Button) findViewById(R.id.rephone_btn);
		register_phone_bottom_1 = (TextView) findViewById(R.id.register_phone_bottom_1);
		register_phone_bottom_2 = (TextView) findViewById(R.id.register_phone_bottom_2);
		rephone_send.setOnClickListener(myClick);
		rephone_btn.setOnClickListener(myClick);
		register_phone_bottom_1.setOnClickListener(myClick);
		register_phone_bottom_2.setOnClickListener(myClick);

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);// 常见登
		// 录的下的用户协议//
		tv_agreement2 = (TextView) findViewById(R.id.tv_agreement2);// 游客模
		// 式下的用户协议//
		tv_agreement.setOnClickListener(myClick);
		tv_agreement2.setOnClickListener(myClick);
		// 找回密码
		initphonefind();

		// Links each field to the next one that takes focus, pairing name with password in login,
		// registration and reset.
		name_tv.setnextedit(pwd_tv);
		rename_tv.setnextedit(repwd_tv);
		get_code.setnextedit(find_pwd);

		phonefind = (LinearLayout) findViewById(R.id.xmw_phonefind);
		phonefind.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setView(pfind_resource);
			}
		});

		xmw_help = (LinearLayout) findViewById(R.id.xmw_help);
		xmw_help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The first tap starts the QQ request unless message 20 already fetched it; the
				// panel opens (message 80) only on a tap after helptencent is filled.
				if (helptencent.equalsIgnoreCase("")) {
					gethelpmsg1();
				} else {
					handler.sendEmptyMessage(80);
				}
			}
		});
		inithelp();
		findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing reports code 99 with empty data to XmwMatrix's callback and finishes
				// (message 21).
				handler.sendEmptyMessage(21);
			}

		});
		initWelcomeView();

	}

	/**
	 * Both welcome overlays start hidden; showWelcome reveals one of them after login.
	 */
	private void initWelcomeView() {
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		rl_update_user = (RelativeLayout) findViewById(R.id.rl_update_user);
		wel_iv_icon = (ImageView) findViewById(R.id.wel_iv_icon);
		up_iv_icon = (ImageView) findViewById(R.id.up_iv_icon);
		rl_welcome.setVisibility(View.GONE);
		rl_update_user.setVisibility(View.GONE);
	}

	private void inithelp() {
		xmwhelp_back = (LinearLayout) findViewById(R.id.xmwhelp_back);
		xmwhelp_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				backView(Login_resource2);
			}
		});

		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});
	}

	private void initphonefind() {
		xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
		get_code = (XmwEditText) findViewById(R.id.get_code);
		find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
		findViewById(R.id.find_back1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(findtype_resource);
			}
		});

		tv_sdk_version = (TextView) findViewById(R.id.tv_sdk_version);
		tv_sdk_version.setText(XmwTimeData.getInstance().StrSDKVersion);
		cGetcode = (Button) findViewById(R.id.cre_getcode);
		cGetcode.setOnClickListener(myClick);

		findViewById(R.id.find_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});
		// Local checks for the reset form: the phone needs at least 11 characters and the new
		// password at least 6; the captcha is not checked here, and the null account name makes
		// resetpass omit "username".
		find_pwd_btn = (RelativeLayout) findViewById(R.id.find_pwd_btn);
		find_pwd_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String The_phone = xmw_phone.getText().toString();
				String findaccount = null;
				String findpwd = find_pwd.getText().toString();
				String verify = get_code.getText().toString();
				if (The_phone.length() < 11) {
					showMessage("请输入正确的电话号码");
					return;
				}
				if ("".equalsIgnoreCase(findpwd)) {
					showMessage("密码不能为空!");
					return;
				}
				if (findpwd.length() < 6) {
					showMessage("密码不能少于6位!");
					return;
				}
				resetpass(findaccount, The_phone, verify, findpwd);
			}
		});
	}

	/**
	 * Drops all touches while a panel animates. On ACTION_DOWN outside the focused XmwEditText it
	 * hides every field's clear icon and the soft keyboard before dispatching normally; other
	 * actions go to the window and then onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(cantouch == false)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				name_tv.setClearDrawableVisible(false);
				pwd_tv.setClearDrawableVisible(false);
				rename_tv.setClearDrawableVisible(false);
				repwd_tv.setClearDrawableVisible(false);
				xmw_phone.setClearDrawableVisible(false);
				get_code.setClearDrawableVisible(false);
				find_pwd.setClearDrawableVisible(false);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	/**
	 * Returns true only when the focused view is an XmwEditText and the touch falls outside its
	 * box built from getLocationInWindow and its size, e.g. left 40, top 300, 600 x 80: raw (100,
	 * 350) is inside, so false; (100, 500) is outside, so true. Edges count as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof XmwEditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetches support contacts with client_id; on 200 it stores "qq" in helptencent and KFQQ and
	 * "bbs_link" in bbslink. Other codes and parse errors change nothing and show no tip.
	 */
	private void gethelpmsg1() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bget(help, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(content);
						helptencent = jsonObject.optString("qq", "");
						XmwTimeData.getInstance().KFQQ = helptencent;
						XmwTimeData.getInstance().bbslink = jsonObject.optString("bbs_link", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}

			}

		});
	}

	/**
	 * Registers in one of two modes: normal sends username, password and an optional mobile to
	 * registiUrl; fast (guest) sends only an imei, when set, to registiUrlFast and takes the
	 * generated credentials from the reply. Both add client_id, the device IMEI and agent_id when
	 * non-empty.
	 */
	private void callServiceHttpPost(final String name, final String phone, final String password, final boolean isfast) {

		showProcess("获取信息中");

		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		if (!isfast) {
			if (phone != null) {
				params.put("mobile", phone);// 注册手机号//
			}
			params.put("password", password);
			params.put("username", name);
		} else {
			if (myimei != null) {
				params.put("imei", myimei);
			}
		}
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("IMEI", DeviceUtil.getInstance().IMEI(con));
		if (XmwTimeData.getInstance().agent_id != null && !XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		String url;
		if (!isfast) {
			url = registiUrl;
		} else {
			url = registiUrlFast;
		}
		Log.e("callServiceHttpPost", "client_id = " + XmwTimeData.getInstance().OAppId);
		http.Bpost(url, params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				Log.e("tag", content);
				switch (code) {
				case 200:

					try {
						JSONObject jsonObject = new JSONObject(content);
						XmwLog.i("callServiceHttpPost_content   :" + content);
						// Normal registration keeps the credentials that were typed in; the guest
						// branch takes username and password from the reply.
						if (!isfast) {
							DCTrackingPoint.createAccount(jsonObject.optString("id"));
							GDTTracker.logEvent(XmwLoginActivity.this, "MOBILEAPP_REGISTER");
							rename = name;
							repass = password;
							showMessage("注册成功");
						} else {
							rename = jsonObject.optString("username", "");
							repass = jsonObject.optString("password", "");
							GDTTracker.logEvent(XmwLoginActivity.this, "MOBILEAPP_REGISTER");
							DCTrackingPoint.createAccount(jsonObject.optString("id"));
							Log.i("test=======ppp", "你好呀" + rename + "");
							// Only while external storage reports mounted, the guest credentials
							// are appended, name then password with no separator, to a file named
							// after the account under files/xmwanuser, and ScreenShotUtil is asked
							// to render them; its failures are ignored.
							if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
								ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(rename.getBytes());

								// 应用自己的文件目录, 别的应用读不到//
								File filesDir = getFilesDir();
								String path = filesDir.getAbsolutePath() + "/xmwanuser";
								String subpath = path + "/";
								File path1 = new File(path);

								// ///////////下面是创建文件地址，前几步是创建文件夹/////////////////
								if (!path1.exists()) {// 若不存在该文件夹则新建
									path1.mkdirs();
								}

								File file = new File(subpath, rename);
								try (FileOutputStream outputStream = new FileOutputStream(file, true)) {
									rename = rename + "";
									repass = repass + "";
									outputStream.write(rename.getBytes());
									outputStream.write(repass.getBytes());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								try {
									new ScreenShotUtil(XmwLoginActivity.this).createRegistView(rename, repass);
								} catch (Exception e) {

								}
							}

						}
						// The account is stored first; normal signup then returns to the filled-in
						// login panel (message 4), while guest signup logs straight in (message
						// 7).
						updatausers(rename, repass);
						if (!isfast) {
							dismissProcess();
							regtologin();
						} else {
							dismissProcess();
							regandlogin();
						}
					} catch (Exception e) {
						dismissProcess();
						showMessage("数据异常");
						e.printStackTrace();
					}

					break;

				// 1001 and 1002 are the client's timeout and connection-failure codes; any other
				// status shows the server's "error_description", or a generic network tip if the
				// body isn't JSON.
				case 1001:
					dismissProcess();
					showMessage("请求超时");

					break;
				case 1002:
					dismissProcess();
					showMessage("网络连接失败");
					break;
				default:
					dismissProcess();
					try {
						JSONObject jsonObject = new JSONObject(content);
						String error_des = jsonObject.optString("error_description", "");
						showMessage(error_des);
					} catch (JSONException e) {
						showMessage("网络连接失败");
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	private void doRegister(String name, String phone, String pwd, boolean isfast) {
		showProcess("注册中...");
		callServiceHttpPost(name, phone, pwd, isfast);
	}

	/**
	 * Posts account, password, version "300", client_id and optional agent_id. Success means a
	 * non-empty "authorization_code": the account is saved, the token built and message 12 carries
	 * {"authorization_code": ...}. Every failure shows a tip and posts 81 to return to the login
	 * panel.
	 */
	private void doLogin(String name, String pwd) {
		Log.e("LoginFlow", "调用doLogin--------------");
		// showloginAuto skips the progress request when m_Dialog is already set.
		showloginAuto("登录中...");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", name);
		params.put("password", pwd);
		params.put("version", "300");
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		if (XmwTimeData.getInstance().agent_id != null && !XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		XmwLog.i("a:" + name + " id:" + XmwTimeData.getInstance().OAppId);

		http.post(loginUrl, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				XmwLog.i("url:" + url);
				XmwLog.i("content:" + content);
				if (code == 1001) {
					showMessage("登录超时!");
					dismissProcess();
					handler.sendEmptyMessage(81);
					return;
				}
				if (code == 1002) {
					showMessage("网络连接失败");
					dismissProcess();
					handler.sendEmptyMessage(81);
					return;
				}
				try {

					JSONObject jsonObject = new JSONObject(content);
					real_name_auth = jsonObject.optString("real_name_auth", "");
					String auth_code = jsonObject.optString("authorization_code", "");
					// The reply's "token" goes to access_token_new, while xmw_settoken below fills
					// access_token.
					XmwTimeData.getInstance().access_token_new = jsonObject.optString("token", "");
					Log.e("token", XmwTimeData.getInstance().access_token);
					if (!"".equalsIgnoreCase(auth_code)) {
						JSONObject json = new JSONObject();
						json.put("authorization_code", auth_code);
						XmwConfigData.getInstance().account = name;

						rename = name;
						repass = pwd;
						updatausers(rename, repass);
						XmwTimeData.getInstance().account = name;
						xmw_settoken(rename, repass, XmwTimeData.getInstance().OAppId);

						Message msg = new Message();
						msg.what = 12;// 登录成功后返回msg//
						msg.obj = json.toString();
						handler.sendMessage(msg);
					} else {
						String error_des = jsonObject.optString("error_description", "");
						showMessage("登录失败\n" + error_des);
						dismissProcess();

						handler.sendEmptyMessage(81);
					}
				} catch (JSONException e) {
					Log.e("JSONException : ", e.toString());

					dismissProcess();
					showMessage("网络连接失败");
					handler.sendEmptyMessage(81);

					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception : ", e.toString());
					showMessage("网络连接失败");
					dismissProcess();
					handler.sendEmptyMessage(81);
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Branches on resultCode, not requestCode. 11 carries newUser/newPsw, saved only when both are
	 * non-empty, so data must be non-null then; 99 clears IS_GUEST when the singleton says the
	 * user is not a guest. 11, 12 and 99 all end in message 15.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 11:

			Bundle bundle = data.getExtras();
			String newUser = bundle.getString("newUser");
			String newPsw = bundle.getString("newPsw");

			if (TextUtils.isEmpty(newUser) == false && TextUtils.isEmpty(newPsw) == false) {
				updatausers(newUser, newPsw);
			}

			handler.sendEmptyMessage(15);
			break;
		case 12:
			handler.sendEmptyMessage(15);
			break;
		case 99:
			if (XmwTimeData.getInstance().IS_GUEST == false) {
				IS_GUEST = false;
			}
			handler.sendEmptyMessage(15);
			break;
		default:
			break;

		}
	}

	/**
	 * Offers phone binding: the bind button opens CommentActivity with type "0" for a result,
	 * which onActivityResult handles; "later" closes the dialog and posts 15.
	 */
	private void showBindPhoneDialog() {
		final WKDialog d = new WKDialog(XmwLoginActivity.con, "是否绑定", "检测到您未绑定手机号，是否前往绑定？");
		d.setButtonText("下次再说", "去绑定");
		d.setCancelable(false);

		d.setPositiveButton(new View.OnClickListener() { // 去绑定

					public void onClick(View v) {
						Intent i = new Intent(XmwLoginActivity.this, CommentActivity.class);
						i.putExtra("title", "绑定手机号");
						i.putExtra("type", "0");
						startActivityForResult(i, 100);
					}
				});

		d.setNegitiveButton(new View.OnClickListener() { // 下次再说

					public void onClick(View v) {
						d.dismiss();
						handler.sendEmptyMessage(15);
					}
				});

		d.show();
	}

	/**
	 * Ensures the guest upgrade banner is shown once per activity instance; later guest logins get
	 * message 15 after 800 ms.
	 */
	private boolean hasShowUpdateTip = false;
	/**
	 * Set when the upgrade banner is tapped, so the 2-second fallback doesn't post 15 a second
	 * time.
	 */
	private boolean clickUpdate = false;
	private WKDevice uuid;

	/**
	 * Shows the post-login overlay for the given name: a welcome panel for registered users, an
	 * upgrade banner for guests. The real-name check only runs when the config flag real_name_auth
	 * is "1", and then fires whenever the login's flag is "0": config "1", force "0", login "0"
	 * gives the optional dialog; login "1" gives none; config "0" gives none even with force "1".
	 */
	private void showWelcome(String name) {
		dismissProcess();
		if (XmwConfigData.getInstance().real_name_auth.equals("1")) {
			if ((XmwConfigData.getInstance().real_name_auth.equals("1") && real_name_auth.equals("0"))
					|| (XmwConfigData.getInstance().force_real_name_auth.equals("1") && real_name_auth.equals("0"))) {
				if (XmwConfigData.getInstance().force_real_name_auth.equals("1")) {
					showDialog(true);
				} else {

					showDialog(false);
				}
			}
		}
		// Both login panels were hidden by message 12, so the auto-login panel is overlaid without
		// hiding anything.
		setViewForLogin(Auto_login);
		if (!IS_GUEST) {
			XmwLog.e("正式用户");
			LinearLayout show_welcome_cnum = (LinearLayout) findViewById(R.id.show_welcome_cnum);
			rl_welcome.setVisibility(View.VISIBLE);
			TextView auto_user = (TextView) findViewById(R.id.auto_user);
			auto_user.setText(name);
			show_welcome_cnum.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Marking a switch in progress keeps message 15 from finishing the activity
					// while this dialog is up.
					isOnChange = true;
					final WKDialog d = new WKDialog(con, "切换账号", "是否确定切换当前登录账号？");
					d.setButtonText("确定", "取消");
					d.setCancelable(false);

					// The positive button only closes the dialog and finishes the activity.
					d.setPositiveButton(new View.OnClickListener() {
								public void onClick(View v) {
									d.dismiss();
									killMe();
								}
							});

					// The negative button logs out through XmwMatrix; on error_code 0 it stores
					// "isqiehuan" = "1" in prefs "xmw", so the next message 20 shows the login
					// panel instead of auto-login, then closes the SDK UI and reports the switch
					// to changeUserCallback.
					d.setNegitiveButton(new View.OnClickListener() {

								public void onClick(View v) {
									d.dismiss();
									XmwMatrix.getInstance().logoutXMW(XmwMatrix.getInstance().mcontext, new XmwIDispatcherCallback() {

										public void onFinished(int error_code, String data) {
											if (error_code == 0) {
												onBackPressed();
												SharedPreferences sp = con.getSharedPreferences("xmw", Context.MODE_PRIVATE);
												sp.edit().putString("isqiehuan", "1").commit();
												XmwLog.e("xmt中切换账号");
												XmwMatrix.getInstance().closeXmw(XmwMatrix.getInstance().mcontext);
												XmwMatrix.getInstance().changeUserCallback.onFinished(1, "切换账号");
											}
										}
									});
								}
							});

					d.show();
				}
			});
			// With a validated mobile the welcome lingers 2000 ms before message 15; otherwise the
			// bind prompt decides when 15 is sent.
			if (is_valid_mobile) {
				rl_update_user.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(15, 2000);
			} else {
				XmwLog.e("未绑定手机号");
				showBindPhoneDialog();
			}
		} else {
			if (hasShowUpdateTip) {
				handler.sendEmptyMessageDelayed(15, 800);
			} else {
				hasShowUpdateTip = true;
				rl_welcome.setVisibility(View.GONE);
				rl_update_user.setVisibility(View.VISIBLE);
				XmwLog.e("试玩账号");
				rl_update_user.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						clickUpdate = true;
						handler.sendEmptyMessage(15);
						Intent i = new Intent(XmwLoginActivity.this, UpdataUserActivity.class);
						startActivityForResult(i, 100);

					}
				});
				// If the banner isn't tapped within 2000 ms, this fallback posts 15 on its own.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (clickUpdate != true) {
							handler.sendEmptyMessage(15);
						}
					}
				}, 2000);
			}
		}

	}

	/**
	 * Tips are raised through message 1, so network callbacks only post a message and the dialog
	 * is built in the handler.
	 */
	private void showMessage(String str) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	/**
	 * In fused mode (isRonghe) only the progress indicator is hidden and access_token is left as
	 * is. Otherwise the token is name + "_" + MD5hex(MD5hex(name) + MD5hex(password)) + "_" +
	 * appid + "_" + agent_id, e.g. "abc_<hash>_10_7"; a null agent_id is joined as the text
	 * "null".
	 */
	public void xmw_settoken(String name, String password, String appid) {
		// 两种access_token赋值方式//
		if (XmwMatrix.getInstance().isRonghe) {
			XmwMatrix.getInstance().disprogress();
		} else {
			try {
				XmwTimeData.getInstance().access_token = name + "_" + MD5Ecnrypt.EncodeMD5Hex(MD5Ecnrypt.EncodeMD5Hex(name) + MD5Ecnrypt.EncodeMD5Hex(password)) + "_"
						+ appid + "_" + XmwTimeData.getInstance().agent_id;
			} catch (Exception e) {
				Log.e("xmw_settoken : ", e.toString());
				e.printStackTrace();
			}

			XmwTimeData.getInstance().isLoginShow = false;
		}
	}

	/**
	 * Progress show and hide travel as messages 91 and 92, which call XmwMatrix's progress and
	 * disprogress from the handler.
	 */
	public void showProcess(String str) {
		Message msg = new Message();
		msg.obj = str;
		msg.what = 91;
		handler.sendMessage(msg);
	}
	public void showProcess2(String str) {
		System.out.println("sdk tip2:" + str+"");
		XmwMatrix.getInstance().progress();
	}
	public void dismissProcess() {
		Message msg = new Message();
		msg.what = 92;
		handler.sendMessage(msg);
	}
	public void dismissProcess2() {
		XmwMatrix.getInstance().disprogress();
	}

	private void showloginAuto(String str) {
		if (m_Dialog != null) {
			return;
		}
		showProcess(str);
	}

	private void killMe() {
		dismissProcess();
		XmwLoginActivity.this.finish();
	}

	/**
	 * Message 4 returns to the login panel with the new credentials filled in; message 7
	 * (regandlogin) fills them and logs in at once.
	 */
	private void regtologin() {
		handler.sendEmptyMessage(4);
	}

	private void regandlogin() {
		handler.sendEmptyMessage(7);
	}

	/**
	 * Central dispatcher for the numbered messages; network callbacks and UI code post here
	 * instead of changing views directly. Its own codes 1000 and 1001 are separate from the HTTP
	 * client codes 1001/1002 seen in the callbacks.
	 */
	@SuppressLint("ResourceAsColor")
	private Handler createHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					inittip((String) msg.obj);
					break;
				case 4:
					backView(Login_resource2);
					setnamepass(rename, repass);
					break;
				case 7:
					setnamepass(rename, repass);
					doLogin(rename, repass);
					break;

				// Login success: both login panels are hidden, code 0 and the authorization JSON
				// go to XmwMatrix's current callback, then 13 starts the config → home → welcome
				// chain and 101 uploads device details.
				case 12:
					Log.e("LoginFlow", "登录成功！！！！！");
					findViewById(Login_resource).setVisibility(View.GONE);
					findViewById(Login_resource2).setVisibility(View.GONE);
					XmwTimeData.getInstance().isLoginShow = false;
					XmwMatrix.getInstance().curcallback.onFinished(0, (String) msg.obj);
					XmwLoginActivity.this.handler.sendEmptyMessage(13);
					sendEmptyMessage(101);
					break;
				case 13:
					getConfig();
					break;
				case 14:
					showWelcome(rename);
					break;
				// End of the flow: banners are hidden and the floating button shown; the activity
				// finishes unless an account switch set isOnChange.
				case 15:
					rl_welcome.setVisibility(View.GONE);
					rl_update_user.setVisibility(View.GONE);
					Log.e("XmwConfigData.getInstance().buoy.", XmwConfigData.getInstance().buoy);
					XmwMatrix.getInstance().showXMWFloating();

					if (!isOnChange) {
						killMe();
					}
					break;
				// Entry after accounts load: help info is prefetched, and "isqiehuan" = "1" (set
				// by a switch-account logout) means show the login panel with the last credentials
				// and reset the flag to "0"; otherwise startLogin runs.
				case 20:
					gethelpmsg1();

					SharedPreferences sp = getSharedPreferences("xmw", Context.MODE_PRIVATE);
					String isqiehuan = sp.getString("isqiehuan", "0");
					if (isqiehuan.equalsIgnoreCase("1")) {
						setnamepass(rename, repass);
						setView(Login_resource2);
						sp.edit().putString("isqiehuan", "0").commit();
					} else {
						startLogin();
					}

					break;
				case 21:
					XmwTimeData.getInstance().isLoginShow = false;
					XmwMatrix.getInstance().curcallback.onFinished(99, "");
					killMe();
					break;
				// Sent after every account-list change: the dropdown opener shows only when there
				// are saved accounts, and is_toLogin, set only by openfile, is consumed once to
				// start message 20, so later list edits don't re-trigger auto-login.
				case 30:
					LinearLayout more = (LinearLayout) findViewById(R.id.more_dl);
					if (more != null && mMainNames.size() > 0) {
						more.setVisibility(View.VISIBLE);
					} else {
						more.setVisibility(View.INVISIBLE);
					}
					if (is_toLogin) {
						is_toLogin = false;
						sendEmptyMessage(20);
					}
					break;

				// Shows the QQ number underlined and clickable (AppUtilConstants.QQ opens it),
				// then slides to the help panel.
				case 80:
					TextView helptencentv = (TextView) findViewById(R.id.xmw_helptencentnum);
					helptencentv.setText("客服QQ:" + helptencent);
					helptencentv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					helptencentv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AppUtilConstants.QQ(con,helptencent);
						}
					});
					setView(help_resource);
					break;

				case 81:
					XmwLog.i("login fail  切换到登陆界面");
					setView(Login_resource2);
					break;
				case 90:
					initXmwLoginActivity();
					break;

				case 91:
					showProcess2((String) msg.obj);
					break;

				case 92:
					dismissProcess2();
					break;
				// msg.obj must be the Button to lock; the countdown runs 60 s in 1 s steps.
				case 100:
					Button b = (Button) msg.obj;
					RephoneTimeCount rephonetimecount;
					rephonetimecount = new RephoneTimeCount(60000, 1000, b);
					rephonetimecount.start();
					break;
				case 101:
					getDevices();
					break;
				case 1000:
					XmwMatrix.getInstance().floatDialog.show();
					break;
				case 1001:
					XmwMatrix.getInstance().floatDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		return handler;
	}

	/**
	 * Gathers the wlan MAC, the WKDevice id, the model and "android <release>", then posts them
	 * with the logged-in account; any exception is only printed.
	 */
	public void getDevices() {
		try {
			String mac = getMac();
			String imei = uuid.getDeviceId();

			String model = Build.MODEL;
			String version_release = Build.VERSION.RELEASE;

			postDevices(XmwTimeData.getInstance().account, imei, mac, model, "android " + version_release);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Runs cat on the wlan0 address file and keeps the first line, trimmed; no output, an empty
	 * line or an IOException all give "cantget".
	 */
	private String getMac() {
		long st = System.currentTimeMillis();
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// readLine returns null when the command printed nothing, which ends the loop with
			// macSerial still null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (macSerial == null) {
			macSerial = "cantget";
		} else {
			if (macSerial.equalsIgnoreCase("")) {
				macSerial = "cantget";
			}
		}
		return macSerial;
	}

	private String deviceUrl = XmwTimeData.getInstance().ahost + "/devices";

	/**
	 * Fire-and-forget upload: the response is ignored.
	 */
	private void postDevices(String account, String Imei, String mac, String devicename, String platform) {

		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", account);
		params.put("imei", Imei);
		params.put("mac", mac);
		params.put("name", devicename);
		params.put("platform", platform);
		http.Bpost(deviceUrl, params, new StringResponseHandler() {

			public void onResponse(String content, URL url, int code) {

			}

		});
	}

	/**
	 * Posts client_id, agent_id and account to the config endpoint; on 200 it copies the
	 * real-name, pay-password, small-amount, buoy, changeuser and deny_xmbpay flags into the
	 * singletons with fallbacks. gethome runs after every response, so a failed config still
	 * continues the login chain.
	 */
	protected void getConfig() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		final ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("agent_id", XmwTimeData.getInstance().agent_id);
		params.put("account", XmwTimeData.getInstance().account);
		http.Bpost(XmwTimeData.getInstance().ahost + "/config", params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				Log.e("config:", content);
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(content);
						XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth", "");
						XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
						XmwTimeData.getInstance().has_set_pay_password = jsonObject.optString("has_set_pay_password", "");
						XmwTimeData.getInstance().required_pay_password = jsonObject.optString("required_pay_password", "0");
						XmwTimeData.getInstance().small_amount =jsonObject.optString("small_amount", "100");
						// optString returns the "weixin" value as text whether it is a nested
						// object or a string, so it can be re-parsed; a "payment" of "weixin_new"
						// sets isOld true, any other non-empty value false, and an absent one
						// leaves isOld unchanged.
						JSONObject jsonObject2 = new JSONObject(jsonObject.optString("weixin", "{}"));
						if(!TextUtils.isEmpty(jsonObject2.optString("payment"))){
							if (jsonObject2.optString("payment").equals("weixin_new")) {
								XmwConfigData.getInstance().isOld = true;
							} else{
								XmwConfigData.getInstance().isOld = false;
							}
						}

						JSONObject jsonObject1 = new JSONObject(content);
						XmwConfigData.getInstance().buoy = jsonObject1.optString("buoy", "0");
						XmwConfigData.getInstance().changeUser = jsonObject1.optString("changeuser", "1");
						XmwConfigData.getInstance().deny_xmbpay = jsonObject1.optString("deny_xmbpay", "0");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
				gethome();
			}
		});

	}

	/**
	 * Before teardown the account file is rewritten via storeAccounts unless rename still holds
	 * the initial empty literal, the dropdown is closed and progress hidden.
	 */
	@Override
	protected void onDestroy() {
		if (rename != "") {
			storeAccounts(rename);
		}
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		dismissProcess();
		super.onDestroy();
	}

	/**
	 * Back key: an open dropdown is closed; on the guest panel the login is cancelled (message
	 * 21); on the login panel it slides back to the guest panel; any other panel slides back to
	 * login. It returns false without calling super in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			} else if (getViewVisible(Login_resource)) {
				handler.sendEmptyMessage(21);
			} else if (getViewVisible(Login_resource2)) {
				backView(Login_resource);
			} else {
				backView(Login_resource2);
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Hides progress on rotation or other configuration changes that reach this activity.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		dismissProcess();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 用于账号和密码存储
	 **/
	private ListOrderedMap mMainNames;
	/**
	 * The six maps are parallel and keyed by account name: user names, display values (the bound
	 * phone or the name), passwords, phones ("0" for none), guest flags and timeless flags. Code
	 * reads them by position (getValue(int)), so every map must hold the same keys in the same
	 * order.
	 */
	private ListOrderedMap mUserNames;
	private ListOrderedMap mPasswords;
	private ListOrderedMap mUserPhone;
	private ListOrderedMap mUsersetguest;
	private ListOrderedMap mUsertimeless;

	private PopupWindow selectPopupWindow;
	/** popup选项 **/
	private XmwAccountAdapter optionsAdapter;
	/** popup选项 **/
	private View layout_option;

	// onclick
	private ImageView.OnClickListener more_dlclickListener = new ImageView.OnClickListener() {

		// The popup is built lazily on first tap; the list is refreshed from the display values
		// each time before toggling.
		public void onClick(View v) {
			if (selectPopupWindow == null) {
				initpop();
			}
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();

			uploadOptionPop();
		}
	};

	// 初始化popupwindow
	private void initpop() {
		// The popup is 2 px wider than the name row and anchored below it; the adapter is created
		// only if the maps already exist.
		LinearLayout dl_dl_lin = (LinearLayout) findViewById(R.id.dl_dl_lin);
		layout_option = this.getLayoutInflater().inflate(R.layout.account_option, null);

		ListView listView = (ListView) layout_option.findViewById(R.id.account_options_list);

		selectPopupWindow = new PopupWindow(layout_option, dl_dl_lin.getWidth() + 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (mMainNames != null) {
			optionsAdapter = new XmwAccountAdapter(this, mMainNames.getAllValueList());
			optionsAdapter.setOnClicked(onItemClicked);
			listView.setAdapter(optionsAdapter);
		}
	}

	/**
	 * Selecting closes the dropdown, fills the fields from that position, then removes the entry
	 * and re-adds it through updatausers with the values just read; deleting removes it, saves and
	 * refreshes.
	 */
	private XmwAccountAdapter.OnClicked onItemClicked = new XmwAccountAdapter.OnClicked() {
		@Override
		public void onItemSelected(int index) {
			uploadOptionPop();
			setnamepass(mMainNames.getValue(index), mPasswords.getValue(index));
			updateNumberList(mMainNames.getValue(index), mPasswords.getValue(index), index);
		}

		@Override
		public void onItemDelete(int index) {
			removeAccount(index);
			storeAccounts(null);
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();
		}
	};

	// 保存数据
	private void updateNumberList(String name, String password, int index) {
		// Removes, saves, re-adds (which saves again) and refreshes the adapter.
		removeAccount(index);
		storeAccounts(null);
		updatausers(name, password);
		optionsAdapter.setList(mMainNames.getAllValueList());
		optionsAdapter.notifyDataSetChanged();
	}

	/** 展开或合并账号popup **/
	private void uploadOptionPop() {
		// Toggles the popup: showing it flips the arrow icon and allows outside touches to close
		// it; it is made non-focusable so the name field keeps the keyboard.
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
				selectPopupWindow.setFocusable(false);
			} else {

				LinearLayout dl_dl_lin = (LinearLayout) findViewById(R.id.dl_dl_lin);
				selectPopupWindow.showAsDropDown(dl_dl_lin, -1, 0);
				jiantou.setBackgroundResource(R.drawable.xmw_new_pullup);
				selectPopupWindow.setFocusable(false);
				selectPopupWindow.setOutsideTouchable(true);
				selectPopupWindow.update();
			}
		}
	}

	/** 存储账号 **/
	public void storeAccounts(String un) {
		// Rewrites the whole saved-account file through savefile.
		savefile();
	}

	/** 更新账号数组 **/
	public void updatausers(String un, String ps) {
		rename = un;
		repass = ps;

		if (mUserNames.getValue(un) == null) {
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
			mUserPhone.put(un, "0");// 账号定义为0//
			mUsersetguest.put(un, "0");// 游客账号定义为0//
			mUsertimeless.put(un, "0");
		} else {
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
		}
		handler.sendEmptyMessage(30);
		storeAccounts(un);
	}

	/** 绑定手机号成功后更新账号数组 **/
	public void updatausers(String un, String ps, String Phone) {
		rename = un;
		repass = ps;

		int i = 0;
		for (String phone : mUserNames.getAllValueList()) {
			if (!phone.equalsIgnoreCase(Phone)) {
				i++;
				continue;
			} else {
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				mUserNames.remove(mUserNames.getValue(i));
				break;
			}
		}
		i = 0;
		for (String phone : mUserPhone.getAllValueList()) {
			if (!phone.equalsIgnoreCase(Phone)) {
				i++;
				continue;
			} else {
				// The position found in mUserPhone is used to look up the key in mUserNames, which
				// relies on the maps staying parallel.
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				mUserNames.remove(mUserNames.getValue(i));
				break;
			}
		}

		mUserNames.put(un, un);
		mPasswords.put(un, ps);
		mUserPhone.put(un, Phone);
		mUsersetguest.put(un, "1");// 非游客账号定义为1//
		mUsertimeless.put(un, "0");
		// The dropdown shows the bound phone in place of the name unless the phone is "0".
		if (!Phone.equals("0")) {// 如果绑定了手机号//
			mMainNames.put(un, Phone);
		} else {
			mMainNames.put(un, un);
		}
		handler.sendEmptyMessage(30);
		storeAccounts(un);
	}

	/**
	 * 删除账号
	 */
	public void removeAccount(int index) {
		// Every map is removed by the key found at this position in mUserNames, so mUserNames is
		// cleared last; removing it first would shift the position onto the next account.
		mMainNames.remove(mUserNames.getValue(index)); // 删除账号
		mUserPhone.remove(mUserNames.getValue(index));
		mPasswords.remove(mUserNames.getValue(index));
		mUsersetguest.remove(mUserNames.getValue(index));
		mUsertimeless.remove(mUserNames.getValue(index));
		mUserNames.remove(mUserNames.getValue(index)); // 以及记住密码
		// An emptied list closes the dropdown; selectPopupWindow is non-null here when the call
		// comes from the popup.
		if (mMainNames.size() == 0) {
			selectPopupWindow.dismiss();
			jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			selectPopupWindow.setFocusable(false);
		}
		handler.sendEmptyMessage(30);
	}

	private void savefile() {
		FileService fileService = new FileService(getApplicationContext());

		fileService.saveToFile("xmwname", getStringParams());

	}

	/**
	 * Serializes as {"name", "pass", "lists"}, where "lists" holds the account array as a JSON
	 * string that openfile parses back with new JSONArray. tempnum reads the other maps by
	 * position alongside mUserNames.
	 */
	public String getStringParams() {
		JSONObject js2 = new JSONObject();
		JSONArray js = new JSONArray();
		int tempnum = 0;
		try {
			Iterator<?> iterator = mUserNames.getAllValueList().iterator();
			while (iterator.hasNext()) {
				JSONObject js1 = new JSONObject();
				String param = (String) iterator.next();
				js1.put("name", param);
				js1.put("pass", mPasswords.getValue(tempnum));
				js1.put("phone", mUserPhone.getValue(tempnum));
				js1.put("isguest", mUsersetguest.getValue(tempnum));
				js1.put("timeless", mUsertimeless.getValue(tempnum));
				js.put(js1);
				tempnum++;
			}
			js2.put("name", rename);
			js2.put("pass", repass);
			js2.putOpt("lists", js.toString()); // 账号列表以字符串形式存入lists
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js2.toString();
	}

	/**
	 * 获取老账号数据
	 */
	private void getoldname() {
		//// 判断是否是新sdk//
		if (yxq_xmw_info.getBoolean("isnewsdk", false)) {
			// Once "isnewsdk" is true the legacy import has already run.
			return;
		}

		// Imports one legacy credential: "password" is Base64-decoded, decrypted with SimpleCrypto
		// and added to all maps with "0" flags. The flag is set only after success, so a failure
		// retries on the next load.
		String Cname = null;
		String Cpass = null;
		Cname = yxq_xmw_info.getString("username", "");
		if (!"".equalsIgnoreCase(Cname)) {
			try {
				byte[] tmpt2;
				tmpt2 = Base64.decode(yxq_xmw_info.getString("password", "").getBytes("UTF-8"), Base64.DEFAULT);// 密码base64解码//
				tmpt2 = SimpleCrypto.ees3DecodeECB(tmpt2);
				Cpass = new String(tmpt2, "UTF-8");
				mMainNames.put(Cname, Cname);
				mUserNames.put(Cname, Cname);
				mPasswords.put(Cname, Cpass);
				mUserPhone.put(Cname, "0");
				mUsersetguest.put(Cname, "0");
				mUsertimeless.put(Cname, "0");
				setnamepass(Cname, Cpass);
				yxq_xmw_info.edit().putBoolean("isnewsdk", true).commit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the maps, adds the legacy credential first, then the file's entries; the file's
	 * top-level name/pass become rename/repass. A missing phone, isguest or timeless defaults to
	 * "0", e.g. {"name":"u1","pass":"p"} is listed as "u1". A JSONException keeps whatever loaded
	 * before it; afterwards is_toLogin and message 30 start auto-login.
	 */
	private void openfile() {
		if (mUserNames != null && mPasswords != null) {
			mMainNames.clear();
			mUserNames.clear();
			mPasswords.clear();
			mUserPhone.clear();
			mUsersetguest.clear();
			mUsertimeless.clear();
		}
		FileService fileService = new FileService(getApplicationContext());
		String op = fileService.readFromFile("xmwname");

		getoldname();

		if (op != null) {
			try {
				JSONObject jsonobj = new JSONObject(op);
				rename = jsonobj.optString("name", "");
				repass = jsonobj.optString("pass", "");
				JSONArray jsonarray = new JSONArray(jsonobj.optString("lists"));

				for (int i = 0; i < jsonarray.length(); i++) {
					String name = jsonarray.getJSONObject(i).optString("name", "");
					String pass = jsonarray.getJSONObject(i).optString("pass", "");
					String phone = jsonarray.getJSONObject(i).optString("phone", "0");
					String guest = jsonarray.getJSONObject(i).optString("isguest", "0");
					String timeless = jsonarray.getJSONObject(i).optString("timeless", "0");
					mUserNames.put(name, name);
					mPasswords.put(name, pass);
					mUserPhone.put(name, phone);
					mUsersetguest.put(name, guest);
					mUsertimeless.put(name, timeless);
					if (!phone.equals("0")) {
						mMainNames.put(name, phone);
					} else {
						mMainNames.put(name, name);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		is_toLogin = true;
		handler.sendEmptyMessage(30);
	}

	private void initaccount() {
		// The maps must exist before openfile, which fills them.
		mMainNames = new ListOrderedMap();
		mUserNames = new ListOrderedMap();
		mPasswords = new ListOrderedMap();
		mUserPhone = new ListOrderedMap();
		mUsersetguest = new ListOrderedMap();
		mUsertimeless = new ListOrderedMap();
		openfile();
		XmwLog.i("mainnames:" + mMainNames.size());
	}

	/**
	 * With saved accounts and an empty rename it only fills the fields from the last position
	 * (index size - 1, e.g. 2 of 3) without logging in; with a saved rename it logs in at once;
	 * with no accounts it shows the guest panel.
	 */
	public void startLogin() {
		Log.e("LoginFlow", "自动登录--------");

		if (mMainNames.size() > 0) {// 自动登录
			if (rename.equalsIgnoreCase("")) {// 赋值为最后一位//
				setnamepass(mMainNames.getValue(mUserNames.size() - 1), mPasswords.getValue(mUserNames.size() - 1));
			} else {
				setnamepass(rename, repass);
				doLogin(rename, repass);
			}

		} else {// 注册
			setView(Login_resource);
		}

	}

	/**
	 * Set from the home reply in gethome and read by showWelcome.
	 */
	private boolean IS_GUEST = false;
	private boolean is_valid_mobile = false;
	private boolean is_toLogin = false;

	/**
	 * Fetches the user's profile. On 1001/1002 it posts 14 straight away, so the guest and mobile
	 * flags keep their earlier values (false at first). Otherwise it copies avatar, nickname,
	 * coin, mobile and id, maps "1" to true for is_guest and is_valid_mobile, and posts 14 even
	 * when parsing fails.
	 */
	private void gethome() {

		showProcess("获取信息..");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bget(home, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				dismissProcess();
				XmwLog.i("gethome_content:" + content);
				try {

					if (code == 1001 || code == 1002) {
						handler.sendEmptyMessage(14);
						return;
					}
					JSONObject jsonObject = new JSONObject(content);
					String isguest = jsonObject.optString("is_guest", "");
					String isvalidmobile = jsonObject.optString("is_valid_mobile", "");
					XmwTimeData.getInstance().avatar = jsonObject.optString("avatar", "");
					XmwTimeData.getInstance().nickname = jsonObject.optString("nickname", "");
					XmwTimeData.getInstance().coin = jsonObject.optString("coin", "");
					XmwTimeData.getInstance().mobile = jsonObject.optString("mobile", "");
					XmwTimeData.getInstance().adt_id = jsonObject.optString("id", "");
					XmwTimeData.getInstance().is_valid_mobile = jsonObject.optString("is_valid_mobile", "");
					if (isguest.equalsIgnoreCase("1")) {
						IS_GUEST = true;
						XmwTimeData.getInstance().IS_GUEST = true;
					} else {
						IS_GUEST = false;
						XmwTimeData.getInstance().IS_GUEST = false;
					}
					if (isvalidmobile.equalsIgnoreCase("1")) {
						is_valid_mobile = true;
					} else {
						is_valid_mobile = false;
					}
					DCTrackingPoint.login(XmwTimeData.getInstance().adt_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(14);
			}
		});
	}

	// 获取手机验证码方法//

	private void getPhoneCode(String client_id, boolean is_verified, Button getCodeView, XmwEditText et, String type) {
		String phonenumber = et.getText().toString();
		if (phonenumber.length() < 11) {
			showMessage("请输入正确的手机号码");
			return;
		}
		showProcess("获取验证码..");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", phonenumber);
		params.put("client_id", client_id);// 游戏appid//
		params.put("is_verified", is_verified);
		params.put("type", type);
		http.Bpost(phonecodeurl, params, new StringResponseHandler() {
			protected void onResponse(String content, URL url, int code) {
				dismissProcess();
				try {
					if (code == 1001) {
						showMessage("请求超时");
						return;
					}
					if (code == 1002) {
						showMessage("网络连接失败");
						return;
					}
					if (code == 200) {
						// 读秒
						Message m = new Message();
						m.what = 100;
						m.obj = getCodeView;
						handler.sendMessage(m);

						showMessage("验证码请求发送成功");

						JSONObject jsonObject = new JSONObject(content);
						String phonecode = jsonObject.optString("captcha");
						Log.i("XmwLoginActivity", "phonecode----->" + phonecode);
					} else {
						JSONObject jsonObject = new JSONObject(content);
						String error_des = jsonObject.optString("error_description", "");
						showMessage(error_des);
					}
				} catch (Exception e) {
					showMessage("网络连接失败");
					Log.e("catch e", e.toString());
					e.printStackTrace();
				}

			}
		});

	}

	// 手机注册方法//

	private void phoneRegister(String phonenumber, String password, String client_id, String captcha) {

		// On success the server's username and password are stored and message 4 returns to the
		// filled-in login panel; it does not log in by itself.
		showProcess("获取信息中");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", phonenumber);
		params.put("password", password);
		params.put("client_id", client_id);
		params.put("captcha", captcha);
		if (XmwTimeData.getInstance().agent_id != null && !XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		String pUrl = null;
		pUrl = phoneregister;
		http.Bpost(pUrl, params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				Log.e("phoneRegister_content", content);

				dismissProcess();
				try {
					if (code == 1001) {
						showMessage("请求超时");
						return;
					}
					if (code == 1002) {
						showMessage("网络连接失败");
						return;
					}
					if (code == 200) {

						JSONObject jsonObject = new JSONObject(content);
						Log.i("XmwLoginActivity", "phone login----->" + content);
						String name = jsonObject.optString("username");
						String pass = jsonObject.optString("password");
						GDTTracker.logEvent(XmwLoginActivity.this, "MOBILEAPP_REGISTER");
						DCTrackingPoint.createAccount(jsonObject.optString("id"));
						rename = name;
						repass = pass;
						updatausers(rename, repass);
						regtologin();
					} else {
						JSONObject jsonObject = new JSONObject(content);
						String error_des = jsonObject.optString("error_description", "");
						showMessage(error_des);
					}
				} catch (Exception e) {
					showMessage("网络连接失败");
					e.printStackTrace();
				}
			}
		});

	}

	// 绑定手机//

	public void bindphone(final Context context, String account, final String mobile, String captcha) {

		// Binds the mobile to the given account; on 200 the current rename/repass are re-stored
		// with the phone through the three-argument updatausers.
		showProcess("绑定中..");

		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("account", account);
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		http.Bpost(XmwTimeData.getInstance().bindPhone_url, params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				dismissProcess();
				try {
					if (code == 1001) {
						showMessage("请求超时");
						return;
					}
					if (code == 1002) {
						showMessage("网络连接失败");
						return;
					}
					if (code == 200) {
						showMessage("绑定成功");
						updatausers(rename, repass, mobile);
					} else {
						JSONObject jsonObject = new JSONObject(content);
						String error_des = jsonObject.optString("error_description", "");
						showMessage(error_des);
					}
				} catch (Exception e) {
					showMessage("网络连接失败");
					e.printStackTrace();
				}

			}
		});
	}

	// 重置密码//
	private void resetpass(final String newname, final String Phone, String yanz, final String newpass) {

		// The reply's "username" names the account, since the reset form sends none; it is stored
		// with the new password and phone and the login panel is shown filled. Progress is hidden
		// after every outcome.
		showProcess("修改中..");

		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("mobile", Phone);// 手机号//
		params.put("captcha", yanz);
		params.put("password", newpass);
		if (newname != null) {
			params.put("username", newname);
		}

		http.Bpost(accountfind, params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(content);
						repass = newpass;
						rename = jsonObject.optString("username");
						updatausers(rename, repass, Phone);
						regtologin();
					} catch (JSONException e) {
						showMessage("网络连接失败");
						e.printStackTrace();
					}

					break;

				case 1001:
					showMessage("请求超时");

					break;
				case 1002:
					Log.e("1002 : ", content);
					showMessage("网络连接失败");
					break;
				default:
					try {
						JSONObject jsonObject = new JSONObject(content);
						String error_des = jsonObject.optString("error_description", "");
						showMessage(error_des);
					} catch (JSONException e) {
						showMessage("网络连接失败");
						e.printStackTrace();
					}
					break;
				}
				dismissProcess();
			}
		});
	}

	private LinearLayout ll_regist_title;
	private RelativeLayout rl_regist_phone_title;
	private RelativeLayout rl_findtype_title;
	private RelativeLayout rl_find_psw_title;
	private LinearLayout phonefind;
	private RelativeLayout find_pwd_btn;
	private RelativeLayout rl_help_title;
	private LinearLayout xmwhelp_back, xmw_help;
	private TextView tv_xmwhelp_back;

	public View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doClick(v);
		}
	};

	/**
	 * Taps within 1000 ms of the previous one are dropped through Tools.isFastClick; otherwise the
	 * source is matched by reference against the stored views.
	 */
	public void doClick(View v) {
		if(Tools.isFastClick(1000)){
			XmwLog.i("请勿重复点击");
			return;
		}
		if (v == onekey) {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			// Guest one-tap runs fast registration, which then logs straight in through message 7.
			doRegister(null, null, null, true);
		} else if (v == hasAccount) {
			setView(Login_resource2);
		} else if (v == guest_login_bottom1) {
			setView(R.id.register_phone);
		} else if (v == guest_login_bottom2) {
			setView(Regist_resource);
		} else if (v == Login_btn) {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			String name = name_tv.getText().toString();
			String pwd = pwd_tv.getText().toString();
			if (checkEditText(name, pwd))
				doLogin(name, pwd);
		} else if (v == userlogin_bottom1) {
			setView(R.id.register_phone);
		} else if (v == userlogin_bottom2) {
			setView(Regist_resource);
		} else if (v == userlogin_bottom3) {
			setView(findtype_resource);
		} 
		// 注册相关//
		else if (v == register_btn) {
			String name = rename_tv.getText().toString();
			String phone = null;
			String pwd = repwd_tv.getText().toString();
			if (checkEditText(name, pwd))
				doRegister(name, phone, pwd, false);
		} else if (v == register_user_bottom1) {
			setView(R.id.register_phone);
		} else if (v == register_user_bottom2) {
			setView(Login_resource2);
		} else if (v == tv_agreement) {
			Intent i = new Intent();
			i.putExtra("title", "平台用户协议");
			i.putExtra("titleurl", XmwTimeData.getInstance().regist_agreement_url);
			i.setClass(con, AccountActivity.class);
			startActivity(i);
		} else if (v == tv_agreement2) {
			Intent i = new Intent();
			i.putExtra("title", "平台用户协议");
			i.putExtra("titleurl", XmwTimeData.getInstance().regist_agreement_url);
			i.setClass(con, AccountActivity.class);
			startActivity(i);
		} else if (v == rephone_btn) {
			// Phone signup trims all three fields and checks only that none is empty here; the
			// server validates the rest.
			String rephonenumber = rephone_number.getText().toString().trim();
			String rephonecode = rephone_code.getText().toString().trim();
			String rephonepw = rephone_pw.getText().toString().trim();

			if (rephonenumber.equalsIgnoreCase("")) {
				showMessage("手机号不能为空");
				return;
			}
			if (rephonecode.equalsIgnoreCase("")) {
				showMessage("验证码不能为空");
				return;
			}

			if (rephonepw.equalsIgnoreCase("")) {
				showMessage("密码不能为空");
				return;
			}
			phoneRegister(rephonenumber, rephonepw, XmwTimeData.getInstance().OAppId, rephonecode);

		} else if (v == register_phone_bottom_1) {
			setView(Regist_resource);
		} else if (v == register_phone_bottom_2) {
			setView(Login_resource2);
		} else if (v == back_page_register_phone || v == back_page_register_name) {
			backView(Login_resource2);
		} else if (v == back_page_login) {
			backView(Login_resource);
		} else if (v == xmw_bind_back) {
			handler.sendEmptyMessage(15);
		} else if (v == xmw_bind_btn) {
			String mobile = xmw_bind_et1.getText().toString();// 绑定输入框//
			String captcha = xmw_bind_et2.getText().toString();
			if (mobile.equalsIgnoreCase("")) {
				showMessage("手机号不能为空");
				return;
			}
			if (captcha.equalsIgnoreCase("")) {
				showMessage("验证码不能为空");
				return;
			}

			bindphone(con, rename, mobile, captcha);
		}
		// 手机注册的验证码获取//
		else if (v == rephone_send) {
			getPhoneCode(XmwTimeData.getInstance().OAppId, false, rephone_send, rephone_number, "xmwSregister");
		}
		// 找回密码的验证码获取//
		else if (v == cGetcode) {
			getPhoneCode(XmwTimeData.getInstance().OAppId, true, cGetcode, xmw_phone, "xmwSFind");
		}
		// 绑定手机获取验证码//
		else if (v == xmw_bind_getcode) {
			getPhoneCode(XmwTimeData.getInstance().OAppId, false, xmw_bind_getcode, xmw_bind_et1, "xmwSBind");
		}
	}

	/**
	 * 校验用户名和密码的输入。
	 */
	public boolean checkEditText(String name, String pwd) {
		if ("".equalsIgnoreCase(name)) {
			showMessage("用户名不能为空!");
			return false;
		}
		if (name.length() < 6) {
			showMessage("用户名不能少于6位!");
			return false;
		}
		if ("".equalsIgnoreCase(pwd)) {
			showMessage("密码不能为空!");
			return false;
		}
		if (pwd.length() < 6) {
			showMessage("密码不能少于6位!");
			return false;
		}
		return true;
	}

	/**
	 * Returns false so the name field still gets focus and the keyboard after the dropdown closes.
	 */
	public View.OnTouchListener myOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				jiantou.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			return false;
		}
	};
	public XmwEditText.OndelTouched myOndelTouched = new XmwEditText.OndelTouched() {

		@Override
		public void onItemOntouch() {
			pwd_tv.setText("");
		}
	};

	/**
	 * Real-name prompt on XmwMatrix's context. With isMast the positive button kills background
	 * processes for this package and then this process; without it, it just closes. The negative
	 * button opens RealNameAuthActivity with the access_token and agent_id in the URL, passing
	 * isMast along.
	 */
	private void showDialog(boolean isMast) {
		final WKDialog d = new WKDialog(XmwMatrix.getInstance().mcontext, "实名认证提示", "为了您的游戏安全，以及为您提供更好的服务，请进行实名制认证");
		if (isMast) {
			d.setButtonText("立即实名", "退出游戏");
		} else {
			d.setButtonText("立即实名", "稍后再说");
		}
		d.setCancelable(false);

		d.setPositiveButton(new View.OnClickListener() {

					public void onClick(View v) {
						if (isMast) {
							d.dismiss();
							ActivityManager manager = (ActivityManager) XmwMatrix.getInstance().mcontext
									.getSystemService(Context.ACTIVITY_SERVICE);
							manager.killBackgroundProcesses(getPackageName());
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							d.dismiss();
						}

					}
				});

		d.setNegitiveButton(new View.OnClickListener() {

					public void onClick(View v) {
						d.dismiss();
						Intent i = new Intent(XmwLoginActivity.this, RealNameAuthActivity.class);
						i.putExtra("url", "https://m.sdkhost.example/sdk/v1/users/real_name" + "?access_token="
								+ XmwTimeData.getInstance().access_token + "&agent_id="
								+ XmwTimeData.getInstance().agent_id);
						i.putExtra("isMast", isMast);
						startActivity(i);
					}
				});

		d.show();

	}

}
