/*
 * Runs one dialog-sized screen that shows a different section depending on the "title" extra: a
 * FAQ list, phone verification and change, password change by SMS code, paged announcement, news
 * and gift lists, a two-tab bill list, pay-password settings, phone binding and login-password
 * reset. initViews sizes the frame, reveals only the matching section and wires its listeners;
 * those listeners check input and call request methods that go through the AsyncHttpConnection
 * singleton to ahost or ohost endpoints. Response handlers hand their view changes to
 * runOnUiThread, through showMessage, setListUI, setXFListUI, gotoSetUI2 and setChangePhoneUI2.
 * The paged lists share page and canLoadMore, and the adapters read the row lists directly.
 * Session values such as mobile, account, tokens and pay-password flags are read from
 * XmwTimeData.getInstance(), and some of them are written back to it.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.data.XmwTimeData;
import com.calribex.model.CommentQuestion;
import com.calribex.model.GGBean;
import com.calribex.model.GiftBean;
import com.calribex.model.OrderBean;
import com.calribex.model.ZXBean;
import com.calribex.util.AppUtilConstants;
import com.calribex.util.New;
import com.calribex.util.Tools;
import com.calribex.view.RectangleView;
import com.calribex.view.SlideSwitch;
import com.calribex.view.XmwEditText;
import com.calribex.view.pullreflash.PullToRefreshBase;
import com.calribex.view.pullreflash.PullToRefreshListView;

import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose visible section and behaviour are chosen once in initViews from the title extra.
 * Many fields below are assigned only in the branch for one title and stay null on every other
 * screen, so code that runs for one title must not touch another title's views.
 */
public class CommentActivity extends Activity {

	private LinearLayout xmwhelp_back;// 返回按钮
	private TextView tv_title;
	/**
	 * Drives every branch in initViews and in the pull-to-refresh listeners. It is compared with
	 * fixed Chinese labels, so a title outside that set shows only the header and the empty list
	 * container.
	 */
	private String title;
	private XmwEditText xmw_phone;
	private XmwEditText get_code;
	private Button cre_getcode;
	private RelativeLayout change_phone_btn;
	private TextView tv_change_phone;
	private XmwEditText find_pwd;
	/**
	 * Read from the "type" extra only on the "验证手机号" screen. "1" is the phone-change flow and "2"
	 * the password-change flow; checkCode and setChangePhoneUI2 both branch on it later.
	 */
	private String change_type;
	/**
	 * key_old, key_new and key_new1 are the six-character entries taken from the hidden inputs by
	 * setKey and setKey1. key_old holds the first-step entry, key_new the entry made after tv_next
	 * changes label, and key_new1 the repeat row. Each is assigned only when exactly six
	 * characters have been typed.
	 */
	private String key_old;
	private String key_new;
	private String key_new1;
	private String key_temp;
	private String key_temp1;
	/**
	 * EditTexts whose text is mirrored as dots into tv_1..tv_6 and tv_11..tv_16 by their
	 * TextWatchers. Long-click is turned off for them in initViews.
	 */
	private EditText editHide;
	private EditText editHide1;
	private TextView tv_set_info;
	/**
	 * old_code and phone are stored by checkCodeGet once the server accepts the code. The
	 * password-change confirm step then sends them to checkCode.
	 */
	private String old_code;
	private String phone;
	/**
	 * Shared by the pay-password reset form and the login-password reset form; each click
	 * overwrites them with the trimmed field values.
	 */
	private String pay_key_Login;
	private String new_pay_pwd;
	private RelativeLayout change_success_btn;
	private XmwEditText find_pay_password;
	private XmwEditText new_pay_password;
	private RelativeLayout reset_login_success_btn;
	private XmwEditText find_reset_login_password;
	private XmwEditText new_reset_login_password;

