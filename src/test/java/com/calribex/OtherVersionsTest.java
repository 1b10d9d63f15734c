/*
 * Drives list adapters, dialogs, an animation listener and the saved-account helper directly from
 * a plain game Activity, each with a small hand-built input, and checks what they put on screen or
 * on disk. Row views are looked up by resource name through R.getResourseIdByName. Row data types
 * are inner classes, so each one is created through a throwaway adapter built over an empty list
 * and then handed to the adapter under test. The account test clears the helper's singleton before
 * each getInstance, so the second instance has to read back what the first wrote.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.util.FileService;
import com.calribex.util.XMWUserUtils;
import com.calribex.util.XmwAnimationListener;
import com.calribex.view.AlertDialog;
import com.calribex.view.CommonProblemsAdaper;
import com.calribex.view.GiftDialog;
import com.calribex.view.InfoOrderAdaper;
import com.calribex.view.InfoPurchaseAdaper;
import com.calribex.view.XMCoinAlertDialog;
import com.calribex.view.XMWCustomProgressDialog;
import com.calribex.view.XMWDownAlertDialog;
import com.calribex.view.XmwCardDropAdapter;
import com.calribex.view.XmwExpAdaper;
import com.calribex.view.XmwPayAdaper;
import com.calribex.view.XmwnewmsgAdaper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Classes of other versions that nothing in the SDK calls, each built for a caller with two rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionsTest extends SdkTest {

	/**
	 * Reads a row's text by resource name; a missing id gives a NullPointerException from getText
	 * rather than a failed assertion.
	 */
	private static String text(View row, String id) {
		return ((TextView) row.findViewById(R.getResourseIdByName("id", id))).getText().toString();
	}

	/**
	 * Returns the colour the row's TextView currently draws with, compared below against the
	 * red_text colour resource.
	 */
	private static int color(View row, String id) {
		return ((TextView) row.findViewById(R.getResourseIdByName("id", id))).getCurrentTextColor();
	}

	@Test
	public void adaptersShowTheirRows() throws Exception {
		FrameLayout parent = new FrameLayout(game);
		// Resolved once so the state rows can be compared by value: rows in the unfinished state
		// must equal it, the finished ones must not.
		int red = game.getResources().getColor(R.getResourseIdByName("color", "red_text"));

		// Shared by the card listener and the message listener, so the final check sees both
		// positions in order: 6 from the card click, then 1 from the message row.
		List<Integer> picked = new ArrayList<Integer>();
		XmwCardDropAdapter cards = new XmwCardDropAdapter(game, 2);
		cards.setOnClicked(picked::add);
		// Position 6 with no convertView makes the adapter inflate a fresh row.
		View card = cards.getView(6, null, parent);
		TextView amount = (TextView) ((android.view.ViewGroup) card).getChildAt(0); // ids become the position
		assertEquals("300元", amount.getText().toString());
		// The click must report the row's own position, so picked becomes [6].
		amount.performClick();
		assertEquals("[6]", picked.toString());

		// Only used as the enclosing instance that the inner ExpInfo class needs; its empty list
		// is never drawn.
		XmwExpAdaper expTypes = new XmwExpAdaper(game, new ArrayList<XmwExpAdaper.ExpInfo>());
		List<XmwExpAdaper.ExpInfo> exps = new ArrayList<XmwExpAdaper.ExpInfo>();
		for (int id : new int[] { -1, 11 }) {
			XmwExpAdaper.ExpInfo e = expTypes.new ExpInfo();
			e.expimgid = id;
			e.expbackneed = "需" + id;
			e.expbackxmw = "返" + id;
			exps.add(e);
		}
		XmwExpAdaper exp = new XmwExpAdaper(game, exps);
		View vip = exp.getView(1, null, parent);
		assertEquals("需11", text(vip, "xmw_expneed"));
		ImageView vipImg = (ImageView) vip.findViewById(R.getResourseIdByName("id", "xmw_expvipimg"));
		// Checks that the generated drawable ids run consecutively, so vip10's id plus the row's
		// 11 lands exactly on vip21.
		assertEquals(R.getResourseIdByName("drawable", "xmw_vip21"), R.getResourseIdByName("drawable", "xmw_vip10") + 11);
		assertEquals(View.VISIBLE, vipImg.getVisibility());
		// Row 0 carries the id -1, and its level view still has to be visible.
		assertEquals(View.VISIBLE, exp.getView(0, null, parent).findViewById(R.getResourseIdByName("id", "xmw_explv")).getVisibility());

		InfoPurchaseAdaper purchaseTypes = new InfoPurchaseAdaper(game, new ArrayList<InfoPurchaseAdaper.chaseinfo>());
		List<InfoPurchaseAdaper.chaseinfo> chases = new ArrayList<InfoPurchaseAdaper.chaseinfo>();
		// The unfinished state comes first here, so row 0 must draw red and row 1 must not; the
		// order adapter below lists the states the other way round, so red must follow the state,
		// not the row.
		for (String state : new String[] { "未完成", "已完成" }) {
			InfoPurchaseAdaper.chaseinfo c = purchaseTypes.new chaseinfo();
			c.chasestate = state;
			c.chaseorder = "P-" + state;
			chases.add(c);
		}
		InfoPurchaseAdaper purchases = new InfoPurchaseAdaper(game, chases);
		assertEquals("P-未完成", text(purchases.getView(0, null, parent), "xmw_chaseorder"));
		assertEquals(red, color(purchases.getView(0, null, parent), "xmw_chasestate"));
		assertTrue(red != color(purchases.getView(1, null, parent), "xmw_chasestate"));

		InfoOrderAdaper orderTypes = new InfoOrderAdaper(game, new ArrayList<InfoOrderAdaper.Payinfo>());
		List<InfoOrderAdaper.Payinfo> pays = new ArrayList<InfoOrderAdaper.Payinfo>();
		for (String state : new String[] { "已完成", "未完成" }) {
			InfoOrderAdaper.Payinfo p = orderTypes.new Payinfo();
			p.paystate = state;
			// An int field; the row must show it as the plain text 60.
			p.paypanda = 60;
			pays.add(p);
		}
		InfoOrderAdaper orders = new InfoOrderAdaper(game, pays);
		assertEquals("60", text(orders.getView(0, null, parent), "xmw_paypanda"));
		assertEquals(red, color(orders.getView(1, null, parent), "xmw_paystate"));

		CommonProblemsAdaper problemTypes = new CommonProblemsAdaper(game, new ArrayList<CommonProblemsAdaper.Cproblems>());
		List<CommonProblemsAdaper.Cproblems> problems = new ArrayList<CommonProblemsAdaper.Cproblems>();
		// The first FAQ row is expanded and the second collapsed, so their answer views must be
		// VISIBLE and GONE.
		for (boolean show : new boolean[] { true, false }) {
			CommonProblemsAdaper.Cproblems c = problemTypes.new Cproblems();
			c.problem = "问" + show;
			c.answer = "答" + show;
			c.isshow = show;
			problems.add(c);
		}
		CommonProblemsAdaper faq = new CommonProblemsAdaper(game, problems);
		assertEquals(View.VISIBLE, faq.getView(0, null, parent).findViewById(R.getResourseIdByName("id", "cp_answer")).getVisibility());
		assertEquals(View.GONE, faq.getView(1, null, parent).findViewById(R.getResourseIdByName("id", "cp_answer")).getVisibility());

		XmwnewmsgAdaper msgTypes = new XmwnewmsgAdaper(game, new ArrayList<XmwnewmsgAdaper.Msginfo>());
		List<XmwnewmsgAdaper.Msginfo> msgs = new ArrayList<XmwnewmsgAdaper.Msginfo>();
		for (String t : new String[] { "消息一", "消息二" }) {
			XmwnewmsgAdaper.Msginfo m = msgTypes.new Msginfo();
			m.Title = t;
			// msgs.size() is 0 then 1, giving each row its own image address so the tag check can
			// tell the rows apart.
			m.Imgurl = "http://dl.vendor.example/static/images/msg" + msgs.size() + ".png";
			msgs.add(m);
		}
		XmwnewmsgAdaper news = new XmwnewmsgAdaper(game, msgs);
		news.setOnTouched(picked::add);
		// Passing row 0's view as convertView makes the adapter refill a recycled view; title and
		// image tag must both switch to row 1.
		View msg = news.getView(1, news.getView(0, null, parent), parent); // the first row's view, reused
		assertEquals("消息二", text(msg, "xmw_newmsgtitle"));
		assertEquals(msgs.get(1).Imgurl, msg.findViewById(R.getResourseIdByName("id", "xmw_newmsgimg")).getTag());
		msg.performClick();
		assertEquals("[6, 1]", picked.toString());
	}

	@Test
	public void payTypeSavesTheChosenIcon() throws Exception {
		// Built on the main looper, so whatever the adapter posts to it runs when the test idles
		// that looper.
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
		XmwPayAdaper types = new XmwPayAdaper(game, new ArrayList<XmwPayAdaper.paytype>(), handler);
		List<XmwPayAdaper.paytype> list = new ArrayList<XmwPayAdaper.paytype>();
		for (String name : new String[] { "支付宝", "微信" }) {
			XmwPayAdaper.paytype t = types.new paytype();
			t.name = name;
			t.imageid = R.getResourseIdByName("drawable", "xmw_icon");
			// Only the second row is checked, so its selection mark must be visible when row 1 is
			// drawn.
			t.ischecked = name.equals("微信");
			list.add(t);
		}
		XmwPayAdaper pay = new XmwPayAdaper(game, list, handler);
		View row = pay.getView(1, null, new FrameLayout(game));
		assertEquals("微信", text(row, "xmwpayt_name"));
		assertEquals(View.VISIBLE, row.findViewById(R.getResourseIdByName("id", "xmwpayt_slt")).getVisibility());
		// The click must store the row's imageid under payIcon in the memo_pay preferences; the
		// read defaults to 0, which no resource id equals, so a missing write fails.
		row.performClick();
		assertEquals(R.getResourseIdByName("drawable", "xmw_icon"),
				game.getSharedPreferences("memo_pay", 0).getInt("payIcon", 0));
	}

	@Test
	public void dialogsOpenForACaller() throws Exception {
		// These wrappers have put their dialog on screen by the time they are configured, so each
		// one is fetched through ShadowDialog.getLatestDialog rather than from the wrapper.
		AlertDialog alert = new AlertDialog(game);
		alert.setTitle("提示");
		alert.setcheck(true);
		Dialog shown = ShadowDialog.getLatestDialog();
		((CheckBox) shown.findViewById(R.getResourseIdByName("id", "xmw_morecheck"))).setChecked(true);
		// Ticking the box on the shown dialog must be what getcheck reports.
		assertTrue(alert.getcheck());
		screenshot(shown.getWindow().getDecorView(), "other_alert");

		XMWDownAlertDialog down = new XMWDownAlertDialog(game);
		down.setTitle("下载");
		down.setpaypanda();
		assertEquals("下载", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alert_title"));
		screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "other_down");

		XMCoinAlertDialog coin = new XMCoinAlertDialog(game);
		coin.setPositiveButton("充值", null);
		assertEquals("充值", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "xmw_getgo"));

		GiftDialog gift = new GiftDialog(game, "http://m.sdkhost.example/sdk/gift");
		// GiftDialog is shown and checked directly, and its close control must dismiss it.
		gift.show();
		gift.findViewById(R.getResourseIdByName("id", "rl_close")).performClick();
		assertTrue(!gift.isShowing());

		XMWCustomProgressDialog progress = XMWCustomProgressDialog.createDialog(game);
		progress.show();
		ImageView loading = (ImageView) progress.findViewById(R.getResourseIdByName("id", "xmw_loadingimage"));
		// The loading image must be backed by a frame animation; only its type is checked.
		assertTrue(loading.getBackground() instanceof AnimationDrawable);

		List<Boolean> touchable = new ArrayList<Boolean>();
		// The listener must report false when the animation starts and true when it ends, recorded
		// in order as [false, true].
		XmwAnimationListener listener = new XmwAnimationListener(true, touchable::add);
		listener.onAnimationStart(new AlphaAnimation(0, 1));
		listener.onAnimationEnd(new AlphaAnimation(0, 1));
		assertEquals("[false, true]", touchable.toString());
	}

	@Test
	public void userUtilsSavesAndReadsBackAccounts() throws Exception {
		List<Object> calls = new ArrayList<Object>();
		// Clearing the singleton field first makes getInstance build a new helper, as a fresh
		// process would.
		XMWUserUtils.instance = null;
		XMWUserUtils users = XMWUserUtils.getInstance();
		// initaccount runs before any save; its callback results land in calls but are not
		// checked.
		users.initaccount(RuntimeEnvironment.getApplication(), calls::add);
		users.updatausers(RuntimeEnvironment.getApplication(), "player01", "secret01", "13800000001");
		// A phone of 0 is saved like any other value; only the first entry's phone is checked
		// below.
		users.updatausers(RuntimeEnvironment.getApplication(), "player02", "secret02", "0");
		// The saved file holds a JSON object whose lists field is itself a JSON array encoded as a
		// string, hence the second parse.
		JSONObject saved = new JSONObject(new FileService(RuntimeEnvironment.getApplication()).readFromFile("xmwname"));
		JSONArray list = new JSONArray(saved.getString("lists"));
		assertEquals(2, list.length());
		// Entries keep their save order: index 0 is player01.
		assertEquals("13800000001", list.getJSONObject(0).getString("phone"));
		XMWUserUtils.instance = null;
		XMWUserUtils again = XMWUserUtils.getInstance();
		// A second fresh instance reading the same file must take player02, the last account
		// saved, as rename and hand back the same lists string.
		again.initaccount(RuntimeEnvironment.getApplication(), calls::add);
		assertEquals("player02", again.rename);
		assertEquals(saved.getString("lists"), new JSONObject(again.getStringParams()).getString("lists"));
	}
}
