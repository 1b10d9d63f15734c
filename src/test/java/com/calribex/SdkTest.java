package com.calribex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calribex.app.lib.R;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.standin.SdkServers;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What every test shares: a fresh SDK (its singletons cleared, as in a new process), the
 * servers' stand-in reset, and a plain game Activity with the phone-state permission, as a game
 * would start the SDK.
 */
public abstract class SdkTest {
	protected SdkServers servers;
	protected Activity game;
	protected final List<String> results = new ArrayList<String>();

	/** A game's callback: records "code:data". */
	protected final XmwIDispatcherCallback callback = new XmwIDispatcherCallback() {
		@Override
		public void onFinished(int code, String data) {
			results.add(code + ":" + data);
		}
	};

	@Before
	public void freshSdk() throws Exception {
		// These static "instance" fields would otherwise carry one test's SDK state into the next.
		for (String c : new String[] { "com.calribex.control.XmwMatrix", "com.calribex.data.XmwTimeData",
				"com.calribex.data.XmwConfigData", "com.calribex.asynchttp.AsyncHttpConnection" }) {
			clear(Class.forName(c), "instance");
		}
		// Reset so the first tap of a test is not read as a double tap of the last one.
		clear(com.calribex.util.Tools.class, "lastClickTime");
		// The servers are started, then reset, so accounts and counts from earlier tests are gone.
		servers = SdkServers.start();
		servers.reset();
		Application app = RuntimeEnvironment.getApplication();
		// The game grants phone-state permission before the SDK asks for it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		R.conR = app;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		// A primitive long cannot take null; Field.set would throw. Such fields get 0L instead.
		f.set(null, f.getType() == long.class ? (Object) 0L : null);
	}

	/** The game initialises the SDK and a person logs in with a typed account on the login screen. */
	protected XmwLoginActivity loggedIn(String name, String password) throws Exception {
		XmwMatrix.getInstance().initxmw(game, callback, false);
		settle();
		XmwMatrix.getInstance().invokeLogin(game, callback, false);
		XmwLoginActivity login = open(game, XmwLoginActivity.class);
		settle();
		tap(login.findViewById(R.getResourseIdByName("id", "hasAccount")));
		((EditText) login.findViewById(R.getResourseIdByName("id", "dl_dl_edit1"))).setText(name);
		((EditText) login.findViewById(R.getResourseIdByName("id", "dl_dl_edit2"))).setText(password);
		tap(login.findViewById(R.getResourseIdByName("id", "dl_dialog_button_cancel1")));
		// Only callbacks after login stay in results for the test to check.
		results.clear();
		return login;
	}

	/** Lets time pass on the main looper (delayed messages run). */
	protected void passTime(int seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle();
	}

	/** Runs the main looper until cond holds (requests answer on worker threads). */
	protected void await(BooleanSupplier cond) throws InterruptedException {
		// A 10-second wall-clock cap. Unlike settle, running out fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Sleeping lets worker threads answer before the looper is run again.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until nothing has come in for a while. */
	protected void settle() throws InterruptedException {
		// Needs 8 idle checks in a row, 25 ms apart, so at least about 200 ms of quiet. Gives up
		// silently after 10 s.
		int quiet = 0;
		long end = System.currentTimeMillis() + 10000;
		while (quiet < 8 && System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Anything queued resets the count, so a chain of posts keeps it waiting.
			quiet = looper.isIdle() ? quiet + 1 : 0;
			looper.idle();
			Thread.sleep(25);
		}
	}

	/** A person's tap: a moment after the last one (the SDK ignores double taps), then the click. */
	protected void tap(View v) throws InterruptedException {
		// 1100 ms on the looper clock, a little over a second, so the SDK's double-tap guard lets
		// the click through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		v.performClick();
		settle();
	}

	/**
	 * A finger through v's window, at v's horizontal centre: down at one share of v's height, moving
	 * to another, up there (a tap when they match). It reaches whatever lies on top at that spot.
	 */
	protected void drag(View v, float from, float to) throws InterruptedException {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View window = v.getRootView();
		// Example: a view at (0, 100) that is 200 × 400, dragged 0.9 to 0.1, goes from (100, 460)
		// to (100, 140).
		float x = at[0] + v.getWidth() / 2f, fromY = at[1] + v.getHeight() * from, toY = at[1] + v.getHeight() * to;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten even steps 20 ms apart, then up at 250 ms, slow enough to read as a scroll.
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, toY, 0));
		settle();
	}

	/** Starts the activity that the last startActivity from 'from' asked for. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each call checks the next start. No
		// start, or a start of another class, fails.
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " started, got " + next);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		return c.get();
	}

	/** Draws a view into target/screens/name.png, for a person to look at. */
	protected static File screenshot(View v, String name) throws Exception {
		// Views never laid out are measured 1080 wide exactly and at most 1920 high. A dialog
		// keeps its natural height.
		if (v.getWidth() == 0 || v.isLayoutRequested()) {
			int w = v.getWidth() > 0 ? v.getWidth() : 1080;
			int h = v.getHeight() > 0 ? v.getHeight() : 1920;
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, v.getHeight() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Grey shows where the view draws nothing.
		b.eraseColor(0xFF777777);
		v.draw(new android.graphics.Canvas(b));
		// Relative to the working directory the tests run in.
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