	/**
	 * Set by checkCode after the first phone-change step succeeds. The second step sends it as
	 * old_mobile and compares it with the account to decide whether the stored login is renamed.
	 */
	private String old_phone;
	private TextView xmw_old_phone;
	/**
	 * Bill tab selector. 1 loads purchases (type 0 in loadXFList) and shows cost; any other value
	 * loads orders and shows total. MyOrderAdapter reads it each time it draws a row.
	 */
	private int xf = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_user_comment);
		// A missing extra gives null here, and TextUtils.isEmpty treats null and "" alike.
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			// onBackPressed only requests finishing, so return before initViews reads the title.
			onBackPressed();
			return;
		}
		// Set only after the title check passes; nothing in this class clears it.
		instance = this;
		initViews();

	}

	/**
	 * 当Activity显示出来后，每次都会调用onResume方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 当Activity不能交互后，调用onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	private TextView tv_mm_coin;
	private TextView tv_connect_kf;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private TextView tv_11;
	private TextView tv_12;
	private TextView tv_13;
	private TextView tv_14;
	private TextView tv_15;
	private TextView tv_16;

	private TextView tv_next;
	private LinearLayout ll_prl;
	private LinearLayout ll_pay_kf;

	private LinearLayout ll_pay_set_first;
	private LinearLayout ll_psw_set;

	public static CommentActivity instance;
	/**
	 * True while the phone-change flow is on its first step, where the masked stored number is
	 * shown and sent. setChangePhoneUI2 sets it false, so later clicks read the new number typed
	 * into xmw_phone.
	 */
	public boolean isShowOldPhone = true;

	private ImageView tv_back;// 头部返回按钮
	private ImageView tv_close;// 头部关闭按钮

	private TextView tv_psw_des;
	private TextView tv_psw_des2;
	private LinearLayout ll_repeat_psw;

	private LinearLayout ll_root;
	private LinearLayout ll_root1;
	private Window window;
	private TextView tv_mm_text;
	private TextView tv_zf_text;

	private SlideSwitch switch_btn;
	private LinearLayout ll_content;

	/**
	 * Pull-to-refresh list shared by the announcement, news and gift screens; lv is its inner
	 * ListView, and each screen sets its own adapter on it.
	 */
	private PullToRefreshListView prl;
	private ListView lv;
	private TextView tv_null;
	/**
	 * Row data per list, each row a String map with the keys its load method fills. The adapters
	 * index into these same lists, so notifyDataSetChanged must follow every change before the
	 * list is drawn again.
	 */
	private List<Map<String, String>> GGgroupData;
	private List<Map<String, String>> ZXgroupData;
	private List<Map<String, String>> GiftgroupData;
	private List<Map<String, String>> OrdergroupData;

	/**
	 * Shared by every paged list on this screen. It is set false when a page returns fewer than 10
	 * items and set back to true when a list starts over from page 1.
	 */
	private boolean canLoadMore = true;
	/**
	 * Page number shared by every paged list. A pull-down sets it to 1, and a pull-up adds one
	 * before its request goes out.
	 */
	private int page = 1;
	private MyGGAdapter gGadpater;
	private MyZXAdpater zXadpater;
	private MyGiftAdapter giftGadpater;
	private MyOrderAdapter orderAdapter;

	/**
	 * Bill list with its own ListView and empty text. It is refreshed through onXFRefreshComplete
	 * rather than onRefreshComplete.
	 */
	private PullToRefreshListView prl_xf;
	private ListView lv_xf;
	private TextView tv_xf_null;

	/**
	 * Sizes the dialog frame, then builds only the section for the current title. It must run
	 * after setContentView. The "验证手机号" and "设置" branches also read the "type" extra and compare
	 * it with equals, so that extra has to be present for them.
	 */
	private void initViews() {
		window = getWindow();
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
		// These casts need ll_root's parent to be a LinearLayout and ll_root1's parent a
		// FrameLayout; any other parent throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
		android.widget.FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll_root1.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// rect.top is the top of the visible window frame. It is subtracted so that the box takes
		// a share of the usable height instead of the full display height.
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Example: portrait with heightPixels 1920, rect.top 60 and widthPixels 1080 gives a
		// height of (1920-60)*69/100 = 1283 and a width of 1080*85/100 = 918. Landscape uses 81%
		// of the height and 80% of the width. Integer division truncates both.
		if (XmwTimeData.getInstance().islandscape) {
			params.height = (dm.heightPixels - rect.top) * 81 / 100;
			params.width = dm.widthPixels * 8 / 10;
		} else {
			params.height = (dm.heightPixels - rect.top) * 69 / 100;
			params.width = dm.widthPixels * 85 / 100;
		}
		params1.gravity = Gravity.CENTER;
		params.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(params);
		ll_root1.setLayoutParams(params1);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_close = (ImageView) findViewById(R.id.tv_close);
		tv_title.setText(title);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentActivity.this.onBackPressed();
			}
		});

		// Result 100 tells the caller to close too; onActivityResult below passes the same code
		// upward, so one close tap can unwind a chain of these screens.
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(100);
				finish();
			}
		});

		ll_prl = (LinearLayout) findViewById(R.id.ll_prl);
		ll_prl.setVisibility(View.VISIBLE);
		prl = (PullToRefreshListView) findViewById(R.id.prl);
		GGgroupData = New.list();
		ZXgroupData = New.list();
		GiftgroupData = New.list();
		OrdergroupData = New.list();
		// Pull-down restarts the current list at page 1 and pull-up asks for the next page. Titles
		// other than the three list titles ignore both gestures.
		prl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (title.equals("资讯")) {
					loadGGorZX(1, false);
				} else if (title.equals("公告")) {
					loadGGorZX(0, false);
				} else if (title.equals("礼包")) {
					loadGift(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (title.equals("资讯")) {
					loadGGorZX(1, true);
				} else if (title.equals("公告")) {
					loadGGorZX(0, true);
				} else if (title.equals("礼包")) {
					loadGift(true);
				}
			}
		});

		lv = prl.getRefreshableView();
		lv.setDivider(new ColorDrawable(0xff999999));
		lv.setDividerHeight(1);
		tv_null = (TextView) findViewById(R.id.tv_null);
		tv_xf_null = (TextView) findViewById(R.id.tv_xf_null);
		// 账单
		prl_xf = (PullToRefreshListView) findViewById(R.id.prl_xf);
		lv_xf = prl_xf.getRefreshableView();
		lv_xf.setDivider(new ColorDrawable(0xfff5f5f5));
		lv_xf.setDividerHeight(5);
		// The bill list ignores the title and picks its endpoint from xf. Tab 1 (purchases) maps
		// to loadXFList type 0, and any other value maps to orders.
		prl_xf.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (xf == 1) {
					loadXFList(0, false);
				} else {
					loadXFList(1, false);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (xf == 1) {
					loadXFList(0, true);
				} else {
					loadXFList(1, true);
				}

			}
		});

		if (title.equals("客服")) {
			loadData();
		} else if (title.equals("验证手机号")) {
			// Must be non-null, because equals is called on it directly.
			change_type = getIntent().getStringExtra("type");
			if (change_type.equals("1")) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll_change_phone);
				ll.setVisibility(View.VISIBLE);
				if (isShowOldPhone) {
					xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
					xmw_phone.setVisibility(View.GONE);
					xmw_old_phone = (TextView) findViewById(R.id.xmw_old_phone);
					xmw_old_phone.setVisibility(View.VISIBLE);
					// Masks the stored number to its first three and last four characters; for
					// example 13812345678 becomes 138****5678. mobile must have at least 11
					// characters, or substring throws.
					xmw_old_phone.setText(new StringBuilder(
							XmwTimeData.getInstance().mobile.substring(0, 3))
							.append("****")
							.append(XmwTimeData.getInstance().mobile.substring(7, 11))
							.toString());
				} else {
					xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
					xmw_phone.setVisibility(View.VISIBLE);
					xmw_old_phone = (TextView) findViewById(R.id.xmw_old_phone);
					xmw_old_phone.setVisibility(View.GONE);
				}

				get_code = (XmwEditText) findViewById(R.id.get_code);
				find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
				find_pwd.setVisibility(View.GONE);
				cre_getcode = (Button) findViewById(R.id.cre_getcode);
				change_phone_btn = (RelativeLayout) findViewById(R.id.change_phone_btn);
				tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
				// Checks the number with Tools.isMobileNO and requires a code. checkCode then
				// chooses the remove step or the change step from the button label.
				change_phone_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String mobile = null;
						if (isShowOldPhone) {
							mobile = XmwTimeData.getInstance().mobile;
						} else {
							mobile = xmw_phone.getText().toString().trim();
						}
						String code = get_code.getText().toString().trim();
						if (TextUtils.isEmpty(mobile) || !Tools.isMobileNO(mobile) || TextUtils.isEmpty(code)) {
							showMessage("手机号或验证码不能为空");
						} else {
							checkCode(mobile, code, null);
						}

					}
				});
				// The button label tells the step. On "下一步" it requests a code of kind 1 with
				// is_verified true for the stored number; after the label changes it sends
				// ischange 0, which adds no type, with is_verified false for the typed new number.
				cre_getcode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String type = tv_change_phone.getText().toString().trim();
						String mobile = null;
						if (isShowOldPhone) {
							mobile = XmwTimeData.getInstance().mobile;
						} else {
							mobile = xmw_phone.getText().toString().trim();
						}
						if (type.equals("下一步")) {
							if (TextUtils.isEmpty(mobile) || !Tools.isMobileNO(mobile)) {
								showMessage("手机号不能为空或输入有误");
							} else {
								getCode(mobile, cre_getcode, true, 1);
							}
						} else {
							if (TextUtils.isEmpty(mobile) || !Tools.isMobileNO(mobile)) {
								showMessage("手机号不能为空或输入有误");
							} else {
								getCode(mobile, cre_getcode, false, 0);
							}
						}
					}
				});
			} else if (change_type.equals("2")) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll_change_phone);
				ll.setVisibility(View.VISIBLE);
				xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
				xmw_phone.setVisibility(View.GONE);
				xmw_old_phone = (TextView) findViewById(R.id.xmw_old_phone);
				xmw_old_phone.setVisibility(View.VISIBLE);
				xmw_old_phone.setText(new StringBuilder(XmwTimeData.getInstance().mobile
						.substring(0, 3)).append("****")
						.append(XmwTimeData.getInstance().mobile.substring(7, 11)).toString());

				tv_title.setText("修改密码");
				xmw_phone.setHint("请输入账号绑定的手机号");
				get_code = (XmwEditText) findViewById(R.id.get_code);
				find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
				find_pwd.setVisibility(View.GONE);
				cre_getcode = (Button) findViewById(R.id.cre_getcode);
				change_phone_btn = (RelativeLayout) findViewById(R.id.change_phone_btn);
				tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
				// Two-phase button. On "下一步" the code goes to checkCodeGet, which stores old_code
				// and phone and relabels the button. After that, get_code and find_pwd hold the
				// new password and its repeat; both must be non-empty and equal before checkCode
				// posts the reset.
				change_phone_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String type = tv_change_phone.getText().toString().trim();
						if (type.equals("下一步")) {
							String mobile = XmwTimeData.getInstance().mobile;
							String code = get_code.getText().toString().trim();
							if (TextUtils.isEmpty(mobile) || !Tools.isMobileNO(mobile)
									|| TextUtils.isEmpty(code)) {
								showMessage("手机号或验证码不能为空");
							} else {
								checkCodeGet(mobile, code);
							}
						} else {
							// Switches both fields to plain-text input on every confirm click,
							// before their values are read.
							get_code.setInputType(InputType.TYPE_CLASS_TEXT);
							find_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
							String mobile = XmwTimeData.getInstance().mobile;
							String code = get_code.getText().toString().trim();
							String psw = find_pwd.getText().toString().trim();
							if (TextUtils.isEmpty(old_code)
									|| TextUtils.isEmpty(psw)
									|| TextUtils.isEmpty(code) || !psw.equals(code)) {
								showMessage("新密码不能为空或两次输入密码不一致");
							} else {
								// Sends the number and code saved by checkCodeGet, not the current
								// field contents.
								checkCode(phone, old_code, psw);
							}
						}
					}
				});
				cre_getcode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String type = tv_change_phone.getText().toString().trim();
						String mobile = XmwTimeData.getInstance().mobile;
						if (type.equals("下一步")) {
							if (TextUtils.isEmpty(mobile) || !Tools.isMobileNO(mobile)) {
								showMessage("手机号不能为空或输入有误");
							} else {
								// Password-change codes use kind 3. Once the label is no longer
								// "下一步", this button does nothing.
								getCode(mobile, cre_getcode, true, 3);
							}
						}
					}
				});
			}

		} else if (title.equals("公告") || title.equals("资讯")) {
			// No loader is called directly here; the first page depends on doPullRefreshing
			// reaching the pull-down callback registered above.
			if (title.equals("公告")) {
				gGadpater = new MyGGAdapter();
				lv.setAdapter(gGadpater);
				prl.doPullRefreshing(true, 500);
			} else {
				zXadpater = new MyZXAdpater();
				lv.setAdapter(zXadpater);
				prl.doPullRefreshing(true, 500);
			}
		} else if (title.equals("账单")) {// 账单
			// The bill screen opens on the purchases tab (xf = 1) and starts its first load
			// through prl_xf's refresh.
			orderAdapter = new MyOrderAdapter();
			lv_xf.setAdapter(orderAdapter);
			LinearLayout ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
			ll_bill.setVisibility(View.VISIBLE);
			WebView wb = (WebView) findViewById(R.id.wb_content);
			wb.setBackgroundColor(2);
			LinearLayout ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
			LinearLayout ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
			final TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
			final TextView tv_charge = (TextView) findViewById(R.id.tv_charge);
			xf = 1;
			prl_xf.doPullRefreshing(true, 500);
			// Each tab click switches which marker view shows, sets xf and restarts the bill list.
			// The pull-down load itself resets page and canLoadMore.
			ll_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_pay.setVisibility(View.VISIBLE);
					tv_charge.setVisibility(View.GONE);
					page = 0;
					xf = 1;
					prl_xf.doPullRefreshing(true, 500);
				}
			});
			ll_charge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_pay.setVisibility(View.GONE);
					tv_charge.setVisibility(View.VISIBLE);
					xf = 2;
					prl_xf.doPullRefreshing(true, 500);
				}
			});
		} else if (title.equals("设置")) {
			final String type = getIntent().getStringExtra("type");
			RelativeLayout ll_pay_set = (RelativeLayout) findViewById(R.id.ll_pay_set);
			ll_pay_set.setVisibility(View.VISIBLE);
			LinearLayout ll_set = (LinearLayout) findViewById(R.id.ll_set);

			ll_pay_set_first = (LinearLayout) findViewById(R.id.ll_pay_set_first);
			ll_psw_set = (LinearLayout) findViewById(R.id.ll_psw_set);

			xmwhelp_back = (LinearLayout) findViewById(R.id.xmwhelp_back);
			ll_pay_kf = (LinearLayout) findViewById(R.id.ll_pay_kf);

			ll_update_user = (LinearLayout) findViewById(R.id.ll_update_user);

			// Guest accounts get an upgrade entry that opens UpdataUserActivity with request 100.
			// A result of 99 hides the entry again in onActivityResult.
			if (XmwTimeData.getInstance().IS_GUEST) {
				ll_update_user.setVisibility(View.VISIBLE);
			} else {
				ll_update_user.setVisibility(View.GONE);
			}

			ll_update_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(CommentActivity.this,
							UpdataUserActivity.class);
					startActivityForResult(i, 100);
				}
			});

			tv_1 = (TextView) findViewById(R.id.tv_1);
			tv_2 = (TextView) findViewById(R.id.tv_2);
			tv_3 = (TextView) findViewById(R.id.tv_3);
			tv_4 = (TextView) findViewById(R.id.tv_4);
			tv_5 = (TextView) findViewById(R.id.tv_5);
			tv_6 = (TextView) findViewById(R.id.tv_6);
			tv_11 = (TextView) findViewById(R.id.tv_11);
			tv_12 = (TextView) findViewById(R.id.tv_12);
			tv_13 = (TextView) findViewById(R.id.tv_13);
			tv_14 = (TextView) findViewById(R.id.tv_14);
			tv_15 = (TextView) findViewById(R.id.tv_15);
			tv_16 = (TextView) findViewById(R.id.tv_16);
			tv_mm_coin = (TextView) findViewById(R.id.tv_mm_coin);
			tv_set_info = (TextView) findViewById(R.id.tv_set_info);
			// type must be non-null here as well; "1" shows the extra information line.
			if (type.equals("1")) {
				tv_set_info.setVisibility(View.VISIBLE);
			} else {
				tv_set_info.setVisibility(View.GONE);
			}
			tv_mm_coin.setText("(额度:"
					+ XmwTimeData.getInstance().small_amount + "元及以下)");
			xmw_helptencentnum = (TextView) findViewById(R.id.xmw_helptencentnum);
			tv_connect_kf = (TextView) findViewById(R.id.tv_connect_kf);

			// Stays hidden unless a pay password already exists; it is shown further down when
			// has_set_pay_password is not "0".
			tv_connect_kf.setVisibility(View.GONE);
			tv_connect_kf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The reset route depends on the verified-mobile flag. With "1", an SMS code
					// is sent to a typed number and a new six-character pay password is taken.
					// Otherwise the login password authorises the new pay password.
					if (XmwTimeData.getInstance().is_valid_mobile.equals("1")) {
						// 手机
						LinearLayout ll = (LinearLayout) findViewById(R.id.ll_change_phone);
						ll.setVisibility(View.VISIBLE);
						xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);

						find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
						tv_title.setText("重置支付密码");
						xmw_phone.setHint("请输入账号绑定的手机号");
						find_pwd.setHint("请输入新的支付密码");
						get_code = (XmwEditText) findViewById(R.id.get_code);

						change_phone_btn = (RelativeLayout) findViewById(R.id.change_phone_btn);
						tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
						tv_change_phone.setText("确定");

						cre_getcode = (Button) findViewById(R.id.cre_getcode);
						cre_getcode.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (TextUtils.isEmpty(xmw_phone.getText().toString().trim())
										|| !Tools.isMobileNO(xmw_phone.getText().toString()
												.trim())) {
									showMessage("手机号输入有误");
								} else {
									// ischange 0 sends no type parameter, with is_verified true.
									getCode(xmw_phone.getText().toString().trim(), cre_getcode, true, 0);
								}
							}
						});

						change_phone_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (TextUtils.isEmpty(xmw_phone.getText().toString().trim())
										|| TextUtils.isEmpty(get_code.getText().toString()
												.trim())) {
									showMessage("手机号或验证码不能为空");
								} else {
									// A new pay password is accepted only at exactly six
									// characters. The three values are sent untrimmed to
									// SetNewPayPassWord.
									if (TextUtils.isEmpty(find_pwd.getText().toString().trim())
											|| find_pwd.getText().length() != 6) {
										showMessage("支付密码必须为6位数");

									} else {
										SetNewPayPassWord(xmw_phone.getText().toString(), get_code.getText().toString(), find_pwd.getText().toString());
									}
								}
							}
						});
					} else {
						// 密码
						LinearLayout ll = (LinearLayout) findViewById(R.id.ll_change_pay_password);
						ll.setVisibility(View.VISIBLE);
						ll_psw_set.setVisibility(View.GONE);
						tv_title.setText("重置支付密码");
						find_pay_password = (XmwEditText) findViewById(R.id.find_pay_password);
						new_pay_password = (XmwEditText) findViewById(R.id.new_pay_password);

						find_pay_password.setHint("请输入登录密码");
						new_pay_password.setHint("请输入新的支付密码");
						change_success_btn = (RelativeLayout) findViewById(R.id.change_success_btn);
						change_success_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								pay_key_Login = find_pay_password.getText().toString().trim();
								new_pay_pwd = new_pay_password.getText().toString().trim();

								// isFastClick stops repeated submissions. It runs after the fields
								// are read and before any request is sent.
								if (com.calribex.control.Tools.isFastClick()) {
									XmwLog.i("xmw_paygo.setOn----->请不要重复点击支付按钮");
									return;
								}

								if (TextUtils.isEmpty(pay_key_Login)) {
									showMessage("请您输入正确的登录密码");
								} else if (!TextUtils.isEmpty(new_pay_pwd)) {
									SetPayPassword(pay_key_Login, new_pay_pwd);
								} else {
									showMessage("请输入新的支付密码");
								}
							}
						});
					}
				}
			});

			xmw_helptencentnum
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppUtilConstants.QQ(CommentActivity.this,
									XmwTimeData.getInstance().KFQQ);
						}
					});

			xmwhelp_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			tv_mm_text = (TextView) findViewById(R.id.tv_mm_text);
			tv_zf_text = (TextView) findViewById(R.id.tv_zf_text);
			tv_psw_des = (TextView) findViewById(R.id.tv_psw_des);
			tv_psw_des2 = (TextView) findViewById(R.id.tv_psw_des2);
			ll_repeat_psw = (LinearLayout) findViewById(R.id.ll_repeat_psw);

			RelativeLayout rl_next = (RelativeLayout) findViewById(R.id.rl_next);
			tv_next = (TextView) findViewById(R.id.tv_next);

			// has_set_pay_password "0" means first-time setup: the same six characters are entered
			// twice. Otherwise the old password is checked by the server before the new one is
			// entered twice.
			if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
				tv_zf_text.setText("设置支付密码");
			} else {
				xmw_helptencentnum.setText(new StringBuilder("客服QQ:")
						.append(XmwTimeData.getInstance().KFQQ)
						.toString());
				xmw_helptencentnum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_zf_text.setText("修改支付密码");
				tv_psw_des.setText("请输入6位原支付密码");
				tv_connect_kf.setVisibility(View.VISIBLE);
			}
			// tv_next's label marks the step: "下一步" first, "确认" after gotoSetUI2. In setup mode
			// key_old and key_new must match. In change mode key_old goes to verifyPassword, and
			// then key_new and key_new1 must match.
			rl_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = tv_next.getText().toString().trim();
					if (type.equals("下一步")) {
						if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
							if (!TextUtils.isEmpty(key_old)) {
								gotoSetUI2(0);
							} else {
								showMessage("请先设置完当前6位数字密码");
							}
						} else {
							verifyPassword(key_old);
						}
					} else {
						if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
							if (!TextUtils.isEmpty(key_old)
									&& !TextUtils.isEmpty(key_new)
									&& key_old.equals(key_new)) {
								setPass(key_new);
							} else {
								showMessage("两次输入密码不相同");
							}
						} else {
							if (!TextUtils.isEmpty(key_new)
									&& !TextUtils.isEmpty(key_new1)
									&& key_new.equals(key_new1)) {
								setPass(key_new1);
							} else {
								showMessage("两次输入密码不相同");
							}
						}
					}
				}
			});

			editHide = (EditText) findViewById(R.id.editHide);
			editHide1 = (EditText) findViewById(R.id.editHide1);
			editHide.setLongClickable(false);
			editHide1.setLongClickable(false);
			editHide.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit rewrites key_temp and redraws all six cells, so deleting a
					// character clears its dot as well.
					key_temp = s.toString();
					setKey();
				}
			});

			editHide1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					key_temp1 = s.toString();
					setKey1();
				}
			});

			switch_btn = (SlideSwitch) findViewById(R.id.switch_btn);
			Log.e("comment",
					XmwTimeData.getInstance().required_pay_password);
			// The switch starts from the stored flag; "1" means small-amount password-free pay is
			// on.
			if (XmwTimeData.getInstance().required_pay_password.equals("1")) {
				switch_btn.setState(true);
			} else {
				switch_btn.setState(false);
			}

			// Opening the switch without a pay password moves it back off and shows a hint.
			// Closing in that state sends nothing. Otherwise putMMPay sends the request, and the
			// stored flag follows the server's reply.
			switch_btn.setSlideListener(new SlideSwitch.SlideListener() {

				@Override
				public void open() {
					if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
						switch_btn.setState(false);
						showMessage("请先设置支付密码，再开启小额免密支付功能。");
					} else {
						putMMPay("1");
					}
				}

				@Override
				public void close() {
					if (!XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
						putMMPay("0");
					}
				}
			});

			// Opens the password entry panel of the settings section.
			ll_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoSetUI();
				}
			});

		} else if (title.equals("礼包")) {
			giftGadpater = new MyGiftAdapter();
			lv.setAdapter(giftGadpater);
			prl.doPullRefreshing(true, 500);
		} else if (title.equals("绑定手机号")) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_change_phone);
			ll.setVisibility(View.VISIBLE);
			xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
			xmw_phone.setHint("请输入手机号");
			get_code = (XmwEditText) findViewById(R.id.get_code);
			find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
			find_pwd.setVisibility(View.GONE);
			cre_getcode = (Button) findViewById(R.id.cre_getcode);
			change_phone_btn = (RelativeLayout) findViewById(R.id.change_phone_btn);
			tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);

			// Binding takes no second step, so the action label reads "确定" from the start.
			tv_change_phone.setText("确定");
			cre_getcode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(xmw_phone.getText().toString().trim())
							|| !Tools.isMobileNO(xmw_phone.getText().toString().trim())) {
						showMessage("手机号输入有误");
					} else {
						// Binding codes use kind 2 with is_verified false.
						getCode(xmw_phone.getText().toString().trim(), cre_getcode, false, 2);
					}
				}
			});

			// Here the click is taken on the label view tv_change_phone, not on change_phone_btn
			// as in the other flows.
			tv_change_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(xmw_phone.getText().toString().trim())
							|| TextUtils.isEmpty(get_code.getText().toString().trim())) {
						showMessage("手机号或验证码不能为空");
					} else {
						bindPhone(xmw_phone.getText().toString().trim(), get_code.getText().toString().trim());
					}
				}
			});

		} else if (title.equals("重置登录密码")) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_reset_login_password);
			ll.setVisibility(View.VISIBLE);
			tv_title.setText("重置登录密码");
			find_reset_login_password = (XmwEditText) findViewById(R.id.find_reset_login_password);
			new_reset_login_password = (XmwEditText) findViewById(R.id.new_reset_login_password);

			find_reset_login_password.setHint("请输入登录密码");
			new_reset_login_password.setHint("请输入新的登录密码");
			reset_login_success_btn = (RelativeLayout) findViewById(R.id.reset_login_success_btn);
			reset_login_success_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pay_key_Login = find_reset_login_password.getText().toString().trim();
					new_pay_pwd = new_reset_login_password.getText().toString().trim();

					if (com.calribex.control.Tools.isFastClick()) {
						XmwLog.i("xmw_paygo.setOn----->请不要重复点击支付按钮");
						return;
					}

					if (TextUtils.isEmpty(pay_key_Login)) {
						showMessage("请您输入正确的登录密码");
					} else if (!TextUtils.isEmpty(new_pay_pwd)) {
						// Both fields must be non-empty before the reset request goes out.
						SetNewLoginPassword(pay_key_Login, new_pay_pwd);
					} else {
						showMessage("请输入新的支付密码");
					}
				}
			});
		}
	}

	/**
	 * Posts the current and new login password for the account to /users/password. A "timeout"
	 * body is ignored. On 200, a reply carrying an id counts as success; an error of
	 * "login_password" means the old password was wrong. Other non-200 replies show the server's
	 * error_description.
	 */
	private void SetNewLoginPassword(String psw, final String new_psw) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("password", psw);
		params.put("reset", new_psw);
		http.Bpost(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/users/password").toString(),
				params, new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("SetNewLoginPassword", new StringBuilder(String.valueOf(content))
								.append("  code = ").append(code).append("  url = ")
								.append(url).append("  account = ")
								.append(XmwTimeData.getInstance().account).toString());
						if (content.equals("timeout")) {
						} else {
							if (code == 200) {
								try {
									JSONObject object = new JSONObject(content);
									String status = object.optString("id", "");
									String error = object.optString("error", "");
									if (!TextUtils.isEmpty(status)) {
										// Needs XmwLoginActivity.con to hold an XmwLoginActivity
										// for this cast. The new password is passed on so the
										// saved credentials match the account.
										showMessage("设置成功");
										((XmwLoginActivity) XmwLoginActivity.con).updatausers(
												XmwTimeData.getInstance().account, new_psw);
										finish();
									} else if (error.equals("login_password")) {
										showMessage("原密码错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							} else {
								try {
									JSONObject object = new JSONObject(content);
									String error = object.optString("error", "");
									String error_description = object.optString("error_description", "");
									if (error.equals("login_password")) {
										showMessage("原密码错误");
									} else {
										showMessage(error_description);
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							}
						}
					}
				});
	}

	/**
	 * Success is judged by the reply carrying an 11-character mobile, whatever the HTTP code. That
	 * number replaces the session mobile, and result 99 tells the caller the binding changed.
	 */
	protected void bindPhone(String phone, String code) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("mobile", phone);
		params.put("captcha", code);
		http.Bpost(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/users/mobile/confirm").toString(), params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				if (!content.equals("timeout")) {
					try {
						JSONObject object = new JSONObject(content);
						String mobile = object.optString("mobile", "");
						if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
							showMessage("绑定手机号成功");
							XmwTimeData.getInstance().mobile = mobile;
							setResult(99);
							finish();
						} else {
							String error = object.optString("error_description", "绑定失败,请稍后再试");
							showMessage(error);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("绑定失败,请稍后再试");
					}
				}
			}
		});
	}

	/**
	 * 支付密码验证是否正确
	 */
	private void verifyPassword(String psw) {
		// Only a 200 reply whose status is "success" moves on to the new-password step through
		// gotoSetUI2(1). Any other code or status reports a wrong old password, and a "timeout"
		// body does nothing.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("password", psw);
		http.Bpost(
				new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/users/payments/verifypassword").toString(),
				params, new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						if (content.equals("timeout")) {

						} else {
							if (code == 200) {
								try {
									JSONObject object = new JSONObject(content);
									String status = object.optString("status", "");
									if (!TextUtils.isEmpty(status) && status.equals("success")) {
										gotoSetUI2(1);
									} else {
										showMessage("原密码错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							} else {
								showMessage("原密码错误");
							}
						}
					}
				});
	}

	/**
	 * Resets the pay password by proving the login password. It uses the same
	 * /users/payments/password/reset endpoint as SetNewPayPassWord, which proves the phone with an
	 * SMS code instead. Success closes the screen.
	 */
	private void SetPayPassword(String psw, final String pay_psw) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("login_password", psw);
		params.put("pay_password", pay_psw);
		http.Bpost(
				new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/users/payments/password/reset").toString(),
				params, new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						// Logs the raw reply and code under the tag SetPayPassword.
						Log.e("SetPayPassword", new StringBuilder(String.valueOf(content)).append("  code = ").append(code).toString());
						if (content.equals("timeout")) {
						} else {
							if (code == 200) {
								try {
									JSONObject object = new JSONObject(content);
									String status = object.optString("status", "");
									String error = object.optString("error", "");
									if (!TextUtils.isEmpty(status) && status.equals("success")) {
										showMessage("设置成功");
										finish();
									} else if (error.equals("login_password")) {
										showMessage("原密码错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							} else {
								try {
									JSONObject object = new JSONObject(content);
									String error = object.optString("error", "");
									String error_description = object.optString("error_description", "");
									if (error.equals("login_password")) {
										showMessage("原密码错误");
									} else {
										showMessage(error_description);
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							}
						}
					}
				});
	}

	private void SetNewPayPassWord(String phone, String code, final String pwd) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("mobile", phone);
		params.put("captcha", code);
		params.put("pay_password", pwd);
		http.Bpost(
				new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/users/payments/password/reset").toString(),
				params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						// Also logs under the tag SetPayPassword, sharing it with the method
						// above.
						Log.e("SetPayPassword", content);
						// There is no timeout check here. Any non-200 code falls to the default
						// branch, where a body that is not JSON shows a connection-failure
						// message.
						switch (code) {
							case 200:
								try {
									JSONObject object = new JSONObject(content);
									String status = object.optString("status", "");
									if (!TextUtils.isEmpty(status) && status.equals("success")) {
										showMessage("设置成功");
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
								break;
							default:
								try {
									JSONObject object = new JSONObject(content);
									String error_des = object.optString("error_description", "");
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

	/**
	 * Sends "1" to turn small-amount password-free pay on or "0" to turn it off.
	 * required_pay_password is then set from the status the server returns, not the one requested.
	 * A 200 reply without a status shows its error_description.
	 */
	protected void putMMPay(final String status) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("status", status);
		http.Bpost(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/users/payments/payStatus").toString(),
				params, new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						if (content.equals("timeout")) {

						} else {
							if (code == 200) {
								try {
									JSONObject object = new JSONObject(content);
									String status = object.optString("status", "");
									if (!TextUtils.isEmpty(status)) {
										if (status.equals("1")) {
											showMessage("已开启小额免密");
											XmwTimeData.getInstance().required_pay_password = "1";
										} else {
											XmwTimeData.getInstance().required_pay_password = "0";
											showMessage("已关闭小额免密");
										}
									} else {
										String error = object.optString("error_description", "设置出错,请稍后再试");
										showMessage(error);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showMessage("设置出错,请稍后再试");
								}
							}
						}
					}
				});
	}

	/**
	 * Sets or changes the pay password. On 200, a reply with user_id counts as success, and
	 * first-time setup flips has_set_pay_password to "1" so later visits show the change flow.
	 * Every 200 reply, success or not, hides the keyboard and closes the screen.
	 */
	private void setPass(String password) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("password", password);
		http.Bpost(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/users/payments/password").toString(), params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				if (content.equals("timeout")) {

				} else {
					if (code == 200) {
						try {
							JSONObject object = new JSONObject(content);
							String uid = object.optString("user_id", "");
							if (!TextUtils.isEmpty(uid)) {
								if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
									showMessage("设置成功");
									XmwTimeData.getInstance().has_set_pay_password = "1";
								} else {
									showMessage("修改成功");
								}
							} else {
								showMessage("设置出错,请稍后再试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("设置出错,请稍后再试");
						}
						// editHide is only assigned on the settings screen, which is the only
						// screen that calls setPass.
						HideKeyboard(editHide);
						finish();
					}
				}
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	public static void HideKeyboard(View v) {
		// Uses the view's window token to hide the soft keyboard, and only when an input method is
		// active.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Loads one page of the bill list: type 0 reads purchases and any other type reads orders.
	 * Both use the shared page and canLoadMore. Rows go into OrdergroupData with cost for
	 * purchases or total for orders, so the adapter must read the key that matches xf.
	 */
	private void loadXFList(final int type, final boolean isLoadMore) {
		String url = "";
		if (type == 0) {
			url = new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/purchases/latest").toString();
		} else {
			url = new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/orders/latest").toString();
		}
		if (isLoadMore) {
			// A pull-up after the last short page sends no request and only ends the refresh
			// state. For example, after a page of 7 rows canLoadMore is false, so the next pull-up
			// returns here.
			if (!canLoadMore) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onXFRefreshComplete();
					}
				});
				return;
			}
			// The next page number is worked out before the request goes out; the pull-down branch
			// shows that numbering starts at 1.
			page++;
		} else {
			page = 1;
			canLoadMore = true;
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("page", page);
		params.put("items", "10");
		http.Bget(url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				// A "timeout" body is reported to the user, and the list is still finished so the
				// pull indicator stops.
				if (content.equals("timeout")) {
					showMessage("请求超时");
					setXFListUI(0, null);
				} else {
					OrderBean bean = New.parse(content, OrderBean.class);
					// An empty or unparsable first page clears the rows (the other tab's too); a
					// later page keeps them.
					if (bean != null && bean.getData() != null
							&& bean.getData().size() > 0) {
						if (!isLoadMore) {
							OrdergroupData.clear();
						}
						// A page shorter than 10 rows ends paging. A page of exactly 10 keeps
						// paging on, so the next pull-up may get an empty page, which leaves the
						// existing rows in place.
						if (bean.getData().size() < 10) {
							canLoadMore = false;
						}
						for (OrderBean.Data info : bean.getData()) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("serial", info.getSerial());
							map.put("amount", info.getAmount());
							map.put("status", info.getStatus());
							if (type == 0) {
								map.put("cost", info.getCost());
							} else {
								map.put("total", info.getTotal());
							}
							OrdergroupData.add(map);
						}
						setXFListUI(0, bean);
					} else {
						if (!isLoadMore) {
							OrdergroupData.clear();
						}
						setXFListUI(0, bean);
					}
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. It ends the bill list's refresh state before anything else, so the
	 * indicator stops even for an empty reply, then redraws from OrdergroupData.
	 */
	private void setXFListUI(final int type, final OrderBean bean) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (type == 0) {
					onXFRefreshComplete();
					orderAdapter.notifyDataSetChanged();
					// With no data the pull still ends, and the empty text shows only when no rows are left.
					if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
						tv_xf_null.setVisibility(OrdergroupData.isEmpty() ? View.VISIBLE : View.GONE);
						return;
					}
					tv_xf_null.setVisibility(View.GONE);
				} else if (type == 1) {
					// This branch reads zXadpater, which exists only on the news screen.
					if (bean == null || bean.getData().size() <= 0) {
						tv_xf_null.setVisibility(View.VISIBLE);
						return;
					}
					onXFRefreshComplete();
					tv_xf_null.setVisibility(View.GONE);
					zXadpater.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Uses the same paging scheme as loadGGorZX against ohost's /cards, sending client id and
	 * access token. Each row stores the id, title, image url, total and remaining counts, usage
	 * text, card text, end time and draw flag that the adapter and detail screen read.
	 */
	private void loadGift(final boolean isLoadMore) {
		if (isLoadMore) {
			if (!canLoadMore) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onRefreshComplete();
					}
				});
				return;
			}
			page++;
		} else {
			page = 1;
			canLoadMore = true;
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("page", page);
		params.put("items", "10");
		http.get(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/cards").toString(), params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				if (content.equals("timeout")) {
					showMessage("请求超时");
					setListUI(2, null);
				} else {
					GiftBean bean = New.parse(content, GiftBean.class);
					if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
						if (!isLoadMore) {
							GiftgroupData.clear();
						}
						if (bean.getData().size() < 10) {
							canLoadMore = false;
						}
						for (GiftBean.Data info : bean.getData()) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", info.getId());
							map.put("title", info.getTitle());
							map.put("url", info.getTitlepic());
							map.put("all", info.getTotalnum());
							map.put("resum", info.getRenum());
							map.put("howuse", info.getHowuse());
							map.put("content", info.getCardtext());
							map.put("time", info.getEndtime());
							map.put("is_draw", info.getIs_draw());
							GiftgroupData.add(map);
						}
						setListUI(2, bean);
					} else {
						setListUI(2, bean);
					}
				}
			}
		});

	}

	/**
	 * Moves the pay-password panel to its confirm step. tv_next becomes "确认", which setKey reads
	 * to send the next full entry into key_new instead of key_old. Type 0 (first setup) shows one
	 * row; type 1 (change after verifyPassword) also shows the repeat row that feeds key_new1.
	 */
	protected void gotoSetUI2(final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (type == 0) {
					tv_connect_kf.setVisibility(View.GONE);
					ll_repeat_psw.setVisibility(View.GONE);
					tv_title.setText("确认支付密码");
					tv_psw_des.setText("请再次输入6位数支付密码");
					tv_next.setText("确认");
					ll_pay_set_first.setVisibility(View.GONE);
					ll_psw_set.setVisibility(View.VISIBLE);
					// Clearing editHide fires its watcher. key_temp is then cleared and setKey
					// called again, so the dots are empty before the second entry.
					editHide.setText("");
					key_temp = "";
					setKey();
				} else {
					tv_connect_kf.setVisibility(View.GONE);
					ll_repeat_psw.setVisibility(View.VISIBLE);
					tv_title.setText("确认支付密码");
					tv_psw_des.setText("请输入6位数新支付密码");
					tv_next.setText("确认");
					ll_pay_set_first.setVisibility(View.GONE);
					ll_psw_set.setVisibility(View.VISIBLE);
					editHide.setText("");
					key_temp = "";
					setKey();
				}
			}
		});
	}

	/**
	 * Redraws the six dot cells from key_temp: cell i shows a dot once at least i+1 characters are
	 * typed, so "123" fills tv_1 to tv_3. Characters past the sixth draw nothing. Only an entry of
	 * exactly six is stored, in key_old while tv_next reads "下一步" and in key_new otherwise.
	 */
	public void setKey() {
		tv_1.setText("");
		tv_2.setText("");
		tv_3.setText("");
		tv_4.setText("");
		tv_5.setText("");
		tv_6.setText("");
		char[] arr = key_temp.toCharArray();
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					tv_1.setText("●");
				} else if (i == 1) {
					tv_2.setText("●");
				} else if (i == 2) {
					tv_3.setText("●");
				} else if (i == 3) {
					tv_4.setText("●");
				} else if (i == 4) {
					tv_5.setText("●");
				} else if (i == 5) {
					tv_6.setText("●");
				}
			}
			String type = tv_next.getText().toString().trim();
			if (arr.length == 6) {
				if (type.equals("下一步")) {
					key_old = key_temp;
				} else {
					key_new = key_temp;
				}
			}
		}
	}

	/**
	 * Works like setKey for the repeat row, but always stores a full six-character entry in
	 * key_new1, whatever the step label.
	 */
	public void setKey1() {
		tv_11.setText("");
		tv_12.setText("");
		tv_13.setText("");
		tv_14.setText("");
		tv_15.setText("");
		tv_16.setText("");
		char[] arr = key_temp1.toCharArray();
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					tv_11.setText("●");
				} else if (i == 1) {
					tv_12.setText("●");
				} else if (i == 2) {
					tv_13.setText("●");
				} else if (i == 3) {
					tv_14.setText("●");
				} else if (i == 4) {
					tv_15.setText("●");
				} else if (i == 5) {
					tv_16.setText("●");
				}
			}
			if (arr.length == 6) {
				key_new1 = key_temp1;
			}
		}
	}

	/**
	 * Swaps the settings menu for the password entry panel. The title says set or change according
	 * to has_set_pay_password.
	 */
	protected void gotoSetUI() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (XmwTimeData.getInstance().has_set_pay_password.equals("0")) {
					tv_title.setText("设置支付密码");
				} else {
					tv_title.setText("修改支付密码");
				}
				ll_pay_set_first.setVisibility(View.GONE);
				ll_psw_set.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Type 0 loads announcements from /announcements and any other type loads news from /news,
	 * both from ahost by client id, 10 rows per page. Paging state is handled the same way as in
	 * loadGift.
	 */
	private void loadGGorZX(int type, final boolean isLoadMore) {
		if (isLoadMore) {
			if (!canLoadMore) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onRefreshComplete();
					}
				});
				return;
			}
			page++;
		} else {
			page = 1;
			canLoadMore = true;
		}
		if (type == 0) {
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("client_id", XmwTimeData.getInstance().OAppId);
			params.put("page", page);
			params.put("items", "10");
			http.Bget(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost))
					.append("/announcements").toString(), params,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String content, URL url, int code) {
							// Logs the raw announcement reply before it is parsed.
							Log.e("tag : ", content);
							if (content.equals("timeout")) {
								showMessage("请求超时");
								setListUI(0, null);
							} else {
								GGBean bean = New.parse(content, GGBean.class);
								if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
									if (!isLoadMore) {
										GGgroupData.clear();
									}
									if (bean.getData().size() < 10) {
										canLoadMore = false;
									}
									for (GGBean.Data info : bean.getData()) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", info.getTitle());
										map.put("url", info.getUrl());
										// Keeps the text before the first space of created_at, so
										// a value made of a date, a space and a time shows only
										// its date part.
										map.put("time", info.getCreated_at().split(" ")[0]);
										GGgroupData.add(map);
									}
									setListUI(0, bean);
								} else {
									setListUI(0, bean);
								}
							}
						}
					});
		} else {
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("client_id", XmwTimeData.getInstance().OAppId);
			params.put("page", page);
			params.put("items", "10");
			http.Bget(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost))
					.append("/news").toString(), params,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String content, URL url, int code) {
							if (content.equals("timeout")) {
								showMessage("请求超时");
								setListUI(1, null);
							} else {
								ZXBean bean = New.parse(content, ZXBean.class);
								if (bean != null && bean.getData() != null
										&& bean.getData().size() > 0) {
									if (!isLoadMore) {
										ZXgroupData.clear();
									}
									if (bean.getData().size() < 10) {
										canLoadMore = false;
									}
									for (ZXBean.Data info : bean.getData()) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", info.getTitle());
										map.put("url", info.getContenturl());
										map.put("id", info.getId());
										ZXgroupData.add(map);
									}
									setListUI(1, bean);
								} else {
									setListUI(1, bean);
								}

							}
						}
					});
		}
	}

	/**
	 * The bean's class must match type — 0 GGBean, 1 ZXBean, 2 GiftBean — or the casts throw. On
	 * an empty or missing page the empty text shows only when the row list holds nothing, so
	 * earlier rows stay visible after an empty later page.
	 */
	private void setListUI(final int type, final Object bean) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (type == 0) {
					onRefreshComplete();
					if (bean == null || ((GGBean) bean).getData() == null || ((GGBean) bean).getData().size() <= 0) {
						tv_null.setVisibility(GGgroupData.isEmpty() ? View.VISIBLE : View.GONE);
						return;
					}
					tv_null.setVisibility(View.GONE);
					gGadpater.notifyDataSetChanged();
					// The item listener is attached again on every non-empty page. It looks the
					// row up by position in the live list when clicked.
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent i = new Intent(CommentActivity.this, XmwWebActivity.class);
							i.putExtra("type", "web");
							i.putExtra("url", GGgroupData.get(position).get("url"));
							startActivityForResult(i, 100);
						}
					});
				} else if (type == 1) {
					onRefreshComplete();
					if (bean == null || ((ZXBean) bean).getData() == null || ((ZXBean) bean).getData().size() <= 0) {
						tv_null.setVisibility(ZXgroupData.isEmpty() ? View.VISIBLE : View.GONE);
						return;
					}
					tv_null.setVisibility(View.GONE);
					zXadpater.notifyDataSetChanged();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent i = new Intent(CommentActivity.this, XmwWebActivity.class);
							i.putExtra("type", "web");
							i.putExtra("url", ZXgroupData.get(position).get("url"));
							startActivityForResult(i, 100);
						}
					});
				} else if (type == 2) {
					onRefreshComplete();
					if (bean == null || ((GiftBean) bean).getData() == null || ((GiftBean) bean).getData().size() <= 0) {
						tv_null.setVisibility(GiftgroupData.isEmpty() ? View.VISIBLE : View.GONE);
						return;
					}
					tv_null.setVisibility(View.GONE);
					giftGadpater.notifyDataSetChanged();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Passes every stored field of the row plus its position to the detail
							// screen. onGiftGet takes a position to mark a row drawn.
							Intent i = new Intent(CommentActivity.this, GiftDetailActivity.class);
							i.putExtra("id", GiftgroupData.get(position).get("id"));
							i.putExtra("title", GiftgroupData.get(position).get("title"));
							i.putExtra("all", GiftgroupData.get(position).get("all"));
							i.putExtra("resum", GiftgroupData.get(position).get("resum"));
							i.putExtra("content", GiftgroupData.get(position).get("content"));
							i.putExtra("time", GiftgroupData.get(position).get("time"));
							i.putExtra("howuse", GiftgroupData.get(position).get("howuse"));
							i.putExtra("is_draw", GiftgroupData.get(position).get("is_draw"));
							i.putExtra("url", GiftgroupData.get(position).get("url"));
							i.putExtra("position", position);
							startActivity(i);
						}
					});
				}
			}
		});
	}

	/**
	 * GETs /captcha_codes/verify. On status "success" it saves the code and number in old_code and
	 * phone and switches the screen to new-password entry. Any other status shows
	 * error_description, and a reply that is not JSON shows a generic failure.
	 */
	protected void checkCodeGet(final String mobile, final String captcha_code) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", mobile);
		params.put("captcha", captcha_code);
		http.Bget(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/captcha_codes/verify").toString(), params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String statue = jsonObject.optString("status", "");
					String error_description = jsonObject.optString("error_description", "");
					if (statue.equals("success")) {
						old_code = captcha_code;
						phone = mobile;
						setChangePhoneUI2();
					} else {
						showMessage(error_description);
					}
				} catch (Exception e) {
					showMessage("验证码验证失败，请稍后再试");
				}
			}
		});
	}

	/**
	 * Builds one of three posts from change_type and the current label. Phone-change step one
	 * removes the verified old number (/users/mobile/remove). Step two moves to the new number,
	 * with old_mobile from old_phone (/users/mobile/change). Any other change_type resets the
	 * password (/users/account/reset). A non-empty error_description in the reply counts as
	 * failure, whatever the HTTP code.
	 */
	protected void checkCode(final String mobile, final String captcha_code, final String psw) {
		String url = null;
		ParamsWrapper params = new ParamsWrapper();
		if (change_type.equals("1")) {
			String type = tv_change_phone.getText().toString().trim();
			if (type.equals("下一步")) {
				url = new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/users/mobile/remove").toString();
				params.put("mobile", mobile);
				params.put("captcha", captcha_code);
			} else {
				url = new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/users/mobile/change").toString();
				params.put("old_mobile", old_phone);
				params.put("new_mobile", mobile);
				params.put("captcha", captcha_code);
			}

		} else {
			String type = tv_change_phone.getText().toString().trim();
			url = new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/users/account/reset").toString();
			params.put("mobile", mobile);
			params.put("captcha", captcha_code);
			params.put("password", psw);
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		http.Bpost(url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String error_des = jsonObject.optString("error_description", "");
					if (!TextUtils.isEmpty(error_des)) {
						showMessage(error_des);
					} else {
						// The label is read again when the reply arrives; during step one it still
						// says "下一步", and setChangePhoneUI2 relabels it afterwards.
						String type = tv_change_phone.getText().toString().trim();
						if (type.equals("下一步")) {
							if (change_type.equals("1")) {
								// Remembers the number just removed so the next step can send it
								// as old_mobile.
								old_phone = mobile;
							}
							setChangePhoneUI2();
						} else {
							if (change_type.equals("2")) {
								showMessage("修改密码成功");
								((XmwLoginActivity) XmwLoginActivity.con).updatausers(
										XmwTimeData.getInstance().account, psw);
							} else {
								// When the login account was the old phone number, the account is
								// renamed to the new number and the saved credentials are updated
								// to match.
								if (XmwTimeData.getInstance().account.equals(old_phone)) {
									try {
										XmwTimeData.getInstance().account = mobile;
									} catch (Exception e) {
										e.printStackTrace();
									}
									((XmwLoginActivity) XmwLoginActivity.con).updatausers(mobile, psw);
								}
								showMessage("绑定手机号成功");
							}
							// Both finishing paths store the number and return result 99 to the
							// caller.
							XmwTimeData.getInstance().mobile = mobile;
							setResult(99);
							finish();
						}
					}
				} catch (Exception e) {
					showMessage("网络连接失败");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Countdown on the code button. It is kept so setChangePhoneUI2 can stop it and re-enable the
	 * button for the new number.
	 */
	private RephoneTimeCount count;

	/**
	 * For phone change, the next step asks for the new number: count.onFinish is called directly
	 * to restore and enable the button, then cancel stops further ticks. For password change,
	 * get_code and find_pwd are reused as the new password and its repeat in plain-text input, and
	 * the code button is hidden.
	 */
	protected void setChangePhoneUI2() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (change_type.equals("1")) {
					isShowOldPhone = false;
					tv_title.setText("更换手机号");
					xmw_old_phone.setVisibility(View.GONE);
					xmw_phone.setVisibility(View.VISIBLE);
					xmw_phone.setText("");
					xmw_phone.setHint("请输入新手机号码");
					if (count != null) {
						count.onFinish();
						count.cancel();
					}
					get_code.setText("");
					find_pwd.setVisibility(View.GONE);
					tv_change_phone.setText("确认修改");
				} else {
					xmw_phone.setText("");
					xmw_phone.setHint("请输入原密码");
					xmw_old_phone.setVisibility(View.GONE);
					xmw_phone.setVisibility(View.GONE);
					get_code.setText("");
					get_code.setInputType(InputType.TYPE_CLASS_TEXT);
					get_code.setHint("请输入新密码");
					find_pwd.setVisibility(View.VISIBLE);
					find_pwd.setText("");
					find_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
					find_pwd.setHint("请再次输入新密码");
					cre_getcode.setVisibility(View.GONE);
					tv_change_phone.setText("确认修改");
				}
			}
		});
	}

	/**
	 * Requests an SMS code for mobile. ischange 1, 2 and 3 add types for change, bind and
	 * password; any other value sends no type. Codes 1001 and 1002 are shown as timeout and
	 * connection failure. On 200 a 60-second countdown ticking once a second starts on button b.
	 */
	private void getCode(String mobile, final Button b, boolean is_verified, int ischange) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("mobile", mobile);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("is_verified", is_verified);
		if (ischange == 1) {
			params.put("type", "xmwSChange");// 更换手机号验证码
		} else if (ischange == 2) {
			params.put("type", "xmwSBind");// 绑定手机号验证码
		} else if (ischange == 3) {
			params.put("type", "xmwSPassword");// 修改密码验证码
		}
		http.Bpost(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append(
				"/captcha_codes").toString(), params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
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
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The timer is created on the UI thread because its
										// callbacks change the button.
										count = new RephoneTimeCount(60000, 1000, b);
										count.start();
									}
								});
								showMessage("验证码请求发送成功");
								JSONObject jsonObject = new JSONObject(content);
								jsonObject.optString("captcha");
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

	/**
	 * 倒计时，结束后可重新获取验证码
	 */
	public class RephoneTimeCount extends CountDownTimer {
		/**
		 * Button whose label, background and enabled state the countdown controls.
		 */
		public Button getCodeBtn;

		public RephoneTimeCount(long millisInFuture, long countDownInterval, Button getCodeView) {
			super(millisInFuture, countDownInterval);
			this.getCodeBtn = getCodeView;
		}

		@Override
		public void onFinish() {
			// Restores the label and blue background and enables the button again, so a new code
			// can be requested.
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setBackgroundResource(R.drawable.xmw_corner_blue);
			getCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled and shows whole seconds left; 59400 ms remaining shows
			// "59秒".
			getCodeBtn.setEnabled(false);
			getCodeBtn.setBackgroundResource(R.drawable.xmw_butbggray);
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Fetches the FAQ from /faq. A "timeout" body does nothing. Other non-200 replies toast an
	 * error and close the screen. A 200 body is parsed into CommentQuestion and shown by
	 * setKFAdapter.
	 */
	private void loadData() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		http.Bget(new StringBuilder(String.valueOf(XmwTimeData.getInstance().ahost)).append("/faq").toString(), params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				if (content.equals("timeout")) {

				} else {
					if (code == 200) {
						CommentQuestion data = New.parse(content, CommentQuestion.class);
						setKFAdapter(data);
					} else {
						Toast.makeText(CommentActivity.this, "获取数据有误，请稍后再试", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		});
	}

	/**
	 * Reveals the FAQ panel and binds an expandable list in which each question is a group and its
	 * answer is the only child.
	 */
	private void setKFAdapter(final CommentQuestion data) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll_kf);
				LinearLayout ll_kf_qq = (LinearLayout) findViewById(R.id.ll_kf_qq);
				ll_kf_qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				ll.setVisibility(View.VISIBLE);
				// This local lv is the FAQ ExpandableListView, not the lv field used by the paged
				// lists.
				ExpandableListView lv = (ExpandableListView) findViewById(R.id.lv);
				MyKFAdapter adapter = new MyKFAdapter(data);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int num = position + 1;
						showMessage(new StringBuilder("点击问题：")
								.append(data.getContent().get(position).getQ())
								.toString());
					}
				});
			}
		});
	}

	/**
	 * Groups are the entries of data.getContent(), and each has exactly one child showing its
	 * answer. getChild returns null, so the entry must be read through getGroup or data.
	 */
	private class MyKFAdapter extends BaseExpandableListAdapter {
		private CommentQuestion data;

		public MyKFAdapter(final CommentQuestion data) {
			this.data = data;
		}

		private class ViewHolder {
			private TextView tv_1;
			private TextView tv_2;
			private TextView tv_3;
		}

		@Override
		public int getGroupCount() {
			// Needs the parsed data and its content list to be present, or counting fails.
			return data.getContent().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.getContent().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(CommentActivity.this, R.layout.item_lv, null);
				holder = new ViewHolder();
				holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbers the questions from 1, so group 0 shows "1、".
			int num = groupPosition + 1;
			holder.tv_1.setText(num + "、");
			holder.tv_2.setText(data.getContent().get(groupPosition).getQ());
			// Swaps the arrow drawable by expanded state each time the group is drawn.
			if (isExpanded) {
				holder.tv_3.setBackgroundResource(R.drawable.payeco_plugin_bomarr);
			} else {
				holder.tv_3.setBackgroundResource(R.drawable.xmw_ic_next);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(CommentActivity.this, R.layout.item_lv, null);
				holder = new ViewHolder();
				holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Child rows hide the arrow cell and label the answer "答：".
			holder.tv_3.setVisibility(View.GONE);
			holder.tv_1.setText("答：");
			holder.tv_2.setText(data.getContent().get(groupPosition).getA());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * Posts the toast to the UI thread, so response handlers can call it without switching threads
	 * themselves.
	 */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private LinearLayout ll_update_user;
	/**
	 * News rows show only the title. The row url is used by the click listener set in setListUI.
	 */
	private class MyZXAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return ZXgroupData.size();
		}

		@Override
		public Object getItem(int position) {
			return ZXgroupData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentActivity.this, R.layout.item_zx,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(ZXgroupData.get(position).get("title"));
			return convertView;
		}

		class ViewHolder {
			private TextView tv_title;
		}

	}

	/**
	 * Announcement rows show the title and the date part kept by loadGGorZX.
	 */
	private class MyGGAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GGgroupData.size();
		}

		@Override
		public Object getItem(int position) {
			return GGgroupData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentActivity.this, R.layout.item_gg,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(GGgroupData.get(position).get("title"));
			holder.tv_time.setText(GGgroupData.get(position).get("time"));
			return convertView;
		}

		class ViewHolder {
			private TextView tv_title;
			private TextView tv_time;
		}

	}

	private TextView xmw_helptencentnum;

	/**
	 * Each gift row shows the title, icon, remaining count as a bar and a percentage, the card
	 * text, and a draw button whose label follows is_draw. all and resum must be integer strings,
	 * or parseInt throws while the row is drawn.
	 */
	private class MyGiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GiftgroupData.size();
		}

		@Override
		public Object getItem(int position) {
			return GiftgroupData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentActivity.this,
						R.layout.item_gift, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
				holder.iv_game_icon = (RectangleView) convertView
						.findViewById(R.id.iv_game_icon);
				holder.tv_get_code = (TextView) convertView
						.findViewById(R.id.tv_get_code);
				holder.tv_resume = (TextView) convertView
						.findViewById(R.id.tv_resume);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(GiftgroupData.get(position).get("title"));
			Tools.setUrlImg(GiftgroupData.get(position).get("url"),
					holder.iv_game_icon);
			// The maximum is set before the progress, because setProgress clamps to the current
			// maximum.
			holder.pb.setMax(Integer.parseInt(GiftgroupData.get(position)
					.get("all")));
			holder.tv_resume.setText(new StringBuilder("剩余")
					.append(getPersent(GiftgroupData.get(position).get("all"),
							GiftgroupData.get(position).get("resum")))
					.append("%")
					.toString());
			holder.pb.setProgress(Integer.parseInt(GiftgroupData.get(position)
					.get("resum")));
			holder.tv_content
					.setText(GiftgroupData.get(position).get("content"));
			// Only "1" counts as drawn; any other value shows the draw label.
			if (GiftgroupData.get(position).get("is_draw").equals("1")) {
				holder.tv_get_code.setText("已领");
				holder.tv_get_code
						.setBackgroundResource(R.drawable.xmw_corner_gray);
			} else {
				holder.tv_get_code.setText("领号");
				holder.tv_get_code
						.setBackgroundResource(R.drawable.slt_btn_yellow_gray);
			}
			// A new listener is made on each bind so it captures this row's position.
			holder.tv_get_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getGiftCode(position, GiftgroupData.get(position).get("id"));
				}
			});
			return convertView;
		}

		class ViewHolder {
			private RectangleView iv_game_icon;
			private TextView tv_title;
			private ProgressBar pb;
			private TextView tv_get_code;
			private TextView tv_resume;
			private TextView tv_content;
		}

	}

	/**
	 * Returns the remaining share as a whole-number percent string. For example, resum 37 of all
	 * 120 gives 30.83, formatted as "31". The division is done on doubles, so an all of 0 gives a
	 * non-finite value instead of throwing.
	 */
	private String getPersent(String all, String resum) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		double baiy = Integer.parseInt(resum) * 1.0;
		double baiz = Integer.parseInt(all) * 1.0;
		double fen = baiy / baiz;
		String result = numberFormat.format(fen * 100);
		return result;
	}

	/**
	 * Draws a gift code by id. A non-empty cardpass marks the row drawn, refreshes the list and
	 * opens XmwWebActivity with type "gift1" to show the code. Non-200 replies toast and close the
	 * screen, and a JSON error is only logged.
	 */
	private void getGiftCode(final int position, final String id) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("access_token", XmwTimeData.getInstance().access_token_new);
		params.put("id", id);
		http.Bget(
				new StringBuilder(String.valueOf(XmwTimeData.getInstance().ohost)).append("/cards/draw").toString(), params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						if (content.equals("timeout")) {

						} else {
							if (code == 200) {
								try {
									JSONObject object = new JSONObject(content);
									final String giftcode = object.optString("cardpass");
									if (!TextUtils.isEmpty(giftcode)) {
										// The row map is changed in place and the adapter is then
										// notified on the UI thread.
										Map<String, String> map = GiftgroupData.get(position);
										map.put("is_draw", "1");
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												giftGadpater.notifyDataSetChanged();
											}
										});
										Intent i = new Intent(CommentActivity.this, XmwWebActivity.class);
										i.putExtra("type", "gift1");
										i.putExtra("code", giftcode);
										startActivity(i);
									} else {
										showMessage("领取礼包失败，请稍后再试！");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								CommentActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(CommentActivity.this, "获取数据有误，请稍后再试", Toast.LENGTH_SHORT).show();
										finish();
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Ends both pull states and turns on scroll-to-load only while more pages may exist.
	 */
	public void onRefreshComplete() {
		prl.setScrollLoadEnabled(canLoadMore);
		prl.onPullDownRefreshComplete();
		prl.onPullUpRefreshComplete();
	}

	/**
	 * Same as onRefreshComplete, for the bill list.
	 */
	public void onXFRefreshComplete() {
		prl_xf.setScrollLoadEnabled(canLoadMore);
		prl_xf.onPullDownRefreshComplete();
		prl_xf.onPullUpRefreshComplete();
	}

	/**
	 * Bill rows show serial, account, amount in yuan, cost or total by tab, and a success or
	 * failure status.
	 */
	private class MyOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return OrdergroupData.size();
		}

		@Override
		public Object getItem(int position) {
			return OrdergroupData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentActivity.this,
						R.layout.item_order, null);
				holder.tv_order_id = (TextView) convertView
						.findViewById(R.id.tv_order_id);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				holder.tv_amount = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.tv_xmb = (TextView) convertView.findViewById(R.id.tv_xmb);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_status_des = (TextView) convertView
						.findViewById(R.id.tv_status_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The status caption and value column follow the tab currently set in xf, not the tab
			// that was active when the rows were loaded.
			if (xf == 1) {
				holder.tv_status_des.setText("消费状态");
			} else {
				holder.tv_status_des.setText("充值状态");
			}
			holder.tv_order_id.setText(OrdergroupData.get(position).get(
					"serial"));
			holder.tv_user
					.setText(XmwTimeData.getInstance().account);
			if (xf == 1) {
				holder.tv_xmb.setText(OrdergroupData.get(position)
						.get("cost"));
			} else {
				holder.tv_xmb.setText(OrdergroupData.get(position).get("total"));
			}

			holder.tv_amount.setText(new StringBuilder(String.valueOf(OrdergroupData.get(position).get("amount"))).append("元").toString());
			// Only the exact status "success" shows "成功"; any other value shows "失败".
			if (OrdergroupData.get(position).get("status").equals("success")) {
				holder.tv_status.setText("成功");
			} else {
				holder.tv_status.setText("失败");
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_order_id;
			private TextView tv_user;
			private TextView tv_amount;
			private TextView tv_xmb;
			private TextView tv_status;
			private TextView tv_status_des;
		}

	}

	/**
	 * Result 100 from a child started with request 100 closes this screen with the same code, so a
	 * close spreads through stacked screens. Result 99 hides the guest upgrade entry, which is
	 * assigned only on the settings screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			setResult(resultCode);
			finish();
		} else if (requestCode == 100 && resultCode == 99) {
			ll_update_user.setVisibility(View.GONE);
		}

	}

	/**
	 * Marks the gift row at position as drawn and redraws the gift list on the UI thread; position
	 * must be a valid index in GiftgroupData.
	 */
	public void onGiftGet(final int position, String id) {
		Map<String, String> map = GiftgroupData.get(position);
		map.put("is_draw", "1");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				giftGadpater.notifyDataSetChanged();
			}
		});
	}

}
