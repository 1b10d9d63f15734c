package com.calribex;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.view.View;

import com.calribex.app.lib.R;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the game's part. It starts the servers' stand-in, makes a plain game Activity
 * with the phone-state permission, initialises the SDK, asks it to log in, opens the login screen
 * that call starts, saves a picture of it and prints which page shows.
 * Run it with: mvn -q test -Dtest=GameHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class GameHost extends SdkTest {

	@Test
	public void play() throws Exception {
		// Printed before settle(), so it shows only what reached the game synchronously.
		XmwMatrix.getInstance().initxmw(game, callback, false);
		System.out.println("init callback: " + results);
		settle();
		XmwMatrix.getInstance().invokeLogin(game, callback, false);
		// Builds the login activity that invokeLogin started.
		XmwLoginActivity login = open(game, XmwLoginActivity.class);
		settle();
		View root = login.getWindow().getDecorView();
		System.out.println("login screen: " + screenshot(root, "login").getPath());
		// pages stack in one parent: the last visible one is on top
		String shown = null;
		// Each id must exist in the layout, or findViewById returns null and this throws.
		for (String page : new String[] { "login_view", "login_view_guest", "register_view", "register_phone",
				"xmw_findtypeview", "xmw_phonefindview", "xmwhelp_view", "auto_layout" }) {
			if (login.findViewById(R.getResourseIdByName("id", page)).getVisibility() == View.VISIBLE) {
				shown = page;
			}
		}
		System.out.println("page shown: " + shown);
	}
}
