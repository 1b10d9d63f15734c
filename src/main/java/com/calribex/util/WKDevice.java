/*
 * Returns a random UUID kept in private SharedPreferences. It is created and committed on the
 * first call, so later calls return the same value for as long as that stored entry remains.
 */
package com.calribex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识: 第一次生成后保存, 以后不变.
 */
public class WKDevice {
	private static final String PREFS = "wk_device";
	private SharedPreferences sp;

	public WKDevice(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getDeviceId() {
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
