/*
 * Logs a player in through the real login screen, opens the user centre from the floating ball and
 * walks each of its pages: profile and account switch, service FAQ, phone binding, login and pay
 * passwords, the paged announcement, news, bill and gift lists, and the real-name and agreement
 * web pages. Actions are taps, typed fields and finger drags; each test then checks the centre's
 * text, the latest toast and what the servers recorded on the account. center and player are
 * filled by the center helper, which most tests call first; the guest and real-name tests set
 * themselves up their own way.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.calribex.CommentActivity;
import com.calribex.calribex.GiftDetailActivity;
import com.calribex.calribex.UpdataUserActivity;
import com.calribex.calribex.XmwUserCenterActivity;
import com.calribex.calribex.XmwWebActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.standin.SdkServers;
import com.calribex.util.FileService;
import com.calribex.view.pullreflash.PullToRefreshListView;
import com.calribex.webview.AccountActivity;
import com.calribex.webview.RealNameAuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;


/** The user centre and its pages, from the floating ball after a real login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest extends SdkTest {
	/**
	 * Set by openCentre; entry taps its views and opens the pages it starts, so entry only works
	 * after a centre is open.
	 */
	private XmwUserCenterActivity center;
	/**
	 * The servers' record of the logged-in account; tests read its fields after an action to see
	 * what the server stored.
	 */
	private SdkServers.Account player;

	private XmwUserCenterActivity center(String mobile) throws Exception {
		// Mobile and nickname are set before login so the login answer carries them into the
		// session.
		player = servers.addAccount("player01", "secret01");
		player.mobile = mobile;
		player.nickname = "小明";
		loggedIn("player01", "secret01");
		// Without a mobile the login leaves a dialog up; it is closed through tv_text01 before the
		// centre is opened.
		if (mobile.isEmpty()) { // "下次再说" on the bind prompt
			ShadowDialog.getLatestDialog().findViewById(R.getResourseIdByName("id", "tv_text01")).performClick();
		}
		return openCentre();
	}

	/** After the login bar has gone, the floating ball opens the user centre. */
	private XmwUserCenterActivity openCentre() throws Exception {
		// Three seconds of main-looper time let the delayed messages queued after login run.
		passTime(3);
		XmwMatrix.getInstance().floatDialog.findViewById(R.getResourseIdByName("id", "xm_btn")).performClick();
		// open fails unless the ball's click made the game start exactly XmwUserCenterActivity.
		center = open(game, XmwUserCenterActivity.class);
		settle();
		return center;
	}

	private static View view(Activity a, String id) {
		return a.findViewById(R.getResourseIdByName("id", id));
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/**
	 * tap waits past the double-tap guard before clicking; then the page the centre started is
	 * built and settled.
	 */
	private CommentActivity entry(String id) throws Exception {
		tap(view(center, id));
		CommentActivity page = open(center, CommentActivity.class);
		settle();
		return page;
	}

	/**
	 * Only the most recent toast is returned, so each check has to follow the action that raised
	 * it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void centreShowsTheProfileAndSwitchesAccount() throws Exception {
		center("13812345678");
		assertEquals("小明", text(center, "tv_user_name"));
		// The phone is masked to its first three and last four digits: 13812345678 shows as
		// 138****5678.
		assertEquals("138****5678", text(center, "tv_phone"));
		assertEquals("100", text(center, "tv_xmb"));
		assertEquals("更换手机号", text(center, "tv_change_phone"));
		screenshot(center.getWindow().getDecorView(), "user_centre_portrait");
		XmwMatrix.getInstance().setChangeUserCallBack(callback);
		tap(view(center, "tv_change"));
		// Confirming the switch must clear the session token and report code 1 to the callback set
		// just above.
		ShadowDialog.getLatestDialog().findViewById(R.getResourseIdByName("id", "tv_text01")).performClick();
		assertEquals("[1:切换账号]", results.toString());
		assertEquals("", XmwTimeData.getInstance().access_token);
	}

	@Test
	public void landscapeCentreAndUnboundPhone() throws Exception {
		center("");
		// This landscape centre is built directly, so the session's landscape flag and the
		// resource qualifier are both set first.
		XmwTimeData.getInstance().islandscape = true;
		RuntimeEnvironment.setQualifiers("+land");
		XmwUserCenterActivity land = Robolectric.buildActivity(XmwUserCenterActivity.class).setup().get();
		assertEquals("未绑定手机号", text(land, "tv_phone"));
		assertEquals("绑定手机号", text(land, "tv_change_phone"));
		screenshot(land.getWindow().getDecorView(), "user_centre_landscape");
	}

	@Test
	public void serviceShowsTheFaqAndAnswersExpand() throws Exception {
		center("13812345678");
		CommentActivity kf = entry("tv_kf");
		ExpandableListView lv = (ExpandableListView) view(kf, "lv");
		// The FAQ has two groups; the first group's child view is inflated straight from the
		// adapter, with no need to expand it on screen.
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		View answer = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
		assertTrue(((TextView) answer.findViewById(R.getResourseIdByName("id", "tv_2"))).getText().toString()
				.contains("手机找回"));
		screenshot(kf.getWindow().getDecorView(), "service");
	}

	@Test
	public void bindPhoneShowsTheMaskedPhoneInTheCentre() throws Exception {
		center("");
		CommentActivity bind = entry("tv_change_phone");
		type(bind, "xmw_phone", "13912345678");
		tap(view(bind, "cre_getcode"));
		// captchaFor gives the code the servers issued for that number, so the tap on cre_getcode
		// has to come first.
		type(bind, "get_code", servers.captchaFor("13912345678"));
		tap(view(bind, "tv_change_phone"));
		assertEquals("绑定手机号成功", toast());
		assertTrue(bind.isFinishing());
		// Delivers a result to the centre as if the bind page had returned, with request code 99;
		// the centre must then refresh its phone line.
		shadowOf(center).receiveResult(new Intent(center, CommentActivity.class), 99, null);
		settle();
		// 13912345678 masks to 139****5678.
		assertEquals("139****5678", text(center, "tv_phone"));
		assertEquals("13912345678", player.mobile);
	}

	@Test
	public void changePhoneVerifiesTheOldThenTheNew() throws Exception {
		center("13812345678");
		CommentActivity page = entry("tv_change_phone");
		assertEquals("138****5678", text(page, "xmw_old_phone"));
		tap(view(page, "cre_getcode"));
		type(page, "get_code", servers.captchaFor("13812345678"));
		// The first submit only checks the old number; the same page then switches to the change
		// step, and its fields are reused for the new number.
		tap(view(page, "change_phone_btn"));
		assertEquals("更换手机号", text(page, "tv_title"));
		type(page, "xmw_phone", "13712345678");
		tap(view(page, "cre_getcode"));
		type(page, "get_code", servers.captchaFor("13712345678"));
		tap(view(page, "change_phone_btn"));
		assertEquals("绑定手机号成功", toast());
		assertEquals("13712345678", player.mobile);
		// Both the servers and the in-memory session must hold the new number.
		assertEquals("13712345678", XmwTimeData.getInstance().mobile);
	}

	@Test
	public void loginPasswordChangesBySmsOrWithTheOldOne() throws Exception {
		center("13812345678");
		CommentActivity page = entry("tv_change_psw");
		assertEquals("修改密码", text(page, "tv_title"));
		tap(view(page, "cre_getcode"));
		type(page, "get_code", servers.captchaFor("13812345678"));
		// This tap verifies the SMS code; after it the get_code and find_pwd fields take the new
		// password and its repeat.
		tap(view(page, "change_phone_btn"));
		type(page, "get_code", "bysms001");
		type(page, "find_pwd", "bysms001");
		tap(view(page, "change_phone_btn"));
		assertEquals("修改密码成功", toast());
		assertEquals("bysms001", player.password);
		// The new password must also be written into the locally saved account file under pass.
		assertEquals("bysms001", new JSONObject(new FileService(RuntimeEnvironment.getApplication())
				.readFromFile("xmwname")).getString("pass"));

		// Type 3 opens the reset-with-old-password form on a freshly built page, outside the
		// centre.
		Intent reset = new Intent(center, CommentActivity.class).putExtra("title", "重置登录密码").putExtra("type", "3");
		CommentActivity old = Robolectric.buildActivity(CommentActivity.class, reset).setup().get();
		type(old, "find_reset_login_password", "wrong-old");
		type(old, "new_reset_login_password", "withold1");
		tap(view(old, "reset_login_success_btn"));
		assertEquals("原密码错误", toast());
		// Only the old password is retyped; the new field still holds withold1 from the refused
		// try, and that is what the servers end up with.
		type(old, "find_reset_login_password", "bysms001");
		tap(view(old, "reset_login_success_btn"));
		assertEquals("设置成功", toast());
		assertEquals("withold1", player.password);
	}

	private ListView list(CommentActivity page, String prl) {
		// The pull-to-refresh wrapper holds the actual ListView, whose adapter holds the loaded
		// rows.
		return ((PullToRefreshListView) view(page, prl)).getRefreshableView();
	}

	/** A finger on the list, from one share of its height to another. */
	private void swipe(CommentActivity page, String prl, float from, float to) throws Exception {
		drag(view(page, prl), from, to);
		// One second lets the looper run the load that a stopped scroll or a pull starts.
		passTime(1);
	}

	/** The list scrolled by a finger until its last row shows (when it stops there, more load). */
	private void scrollToEnd(CommentActivity page, String prl) throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five drags from 90% to 10% of the list's height scroll it to its end; each stop at
			// the end asks for another page.
			swipe(page, prl, 0.9f, 0.1f);
		}
	}

	@Test
	public void announcementsPageTenAtATimePullDownReloadsAndOpenARow() throws Exception {
		center("13812345678");
		CommentActivity gg = entry("tv_gg");
		passTime(1);
		ListView lv = list(gg, "prl");
		// A page holds ten rows.
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(gg, "prl");
		// The servers hold twelve announcements unless told otherwise, so the scroll adds the last
		// two.
		assertEquals(12, lv.getAdapter().getCount());
		screenshot(gg.getWindow().getDecorView(), "announcements");
		servers.announcementCount = 25;
		swipe(gg, "prl", 0.1f, 0.9f); // back to the top, then a pull down past 60dp
		swipe(gg, "prl", 0.1f, 0.9f);
		// After the pull only the first page is loaded again, though the servers now hold 25.
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(gg, "prl"); // a refreshed list pages to its end again
		// 25 announcements load as pages of 10, 10 and 5.
		assertEquals(25, lv.getAdapter().getCount());
		// Row index 11 is the twelfth announcement, and the web page it opens must be that item's
		// page.
		lv.performItemClick(lv.getAdapter().getView(11, null, lv), 11, 11);
		XmwWebActivity web = open(gg, XmwWebActivity.class);
		assertEquals("http://m.sdkhost.example/sdk/news/12",
				shadowOf((WebView) view(web, "wb_content")).getLastLoadedUrl());
	}

	@Test
	public void emptyNewsShowsTheEmptyText() throws Exception {
		center("13812345678");
		CommentActivity zx = entry("tv_zx");
		passTime(1);
		// The news list holds three rows from the servers.
		assertEquals(3, list(zx, "prl").getAdapter().getCount());
		servers.announcementCount = 0;
		CommentActivity gg = entry("tv_gg");
		passTime(1);
		// With no announcements the empty text shows over the empty list.
		assertEquals(View.VISIBLE, view(gg, "tv_null").getVisibility());
	}

	@Test
	public void emptyPagesEndThePullAndShowTheEmptyTextOnlyOverNoRows() throws Exception {
		center("13812345678");
		CommentActivity bill = entry("tv_zd"); // no orders yet
		passTime(1);
		assertEquals(View.VISIBLE, view(bill, "tv_xf_null").getVisibility());
		// Child 0 of the wrapper is the refresh header; GONE means the pull ended although nothing
		// came back.
		assertEquals(View.GONE, ((PullToRefreshListView) view(bill, "prl_xf")).getChildAt(0).getVisibility()); // "正在刷新..."
		servers.announcementCount = 10;
		CommentActivity gg = entry("tv_gg");
		passTime(1);
		// Ten announcements fill page 1 exactly; the count must stay 10 and, with rows on screen,
		// the empty text stays hidden.
		scrollToEnd(gg, "prl"); // page 2 is empty
		assertEquals(10, list(gg, "prl").getAdapter().getCount());
		assertEquals(View.GONE, view(gg, "tv_null").getVisibility());
		Intent untitled = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		// A CommentActivity started with no title must finish straight away.
		assertTrue(Robolectric.buildActivity(CommentActivity.class, untitled).setup().get().isFinishing());
	}

	@Test
	public void billShowsPurchasesAndRechargesWithTheirState() throws Exception {
		center("13812345678");
		// 13 pay pages opened for this account (what PayActivity's WebView loads), the last after a login by its phone
		for (int i = 1; i <= 13; i++) {
			// Each open records an order with the servers; the thirteenth names the player by
			// phone and still belongs to this account, as the count of 13 below shows. S2 is the
			// only order of 30, the rest are 6.
			new java.net.URL("https://api.paysdk.example/v2/orders/androidPay?account=" + (i == 13 ? "13812345678" : "player01")
					+ "&serial=S" + i + "&amount="
					+ (i == 2 ? 30 : 6)).openStream().close();
		}
		// Only S2 is paid.
		servers.markPaid("S2");
		CommentActivity bill = entry("tv_zd");
		passTime(1);
		ListView lv = list(bill, "prl_xf");
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(bill, "prl_xf");
		assertEquals(13, lv.getAdapter().getCount());
		// Row 1 is S2, the only order of 30, shown as 300 under the purchase status and marked
		// successful; row 0 is unpaid and must show failure.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("成功", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_status"))).getText().toString());
		assertEquals("消费状态", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_status_des"))).getText().toString());
		assertEquals("300", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_xmb"))).getText().toString());
		row = lv.getAdapter().getView(0, null, lv);
		assertEquals("失败", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_status"))).getText().toString());
		// ll_charge switches the same list to recharges, which reload from the first page.
		tap(view(bill, "ll_charge"));
		passTime(1);
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(bill, "prl_xf"); // the recharges page to their end too
		assertEquals(13, lv.getAdapter().getCount());
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("充值状态", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_status_des"))).getText().toString());
		// The same S2 order shows as 30 among the recharges, against 300 among the purchases.
		assertEquals("30", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_xmb"))).getText().toString());
		screenshot(bill.getWindow().getDecorView(), "bill");
	}

	/**
	 * The six-digit boxes read from a hidden EditText; setting its text is the same as typing all
	 * six digits at once.
	 */
	private void pad(CommentActivity set, String field, String digits) {
		((EditText) view(set, field)).setText(digits);
	}

	@Test
	public void payPasswordIsSetThenChangedAndTheSwitchFollowsIt() throws Exception {
		center("13812345678");
		CommentActivity set = entry("tv_xmw");
		// The switch must refuse with a toast while no pay password is set.
		tap(view(set, "switch_btn"));
		assertEquals("请先设置支付密码，再开启小额免密支付功能。", toast());
		tap(view(set, "ll_set"));
		pad(set, "editHide", "123456");
		// After six digits the last box shows a dot.
		assertEquals("●", text(set, "tv_6"));
		tap(view(set, "rl_next"));
		// The first next asks for the same digits again and relabels the button.
		assertEquals("确认", text(set, "tv_next"));
		pad(set, "editHide", "123456");
		screenshot(set.getWindow().getDecorView(), "pay_password");
		tap(view(set, "rl_next"));
		assertEquals("设置成功", toast());
		assertEquals("123456", player.payPassword);

		set = entry("tv_xmw");
		// On a second visit the password exists, so the switch must turn small password-free
		// payments on at the servers.
		tap(view(set, "switch_btn"));
		assertEquals("已开启小额免密", toast());
		assertTrue(player.smallFree);
		tap(view(set, "ll_set"));
		// A change first checks the old password: 000000 is refused, 123456 accepted.
		pad(set, "editHide", "000000");
		tap(view(set, "rl_next"));
		assertEquals("原密码错误", toast());
		pad(set, "editHide", "123456");
		tap(view(set, "rl_next"));
		pad(set, "editHide", "654321");
		// editHide1 holds the repeat; 654320 differs in its last digit, so the change is refused
		// until the two match.
		pad(set, "editHide1", "654320");
		tap(view(set, "rl_next"));
		assertEquals("两次输入密码不相同", toast());
		pad(set, "editHide1", "654321");
		tap(view(set, "rl_next"));
		assertEquals("修改成功", toast());
		assertEquals("654321", player.payPassword);
	}

	@Test
	public void payPasswordResetBySmsOrLoginPassword() throws Exception {
		center("13812345678");
		player.payPassword = "111111";
		// Marks the session as having a pay password, so the page offers the reset path under
		// tv_connect_kf.
		XmwTimeData.getInstance().has_set_pay_password = "1";
		CommentActivity set = entry("tv_xmw");
		tap(view(set, "tv_connect_kf"));
		type(set, "xmw_phone", "13812345678");
		tap(view(set, "cre_getcode"));
		type(set, "get_code", servers.captchaFor("13812345678"));
		type(set, "find_pwd", "222222");
		tap(view(set, "change_phone_btn"));
		assertEquals("设置成功", toast());
		assertEquals("222222", player.payPassword);

		// With the mobile marked invalid, the same link opens the form that takes the login
		// password instead of an SMS code.
		XmwTimeData.getInstance().is_valid_mobile = "0";
		set = entry("tv_xmw");
		tap(view(set, "tv_connect_kf"));
		type(set, "find_pay_password", "secret01");
		type(set, "new_pay_password", "333333");
		tap(view(set, "change_success_btn"));
		assertEquals("设置成功", toast());
		assertEquals("333333", player.payPassword);
	}

	@Test
	public void guestUpgradesInSettingsThenSetsAPayPassword() throws Exception {
		// A guest account; player stays unset in this test, so the result is read from
		// servers.accounts.
		servers.addAccount("xmw123456", "654321").guest = true;
		loggedIn("xmw123456", "654321");
		openCentre();
		CommentActivity set = entry("tv_xmw");
		assertEquals(View.VISIBLE, view(set, "ll_update_user").getVisibility());
		tap(view(set, "ll_update_user"));
		UpdataUserActivity up = open(set, UpdataUserActivity.class);
		type(up, "xmw_new_user", "formal01");
		type(up, "xmw_new_psw", "formalpw");
		type(up, "xmw_new_psw_again", "formalpw");
		tap(view(up, "update_user_btn"));
		// Hands the upgrade page's result code to the settings page as if it had returned; the
		// upgrade row must then be hidden.
		shadowOf(set).receiveResult(new Intent(set, UpdataUserActivity.class), shadowOf(up).getResultCode(), null);
		assertEquals(View.GONE, view(set, "ll_update_user").getVisibility());
		tap(view(set, "ll_set")); // the session goes on under the new name
		pad(set, "editHide", "123456");
		tap(view(set, "rl_next"));
		pad(set, "editHide", "123456");
		tap(view(set, "rl_next"));
		assertEquals("设置成功", toast());
		// The pay password lands on formal01, so the session carried on under the upgraded name.
		assertEquals("123456", servers.accounts.get("formal01").payPassword);
	}

	@Test
	public void giftsDrawOnceAndTheCodeCopies() throws Exception {
		center("13812345678");
		CommentActivity gifts = entry("tv_lb");
		passTime(1);
		ListView lv = list(gifts, "prl");
		assertEquals(10, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// The first gift row shows its remaining share as a percentage.
		assertEquals("剩余99%", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_resume"))).getText().toString());
		screenshot(gifts.getWindow().getDecorView(), "gifts");
		// A direct click with no double-tap wait; settle then lets the draw request answer and the
		// code page start.
		row.findViewById(R.getResourseIdByName("id", "tv_get_code")).performClick();
		settle();
		XmwWebActivity code = open(gifts, XmwWebActivity.class);
		String cardpass = text(code, "tv_code");
		// The drawn code must begin with the gift's GIFT-1- prefix; the assertion message shows
		// the whole code if not.
		assertTrue(cardpass, cardpass.startsWith("GIFT-1-"));
		screenshot(code.getWindow().getDecorView(), "gift_code");
		tap(view(code, "btn_copy"));
		ClipboardManager cm = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(cardpass, cm.getPrimaryClip().getItemAt(0).getText().toString());
		row = lv.getAdapter().getView(0, null, lv);
		// Row 0, rebuilt from the adapter after the draw, must now read as drawn.
		assertEquals("已领", ((TextView) row.findViewById(R.getResourseIdByName("id", "tv_get_code"))).getText().toString());
		tap(row.findViewById(R.getResourseIdByName("id", "tv_get_code"))); // a second tap: the same code again
		assertEquals(cardpass, text(open(gifts, XmwWebActivity.class), "tv_code"));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		GiftDetailActivity detail = open(gifts, GiftDetailActivity.class);
		screenshot(detail.getWindow().getDecorView(), "gift_detail");
		tap(view(detail, "tv_get_code"));
		assertEquals("已领", text(detail, "tv_get_code"));
		// The detail page draws once; a second tap must open the same code again.
		String second = text(open(detail, XmwWebActivity.class), "tv_code");
		tap(view(detail, "tv_get_code"));
		assertEquals(second, text(open(detail, XmwWebActivity.class), "tv_code"));
	}

	@Test
	public void realNameBridgeAndBackConfirm() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RealNameAuthActivity.class)
				.putExtra("url", "http://m.sdkhost.example/sdk/v1/users/real_name?access_token=t").putExtra("isMast", true);
		// No login runs here, so the resource context and the SDK's context are set by hand before
		// the page is built.
		R.conR = RuntimeEnvironment.getApplication();
		XmwMatrix.getInstance().mcontext = game;
		RealNameAuthActivity page = Robolectric.buildActivity(RealNameAuthActivity.class, i).setup().get();
		WebView web = (WebView) view(page, "wb_content");
		// The page must append a platform parameter to the given address before loading it.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&platform=android"));
		// The page registers a JavaScript bridge named xmw; its methods are called by reflection,
		// as page script would call them.
		Object js = shadowOf(web).getJavascriptInterface("xmw");
		js.getClass().getMethod("copyCard", String.class).invoke(js, "CARD-1");
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CARD-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
		js.getClass().getMethod("TEL", String.class).invoke(js, "4001234567");
		// TEL must start an activity with a tel: URI built from its number.
		assertEquals("tel:4001234567", shadowOf(page).getNextStartedActivity().getDataString());
		js.getClass().getMethod("QQ", String.class).invoke(js, "800012345");
		assertTrue(shadowOf(page).getNextStartedActivity().getDataString().endsWith("uin=800012345"));
		// The back key here must raise the confirm dialog and leave the page open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("实名认证提示", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.getResourseIdByName("id", "tv_name"))).getText().toString());
		assertFalse(page.isFinishing());
		screenshot(page.getWindow().getDecorView(), "real_name");
		ShadowDialog.getLatestDialog().findViewById(R.getResourseIdByName("id", "tv_text02")).performClick(); // 退出游戏
		// tv_text02 kills the app's own process; Robolectric records the kill rather than
		// performing it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		js.getClass().getMethod("closerealnamebox").invoke(js);
		// closerealnamebox must leave the page finishing within three seconds of looper time.
		passTime(3);
		assertTrue(page.isFinishing());

		Intent a = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("title", "平台用户协议")
				.putExtra("titleurl", XmwTimeData.getInstance().regist_agreement_url);
		// The agreement page must show the title extra and load the titleurl extra as given.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, a).setup().get();
		assertEquals("平台用户协议", text(account, "in_title"));
		assertEquals(XmwTimeData.getInstance().regist_agreement_url,
				shadowOf((WebView) view(account, "webView")).getLastLoadedUrl());
	}
}
