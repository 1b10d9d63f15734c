package com.qq.e.track;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GDT conversion tracker (an ad service that no registry here serves). It sends
 * nothing: each call is written to the log under the tag "GDTTracker".
 */
public class GDTTracker {
	private static final String TAG = "GDTTracker";

	public static void init(Context context, String platform) {
		Log.i(TAG, "init " + platform);
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp");
	}

	public static void logEvent(Context context, String event) {
		Log.i(TAG, "logEvent " + event);
	}
}
