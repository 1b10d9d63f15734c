/*
 * Walks the login screen that invokeLogin opens, tapping its views by resource name and checking
 * results, the servers' accounts, the saved-accounts file and which page is visible. openLogin
 * initialises the SDK, drops its init result, calls invokeLogin and keeps the opened
 * XmwLoginActivity in login. The view, type, text and shows helpers search that screen, so
 * openLogin must run first. savedAccounts parses the xmwname file, a JSON object whose lists field
 * holds the accounts as a JSON array string.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.calribex.CommentActivity;
import com.calribex.calribex.UpdataUserActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.standin.SdkServers;
import com.calribex.util.FileService;
import com.calribex.webview.RealNameAuthActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The login screen's jobs, each from invokeLogin against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends SdkTest {

	/**
	 * Each openLogin call replaces this with the newly opened screen.
	 */
	private XmwLoginActivity login;

	private XmwLoginActivity openLogin() throws Exception {
		XmwMatrix.getInstance().initxmw(game, callback, false);
		settle();
		results.clear();
		XmwMatrix.getInstance().invokeLogin(game, callback, false);
		login = open(game, XmwLoginActivity.class);
		settle();
		return login;
	}

	private View view(String id) {
		return login.findViewById(R.getResourseIdByName("id", id));
	}

	private void type(String id, String text) {
		((EditText) view(id)).setText(text);
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private boolean shows(String page) {
		return view(page).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads only the latest dialog, so it must follow the action that raised the tip.
	 */
	private static String tipShown() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.getResourseIdByName("id", "tip_message")))
				.getText().toString();
	}

	private static JSONArray savedAccounts() throws Exception {
		// The lists value is itself a string of JSON, so it is parsed a second time.
		String saved = new FileService(RuntimeEnvironment.getApplication()).readFromFile("xmwname");
		return new JSONArray(new JSONObject(saved).getString("lists"));
	}

	private void loginAs(String name, String password) throws Exception {
		// With the guest page up, hasAccount switches to the account form first.
		if (shows("login_view_guest")) {
			tap(view("hasAccount"));
		}
		type("dl_dl_edit1", name);
		type("dl_dl_edit2", password);
		// Tapping dl_dialog_button_cancel1 submits the login.
		tap(view("dl_dialog_button_cancel1"));
	}

	@Test
	public void typedAccountLogsInAndIsSaved() throws Exception {
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		servers.config.remove("weixin"); // the config's other settings are read all the same
		openLogin();
		loginAs("player01", "secret01");
		// Success gives code 0 with a JSON authorization_code.
		assertTrue(results.toString(), results.get(0).startsWith("0:{\"authorization_code\":\"code"));
		assertEquals("player01", XmwTimeData.getInstance().account);
		assertTrue(XmwTimeData.getInstance().access_token_new.startsWith("tk"));
		assertTrue(XmwTimeData.getInstance().access_token.startsWith("player01_"));
		assertEquals("player01", savedAccounts().getJSONObject(0).getString("name"));
		assertEquals("secret01", savedAccounts().getJSONObject(0).getString("pass"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xmwname").exists()); // not where other apps read
		// After success the welcome bar shows, and it lies over the close button.
		assertTrue(shows("rl_welcome"));
		screenshot(login.getWindow().getDecorView(), "login_welcome");
		drag(view("login_close"), 0.5f, 0.5f); // a tap where the X is: the bar is on top, no cancel
		// Still one result: the tap at the close position added no 99 cancel.
		assertEquals(1, results.size());
		// Three seconds later, the screen finishes and the floating ball is up.
		passTime(3);
		assertTrue(login.isFinishing());
		assertTrue(XmwMatrix.getInstance().floatDialog.isShowing());
		assertTrue(servers.posted.toString(), servers.posted.toString().contains("/v2/devices?"));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndTheLoginPage() throws Exception {
		servers.addAccount("player01", "secret01");
		openLogin();
		loginAs("player01", "wrong-pass");
		// The server's error text follows 登录失败, and nothing reaches the callback.
		assertEquals("登录失败\n账号或密码错误", tipShown());
		assertTrue(shows("login_view"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void shortOrEmptyInputIsRefusedBeforeSending() throws Exception {
		openLogin();
		// Checks run in order: empty name, name under 6, empty password, then password under 6
		// through the login button. Each failure shows its tip and returns false.
		assertFalse(login.checkEditText("", "secret01"));
		settle();
		assertEquals("用户名不能为空!", tipShown());
		assertFalse(login.checkEditText("abc", "secret01"));
		settle();
		assertEquals("用户名不能少于6位!", tipShown());
		assertFalse(login.checkEditText("player01", ""));
		settle();
		assertEquals("密码不能为空!", tipShown());
		loginAs("player01", "12345");
		assertEquals("密码不能少于6位!", tipShown());
		// No invalid input reached the callback.
		assertTrue(results.isEmpty());
	}

	@Test
	public void registerByNameFillsTheLoginPage() throws Exception {
		openLogin();
		// guest_login_bottom2 opens the register-by-name page. Success shows a tip, adds the
		// account and returns to login with both fields filled.
		tap(view("guest_login_bottom2"));
		assertTrue(shows("register_view"));
		type("re_name", "newplayer");
		type("re_pwd", "newpass1");
		tap(view("register_btn"));
		assertEquals("注册成功", tipShown());
		assertTrue(servers.accounts.containsKey("newplayer"));
		assertTrue(shows("login_view"));
		assertEquals("newplayer", text("dl_dl_edit1"));
		assertEquals("newpass1", text("dl_dl_edit2"));
	}

	@Test
	public void registerByPhoneWithCodeThenLogIn() throws Exception {
		openLogin();
		tap(view("guest_login_bottom1"));
		type("rephone_number", "13900000002");
		// Sending the code turns the button into a countdown in seconds and disables it; after 61
		// seconds it reads 获取验证码 again.
		tap(view("rephone_send"));
		assertTrue(text("rephone_send"), text("rephone_send").matches("\\d+秒"));
		assertFalse(view("rephone_send").isEnabled());
		// captchaFor returns the code the servers issued for that number.
		type("rephone_code", servers.captchaFor("13900000002"));
		type("rephone_pw", "phonepw1");
		tap(view("rephone_btn"));
		// Registration fills the login name with the phone number, and the next tap logs in.
		assertEquals("13900000002", text("dl_dl_edit1"));
		tap(view("dl_dialog_button_cancel1"));
		assertTrue(results.toString(), results.get(0).startsWith("0:"));
		passTime(61);
		assertEquals("获取验证码", text("rephone_send"));
	}

	@Test
	public void oneKeyGuestIsCreatedSavedPicturedAndLoggedIn() throws Exception {
		openLogin();
		// onekey creates a guest and lists it first in xmwname. It writes a file named after the
		// guest under xmwanuser in the app's files directory, not on external storage. It also
		// saves a PNG named after the guest in the public Pictures directory, and then logs in.
		tap(view("onekey"));
		// The guest is the only account on servers here, so it is the first value.
		SdkServers.Account guest = servers.accounts.values().iterator().next();
		assertTrue(guest.guest);
		assertEquals(guest.username, savedAccounts().getJSONObject(0).getString("name"));
		assertTrue(new File(login.getFilesDir(), "xmwanuser/" + guest.username).exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xmwanuser").exists());
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"xmw_" + guest.username + ".png").exists());
		assertTrue(results.toString(), results.get(0).startsWith("0:"));
		// A guest login shows rl_update_user, which opens the upgrade page.
		assertTrue(shows("rl_update_user"));
	}

	@Test
	public void findPasswordByPhoneUpdatesTheSavedPassword() throws Exception {
		servers.addAccount("player01", "oldpass1").mobile = "13800000001";
		openLogin();
		loginAs("player01", "oldpass1");
		passTime(3);
		game.getSharedPreferences("xmw", 0).edit().putString("isqiehuan", "1").commit(); // switched: no auto-login
		openLogin();
		// userlogin_bottom3 and then xmw_phonefind lead to the find-by-phone page. A new password
		// changes both the server copy and the saved copy.
		tap(view("userlogin_bottom3"));
		tap(view("xmw_phonefind"));
		type("xmw_phone", "13800000001");
		tap(view("cre_getcode"));
		type("get_code", servers.captchaFor("13800000001"));
		type("find_pwd", "newpass1");
		tap(view("find_pwd_btn"));
		assertEquals("newpass1", servers.accounts.get("player01").password);
		assertEquals("newpass1", savedAccounts().getJSONObject(0).getString("pass"));
		assertTrue(shows("login_view"));
		assertEquals("13800000001", text("dl_dl_edit1")); // a bound account logs in by its phone
		tap(view("dl_dialog_button_cancel1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no bind prompt
	}

	@Test
	public void helpShowsTheServiceQQAndHandsItOn() throws Exception {
		openLogin();
		// hasAccount first leaves the guest page. Tapping the number starts an intent whose data
		// ends with uin= and that number.
		tap(view("hasAccount"));
		tap(view("userlogin_bottom3"));
		tap(view("xmw_help"));
		assertTrue(shows("xmwhelp_view"));
		assertEquals("客服QQ:800012345", text("xmw_helptencentnum"));
		tap(view("xmw_helptencentnum"));
		Intent qq = shadowOf(login).getNextStartedActivity();
		assertTrue(qq.getDataString(), qq.getDataString().endsWith("uin=800012345"));
	}

	@Test
	public void savedAccountsDropdownPickDeleteAndAutoLogin() throws Exception {
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		servers.addAccount("player02", "secret02");
		JSONArray list = new JSONArray();
		// Two saved accounts, only the first with a bound phone, and player02 as the last one
		// used.
		list.put(new JSONObject().put("name", "player01").put("pass", "secret01").put("phone", "13800000001"));
		list.put(new JSONObject().put("name", "player02").put("pass", "secret02").put("phone", "0"));
		new FileService(RuntimeEnvironment.getApplication()).saveToFile("xmwname",
				new JSONObject().put("name", "player02").put("pass", "secret02").put("lists", list.toString()).toString());
		game.getSharedPreferences("xmw", 0).edit().putString("isqiehuan", "1").commit();
		openLogin(); // after "switch account": the login page with the last account, no auto-login
		assertTrue(results.isEmpty());
		assertTrue(shows("login_view"));
		assertEquals("player02", text("dl_dl_edit1"));
		tap(view("more_dl"));
		// The dropdown is a PopupWindow whose adapter lists both accounts in saved order, showing
		// a bound account's phone.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) pop.getContentView().findViewById(R.getResourseIdByName("id", "account_options_list"));
		ListAdapter adapter = options.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("13800000001", adapter.getItem(1)); // a bound account shows its phone
		// Picking row 1 fills in its phone and its password.
		adapter.getView(1, null, options).findViewById(R.getResourseIdByName("id", "account_item_layout")).performClick();
		assertEquals("13800000001", text("dl_dl_edit1"));
		assertEquals("secret01", text("dl_dl_edit2"));
		tap(view("more_dl"));
		// Deleting row 0 leaves one account in both the adapter and the saved file.
		adapter.getView(0, null, options).findViewById(R.getResourseIdByName("id", "del_account")).performClick();
		assertEquals(1, adapter.getCount());
		assertEquals(1, savedAccounts().length());
		login.finish();
		openLogin(); // the last account logs in by itself
		assertTrue(results.toString(), results.get(0).startsWith("0:"));
	}

	@Test
	public void oldSdkCredentialsAreTakenOverOnce() throws Exception {
		// Builds a password in yxq_xmw_info as the login screen reads it: Triple-DES ECB with
		// PKCS5 padding over UTF-8, then Base64.
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("xmw-sdk-old-password-key".getBytes(StandardCharsets.UTF_8), "DESede"));
		String pass = Base64.encodeToString(c.doFinal("oldpass1".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
		SharedPreferences old = game.getSharedPreferences("yxq_xmw_info", 0);
		old.edit().putString("username", "olduser1").putString("password", pass).commit();
		servers.addAccount("olduser1", "oldpass1");
		openLogin();
		assertEquals("olduser1", text("dl_dl_edit1"));
		assertEquals("oldpass1", text("dl_dl_edit2"));
		// isnewsdk is set after the takeover, so it happens only once.
		assertTrue(old.getBoolean("isnewsdk", false));
	}

	@Test
	public void unboundAccountIsAskedToBindAndGoesToTheBindPage() throws Exception {
		servers.addAccount("player01", "secret01");
		openLogin();
		loginAs("player01", "secret01");
		// An account without a mobile gets a prompt whose tv_text02 opens CommentActivity titled
		// 绑定手机号.
		TextView bind = (TextView) ShadowDialog.getLatestDialog().findViewById(R.getResourseIdByName("id", "tv_text02"));
		assertEquals("去绑定", bind.getText().toString());
		bind.performClick();
		CommentActivity page = open(login, CommentActivity.class);
		assertEquals("绑定手机号", ((TextView) page.findViewById(R.getResourseIdByName("id", "tv_title"))).getText());
	}

	@Test
	public void guestUpgradesToAFormalAccount() throws Exception {
		openLogin();
		tap(view("onekey"));
		// The guest that onekey created is the only account at this point.
		String guestName = servers.accounts.keySet().iterator().next();
		tap(view("rl_update_user"));
		UpdataUserActivity up = open(login, UpdataUserActivity.class);
		((EditText) up.findViewById(R.getResourseIdByName("id", "xmw_new_user"))).setText("formal01");
		((EditText) up.findViewById(R.getResourseIdByName("id", "xmw_new_psw"))).setText("formalpw");
		((EditText) up.findViewById(R.getResourseIdByName("id", "xmw_new_psw_again"))).setText("formalpw");
		// The upgrade turns the guest into a formal account on the servers, makes it current and
		// saves it as the last entry.
		up.findViewById(R.getResourseIdByName("id", "update_user_btn")).performClick();
		settle();
		assertTrue(up.isFinishing());
		assertFalse(servers.accounts.get("formal01").guest);
		assertNull(servers.accounts.get(guestName));
		assertEquals("formal01", XmwTimeData.getInstance().account);
		assertEquals("formal01", savedAccounts().getJSONObject(savedAccounts().length() - 1).getString("name"));
	}

	/** The real-name prompt's button (tv_text01 立即实名, tv_text02 the other) after a login that config asks it of. */
	private View realNameButton(String forced, String button) throws Exception {
		// real_name_auth 1 makes the prompt appear after login; with force_real_name_auth at 1,
		// the second button reads 退出游戏.
		servers.config.put("real_name_auth", "1");
		servers.config.put("force_real_name_auth", forced);
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		openLogin();
		loginAs("player01", "secret01");
		View realName = null;
		// Searches every shown dialog for the one titled 实名认证提示, and the last match is kept.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			TextView name = (TextView) d.findViewById(R.getResourseIdByName("id", "tv_name"));
			if (name != null && "实名认证提示".equals(name.getText().toString())) {
				realName = d.findViewById(R.getResourseIdByName("id", button));
			}
		}
		assertNotNull(realName);
		return realName;
	}

	@Test
	public void realNameIsAskedWhenConfigRequiresIt() throws Exception {
		realNameButton("0", "tv_text01").performClick();
		RealNameAuthActivity page = open(login, RealNameAuthActivity.class);
		String url = page.getIntent().getStringExtra("url");
		// The page URL is https and carries the session's access_token.
		assertTrue(url, url.startsWith("https://") && url.contains("access_token=player01_"));
	}

	@Test
	public void forcedRealNameExitEndsTheGame() throws Exception {
		TextView exit = (TextView) realNameButton("1", "tv_text02");
		assertEquals("退出游戏", exit.getText().toString());
		exit.performClick();
		// Exiting kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void closeButtonEndsWith99() throws Exception {
		openLogin();
		// Closing reports 99 with an empty message and finishes the screen.
		tap(view("login_close"));
		assertEquals("[99:]", results.toString());
		assertTrue(login.isFinishing());
	}
}
