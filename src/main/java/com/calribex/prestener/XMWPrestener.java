/*
 * Lazily created singleton whose initJRTT reads the integer TT_APPID from the app's manifest
 * meta-data and logs it.
 */
package com.calribex.prestener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calribex.control.XmwLog;

/**
 * 头条(JRTT)广告转化统计的初始化. 该广告 SDK 不在本构建中: initJRTT 只读出游戏配置的
 * TT_APPID 并记下日志.
 */
public class XMWPrestener {
	private static XMWPrestener instance;

	public static synchronized XMWPrestener getInstance(Context context) {
		if (instance == null) {
			instance = new XMWPrestener();
		}
		return instance;
	}

	public void initJRTT(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// getInt returns 0 when the key is missing or is not stored as an integer.
			int ttAppId = appInfo.metaData.getInt("TT_APPID");
			XmwLog.i("JRTT init, TT_APPID:" + ttAppId);
		} catch (PackageManager.NameNotFoundException e) {
			XmwLog.e(e.toString());
		}
	}
}
