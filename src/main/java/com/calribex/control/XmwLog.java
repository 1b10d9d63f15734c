/*
 * Thin wrappers over android.util.Log that tag every message "XmwLog".
 */
package com.calribex.control;

import android.util.Log;

public class XmwLog {
	private static final String TAG = "XmwLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
