/*
 * Reads and writes boolean flags in one private SharedPreferences file. putBoolean uses commit, so
 * the write is finished when it returns.
 */
package com.calribex.util;

import android.content.Context;

public class WKSPUtil {
	private static final String PREFS = "wk_sp";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
