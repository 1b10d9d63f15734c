/*
 * Drives the SDK's entry points on XmwMatrix from a game Activity and checks what reaches the
 * callback, the servers object and the screen. Each test sets up servers, calls the SDK, calls
 * settle() before checking effects that appear after the call returns, and compares results, a
 * list of code:message strings in call order. The pay, bridge and call helpers reach the pay
 * page's JavaScript bridge by reflection. exitDialog finds the exit dialog among the shown
 * dialogs, and touch sends raw motion events to the floating ball.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.calribex.app.lib.R;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwUserCenterActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.view.H5PayDialog;
import com.calribex.view.NoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game's other calls on XmwMatrix, each as a game makes it, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCallsTest extends SdkTest {

	private XmwMatrix sdk() {
		return XmwMatrix.getInstance();
	}

	@Test
	public void initReadsTheGameSettingsAndServers() throws Exception {
		sdk().initxmw(game, callback, false);
		// The init result is already in results before settle(), while the settings below are only
		// checked after it.
		assertEquals("[0:SDK初始化完成！]", results.toString());
		settle();
		assertEquals("xmwdemo", XmwTimeData.getInstance().OAppId);
		assertEquals("1001", XmwTimeData.getInstance().agent_id);
		assertTrue(XmwTimeData.getInstance().isonekey);
		assertEquals("1", XmwConfigData.getInstance().buoy);
		assertTrue(XmwTimeData.getInstance().exitImg.endsWith("exit_ad.png"));
		assertTrue(servers.posted.toString().contains("/v2/devices/active?"));
		assertTrue(servers.posted.toString().contains("/v2/devices/delivery?"));
		assertNull(ShadowDialog.getLatestDialog());
		// Clearing posted lets the second init prove that the delivery report is not sent again;
		// the announcement address makes this init show a notice.
		servers.posted.clear();
		servers.announcementUrl = "http://m.sdkhost.example/sdk/notice/1";
		sdk().initxmw(game, callback, false);
		settle();
		assertFalse("the ad-delivery count is sent once", servers.posted.toString().contains("delivery"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof NoticeDialog && notice.isShowing());
		WebView web = (WebView) notice.findViewById(R.getResourseIdByName("id", "webview"));
		assertEquals("http://m.sdkhost.example/sdk/notice/1", shadowOf(web).getLastLoadedUrl());
		screenshot(notice.getWindow().getDecorView(), "notice");
	}

	@Test
	public void newerVersionDownloadsAndHandsTheFileToTheInstaller() throws Exception {
		// A gameversion above the installed one makes init prompt for an update, and the positive
		// button starts the download.
		servers.latestVersion.put("gameversion", "2");
		sdk().initxmw(game, callback, false);
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent starts only after the download has finished, so the test waits for it
		// instead of settling once.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/download/game.apk"));
		// The local file behind the intent's data must hold all 2048 bytes.
		assertEquals(2048, new File(install.getData().getPath()).length());
	}

	@Test
	public void laterClosesTheUpdatePrompt() throws Exception {
		// A high sdkversion brings up the same prompt; its negative button must dismiss it without
		// starting any activity.
		servers.latestVersion.put("sdkversion", "999");
		sdk().initxmw(game, callback, false);
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(prompt.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Logs player01 in, starts a payment of 6 with serial S1001 through invokePay or
	 * invokePaypanda, and opens the PayActivity that starts. It then checks the URL the WebView
	 * loaded and returns the open page.
	 */
	private PayActivity pay(boolean panda) throws Exception {
		loggedIn("player01", "secret01");
		PayInfo info = new PayInfo();
		info.amount = "6";
		info.purchase_serial = "S1001";
		if (panda) {
			sdk().invokePaypanda(game, callback, info);
		} else {
			sdk().invokePay(game, callback, info);
		}
		PayActivity pay = open(game, PayActivity.class);
		WebView web = (WebView) pay.findViewById(R.getResourseIdByName("id", "wv_pay"));
		String url = shadowOf(web).getLastLoadedUrl();
		// The query must list these fields in exactly this order; for adtData, only its opening
		// brace is checked.
		assertTrue(url, url.contains("account=player01&client_id=xmwdemo&serial=S1001&amount=6&adtData={"));
		// what the WebView would load (escaped as a browser does): the pay page makes the order
		new URL(url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D")).openStream().close();
		return pay;
	}

	private Object bridge(PayActivity pay) {
		WebView web = (WebView) pay.findViewById(R.getResourseIdByName("id", "wv_pay"));
		return shadowOf(web).getJavascriptInterface("OnPayGo");
	}

	/**
	 * Invokes every public method of the bridge with this name, as page script would. A name with
	 * no match does nothing, and an exception thrown inside arrives wrapped in
	 * InvocationTargetException.
	 */
	private static void call(Object bridge, String method, Object... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.invoke(bridge, args);
			}
		}
	}

	@Test
	public void paidOrderGivesSuccessAndUnpaidGivesFailure() throws Exception {
		// Giving the account a mobile number avoids the bind prompt that unbound accounts get
		// after login.
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		PayActivity pay = pay(false);
		// Order S1001 is not marked paid yet, so the check reports 99.
		call(bridge(pay), "payCallback", "S1001");
		settle();
		assertEquals("[99:支付失败]", results.toString());
		results.clear();
		pay = pay(true);
		// The second run uses the panda entry point and marks the order paid before the bridge
		// call, which now yields 0.
		servers.markPaid("S1001");
		call(bridge(pay), "payCallback", "S1001");
		settle();
		assertEquals("[0:支付成功]", results.toString());
		// After success, the page finishes itself within a second.
		passTime(1);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payBridgeKeepsTheSerialOpensTheDialogAndBackVerifiesIt() throws Exception {
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		PayActivity pay = pay(false);
		// openDialog, given the order's pay address and the type wap, shows an H5PayDialog over
		// the page.
		call(bridge(pay), "openDialog", "http://api.paysdk.example/v2/orders/wap/S1001", "wap");
		settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof H5PayDialog);
		servers.markPaid("S1001");
		// Back on the pay page checks the order and reports the outcome; the order is paid here,
		// so the result is 0.
		pay.onBackPressed();
		settle();
		assertEquals("[0:支付成功]", results.toString());
		// The bridge's close finishes the page directly.
		call(bridge(pay), "close");
		assertTrue(pay.isFinishing());
	}

	private Dialog exitDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The exit dialog is recognised by containing an xmwtuichu view, and the first one
			// showing is returned.
			if (d.isShowing() && d.findViewById(R.getResourseIdByName("id", "xmwtuichu")) != null) {
				return d;
			}
		}
		throw new AssertionError("no exit dialog");
	}

	@Test
	public void exitDialogExitsContinuesOrSwitches() throws Exception {
		sdk().initxmw(game, callback, false);
		settle();
		sdk().exitXMW(game, callback);
		Dialog d = exitDialog();
		// settle() lets the exit advert image be fetched, and await then waits until it is set as
		// a bitmap.
		settle();
		ImageView ad = (ImageView) d.findViewById(R.getResourseIdByName("id", "xmw_exit_image"));
		await(() -> ad.getDrawable() instanceof BitmapDrawable);
		screenshot(d.getWindow().getDecorView(), "exit");
		// Tapping the advert opens its download link in another app.
		ad.performClick();
		assertEquals("http://dl.vendor.example/game_sdk.apk", shadowOf(game).getNextStartedActivity().getDataString());
		Button other = (Button) d.findViewById(R.getResourseIdByName("id", "xmwqiehuan"));
		assertEquals("再玩一会", other.getText().toString());
		// The second button reports 2 (cancel exit), and so does the close icon; only xmwtuichu
		// reports 0.
		other.performClick();
		assertEquals("[0:SDK初始化完成！, 2:取消退出]", results.toString());
		sdk().exitXMW(game, callback);
		exitDialog().findViewById(R.getResourseIdByName("id", "alert_close")).performClick();
		sdk().exitXMW(game, callback);
		exitDialog().findViewById(R.getResourseIdByName("id", "xmwtuichu")).performClick();
		assertEquals("[0:SDK初始化完成！, 2:取消退出, 2:取消退出, 0:退出游戏]", results.toString());
		results.clear();
		// With a change-user callback set, exitAndChangeXMW shows the same dialog, but its second
		// button reports 1 and stores isqiehuan as 1 in the xmw preferences.
		sdk().setChangeUserCallBack(callback);
		sdk().exitAndChangeXMW(game, callback);
		exitDialog().findViewById(R.getResourseIdByName("id", "xmwqiehuan")).performClick();
		assertEquals("[1:切换账号]", results.toString());
		assertEquals("1", game.getSharedPreferences("xmw", 0).getString("isqiehuan", ""));
	}

	@Test
	public void logoutClearsTheTokenAndTheBall() throws Exception {
		servers.addAccount("player01", "secret01").mobile = "13800000001";
		loggedIn("player01", "secret01");
		// Three seconds after login, the floating ball is showing.
		passTime(3);
		assertTrue(sdk().floatDialog.isShowing());
		sdk().logoutXMW(game, callback);
		assertEquals("[0:登出]", results.toString());
		// Logout empties access_token, drops the floatDialog reference and sets isqiehuan, so the
		// next login page does not log in by itself.
		assertEquals("", XmwTimeData.getInstance().access_token);
		assertNull(sdk().floatDialog);
		assertEquals("1", game.getSharedPreferences("xmw", 0).getString("isqiehuan", ""));
	}

	/**
	 * Builds a single-pointer event at (x, y) with the current uptime as both times and sends it
	 * straight to the view.
	 */
	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		e.setLocation(x, y);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void floatingBallShowsByConfigSnapsToAnEdgeAndOpensTheUserCentre() throws Exception {
		// buoy 0 in the config keeps the ball hidden even when showXMWFloating is called; buoy 1
		// lets it show.
		servers.config.put("buoy", "0");
		sdk().initxmw(game, callback, false);
		settle();
		sdk().showXMWFloating();
		settle();
		assertFalse(sdk().floatDialog.isShowing());
		servers.config.put("buoy", "1");
		sdk().initxmw(game, callback, false);
		settle();
		sdk().showXMWFloating();
		settle();
		assertTrue(sdk().floatDialog.isShowing());
		View ball = sdk().floatDialog.findViewById(R.getResourseIdByName("id", "xm_btn"));
		screenshot(sdk().floatDialog.getWindow().getDecorView(), "floating_ball");
		// Dragging from (10,10) to (100,200) and releasing must leave the window at x 0 or less
		// one second later.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 100, 200);
		touch(ball, MotionEvent.ACTION_UP, 100, 200);
		WindowManager.LayoutParams at = sdk().floatDialog.getWindow().getAttributes();
		passTime(1);
		assertEquals("snapped to the left edge", true, at.x <= 0);
		// A tap on the ball opens XmwUserCenterActivity.
		ball.performClick();
		assertEquals(XmwUserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		sdk().dismissXMWFloating();
		settle();
		assertFalse(sdk().floatDialog.isShowing());
	}

	@Test
	public void rolesReachTheServer() throws Exception {
		sdk().initxmw(game, callback, false);
		settle();
		GameRoleInfo role = new GameRoleInfo();
		role.setAccountid("42");
		role.setServerid("s1");
		role.setServername("一区");
		role.setRolename("勇者");
		role.setRolelv("10");
		// setGameRole posts to login_role and upDataRole posts to upgrade; the bodies carry the
		// role fields as JSON strings, so the raised level appears as "11".
		sdk().setGameRole(role);
		role.setRolelv("11");
		sdk().upDataRole(role);
		settle();
		String posted = servers.posted.toString();
		assertTrue(posted, posted.contains("/v2/games/login_role?") && posted.contains("\"servername\":\"一区\""));
		assertTrue(posted, posted.contains("/v2/games/upgrade?") && posted.contains("\"rolelv\":\"11\""));
	}

	@Test
	public void logoShowsAndClosesByItself() throws Exception {
		R.conR = null; // a new process: the game shows the logo before initxmw
		sdk().invokelogo(game);
		Dialog logo = ShadowDialog.getLatestDialog();
		assertTrue(logo.isShowing());
		assertNotNull(logo.findViewById(R.getResourseIdByName("id", "logo")));
		// The logo dialog closes by itself within three seconds, with no further call.
		passTime(3);
		assertFalse(logo.isShowing());
	}

	@Test
	public void serverCheckHandsTheCodeToTheLoginCallback() throws Exception {
		sdk().initxmw(game, callback, false);
		settle();
		sdk().invokeLogin(game, callback, false);
		// invokeLogin makes callback the login callback that checkByXMWServer later reports to;
		// the clear drops the earlier results.
		results.clear();
		// A body of {} passes the check and returns the code for ids app9 and rsdk1. The empty
		// body below is refused and reported as 1.
		sdk().checkByXMWServer(game, "{}", "app9", "rsdk1");
		settle();
		assertEquals("[0:{\"authorization_code\":\"rsdk_rsdk1_app9\"}]", results.toString());
		results.clear();
		sdk().checkByXMWServer(game, "", "app9", "rsdk1"); // refused: the game hears of it too
		settle();
		assertEquals("[1:登录失败\n登录验证失败]", results.toString());
	}

	@Test
	public void lifecycleIsHandedToTracking() throws Exception {
		sdk().initxmw(game, callback, false);
		sdk().onResume(game);
		sdk().onPause(game);
		StringBuilder log = new StringBuilder();
		// Only the last two entries matter, so earlier tracking logs from init are allowed.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DCTrackingAgent")) {
			log.append(item.msg).append(';');
		}
		assertTrue(log.toString(), log.toString().endsWith("resume;pause;"));
	}

	@Test
	public void channelComesFromTheApkAndTheApkNameFromTheUrl() throws Exception {
		File apk = File.createTempFile("game", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// The channel comes from an empty entry name in the APK at sourceDir: for key channel
			// it is the text after #, and a key with no entry gives 1001.
			zip.putNextEntry(new ZipEntry("META-INF/channel#c2001"));
			zip.closeEntry();
		}
		game.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("c2001", sdk().getChannelFromApk(game, "channel"));
		assertEquals("1001", sdk().getChannelFromApk(game, "other"));
		// getApkName returns the last path segment, and an empty URL gives xmwupdata.apk.
		assertEquals("game.apk", sdk().getApkName("http://dl.vendor.example/a/game.apk"));
		assertEquals("xmwupdata.apk", sdk().getApkName(""));
	}
}
