/*
 * Device-identifier helpers, plus a one-second click check that uses the static state in util
 * Tools.
 */
package com.calribex.control;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;

public class Tools {

	public static String getimei(Context con) {
		TelephonyManager telManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	/** wlan0 的 MAC 地址, 取不到时为 "" */
	public static String getMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// Each byte prints as two lowercase hex digits, with negative bytes shown
				// unsigned, so six bytes give a string like "aa:bb:cc:dd:ee:ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (SocketException e) {
			return "";
		}
	}

	/** 1 秒内的重复点击 */
	public static boolean isFastClick() {
		// Shares lastClickTime with every other caller of util Tools.isFastClick, so an accepted
		// click through either class restarts the window for both.
		return com.calribex.util.Tools.isFastClick(1000);
	}
}
