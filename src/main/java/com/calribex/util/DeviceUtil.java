/*
 * Lazily created singleton that reads the IMEI, the Wi-Fi MAC address and the Wi-Fi IPv4 address
 * from system services.
 */
package com.calribex.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	private static DeviceUtil instance;

	public static synchronized DeviceUtil getInstance() {
		if (instance == null) {
			instance = new DeviceUtil();
		}
		return instance;
	}

	public String IMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String MAC1(Context context) {
		return wifiInfo(context).getMacAddress();
	}

	public String IP(Context context) {
		int ip = wifiInfo(context).getIpAddress();
		// getIpAddress stores the first octet in the lowest byte. For example, 0x0100A8C0 gives
		// 192.168.0.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	private WifiInfo wifiInfo(Context context) {
		// Gets WifiManager from the application context, so the service is not tied to the
		// caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}
}
