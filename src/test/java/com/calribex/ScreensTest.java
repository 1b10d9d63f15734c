/*
 * Opens every SDK activity and dialog under Robolectric, in portrait and landscape, and writes a
 * PNG of each under target/screens for a person to look over. start builds an activity from an
 * Intent with extras, lets the main looper settle and requires a non-empty image. allScreens walks
 * the user-centre pages, web, gift, upgrade, pay and login screens with a file-name suffix per
 * orientation. The SDK is initialised before any screen opens, and in landscape the qualifier is
 * set before that.
 */
package com.calribex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calribex.app.lib.R;
import com.calribex.calribex.CommentActivity;
import com.calribex.calribex.GiftDetailActivity;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.UpdataUserActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.calribex.XmwWebActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.view.H5PayDialog;
import com.calribex.view.WKDialog;
import com.calribex.view.WKRealNameDialog;
import com.calribex.view.XmwProgressDialog;
import com.calribex.view.XmwTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Every screen and dialog of the SDK opens with its resources and draws (target/screens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends SdkTest {

	private Activity start(Class<? extends Activity> type, Intent extras, String png) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
		// setup runs create, start and resume, so the views exist before the looper settles and
		// the window is drawn.
		Activity a = Robolectric.buildActivity(type, i).setup().get();
		settle();
		assertTrue(screenshot(a.getWindow().getDecorView(), png).length() > 0);
		return a;
	}

	private void allScreens(String suffix) throws Exception {
		// Set before the pages open so the phone-verification pages have a number to show.
		XmwTimeData.getInstance().mobile = "13812345678";
		// Each pair is a title and a type extra; the same title with types 1 and 2 opens two
		// different pages, and the index n keeps the file names apart (comment0 to comment9 plus
		// the suffix).
		String[][] pages = { { "客服", "0" }, { "验证手机号", "1" }, { "验证手机号", "2" }, { "公告", "0" }, { "资讯", "0" },
				{ "账单", "0" }, { "设置", "1" }, { "礼包", "0" }, { "绑定手机号", "0" }, { "重置登录密码", "3" } };
		for (int n = 0; n < pages.length; n++) {
			start(CommentActivity.class, new Intent().putExtra("title", pages[n][0]).putExtra("type", pages[n][1]),
					"comment" + n + suffix);
		}
		start(XmwWebActivity.class, new Intent().putExtra("type", "gift1").putExtra("code", "GIFT-1"), "web_gift" + suffix);
		start(XmwWebActivity.class, new Intent().putExtra("type", "web").putExtra("url", "http://m.sdkhost.example/sdk/news/1"),
				"web" + suffix);
		start(GiftDetailActivity.class, new Intent().putExtra("title", "新手礼包").putExtra("all", "10").putExtra("resum", "4")
				.putExtra("is_draw", "0").putExtra("time", "2027-12-31").putExtra("id", "1"), "gift_detail" + suffix);
		start(UpdataUserActivity.class, new Intent(), "upgrade" + suffix);
		start(PayActivity.class, new Intent().putExtra("amount", "6").putExtra("serial", "S1"), "pay" + suffix);
		// Landscape runs have a non-empty suffix, so the login screen is told it is in landscape
		// exactly when the qualifier is set.
		Activity login = start(XmwLoginActivity.class, new Intent().putExtra("isLandScape", !suffix.isEmpty()), "login" + suffix);
		for (String page : new String[] { "register_view", "register_phone", "xmw_findtypeview", "xmw_phonefindview",
				"xmwhelp_view", "auto_layout" }) {
			// The sub-pages share the login layout; both default login views are hidden on each
			// pass and the chosen page is hidden again after its shot, so every image shows one
			// page only.
			login.findViewById(R.getResourseIdByName("id", "login_view_guest")).setVisibility(View.GONE);
			login.findViewById(R.getResourseIdByName("id", "login_view")).setVisibility(View.GONE);
			login.findViewById(R.getResourseIdByName("id", page)).setVisibility(View.VISIBLE);
			screenshot(login.getWindow().getDecorView(), page + suffix);
			login.findViewById(R.getResourseIdByName("id", page)).setVisibility(View.GONE);
		}
	}

	@Test
	public void everyScreenOpensInPortrait() throws Exception {
		XmwMatrix.getInstance().initxmw(game, callback, false);
		settle();
		allScreens("");
	}

	@Test
	public void everyScreenOpensInLandscape() throws Exception {
		// Changed before initxmw and before any activity is built, so everything inflated
		// afterwards uses landscape resources.
		RuntimeEnvironment.setQualifiers("+land");
		XmwMatrix.getInstance().initxmw(game, callback, true);
		settle();
		allScreens("_land");
	}

	private static void shot(Dialog d, String png) throws Exception {
		// Fails before drawing if the dialog never showed.
		assertTrue(d.isShowing());
		screenshot(d.getWindow().getDecorView(), png);
	}

	@Test
	public void everyDialogOpens() throws Exception {
		XmwMatrix.getInstance().initxmw(game, callback, false);
		settle();
		WKDialog wk = new WKDialog(game, "切换账号", "是否确定切换当前登录账号？");
		wk.setButtonText("确定", "取消");
		wk.show();
		shot(wk, "dialog_wk");
		WKRealNameDialog rn = new WKRealNameDialog(game, "实名认证提示", "取消实名将会退出游戏，是否确定？");
		rn.setButtonText("继续实名", "退出游戏");
		rn.show();
		shot(rn, "dialog_real_name");
		XmwTipDialog tip = new XmwTipDialog(game);
		// No show call here: setMessage has to bring the dialog up, and shot's isShowing check
		// proves it.
		tip.setMessage("注册成功");
		shot(ShadowDialog.getLatestDialog(), "dialog_tip");
		XmwProgressDialog progress = new XmwProgressDialog(game);
		progress.show();
		shot(progress, "dialog_progress");
		H5PayDialog h5 = new H5PayDialog(game, "http://api.paysdk.example/v2/orders/wap/S1");
		h5.show();
		shot(h5, "dialog_h5pay");
	}
}
