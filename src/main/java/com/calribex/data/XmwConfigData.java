package com.calribex.data;

/**
 * Settings the server's config gives (real-name, floating ball, pay switches), the logged-in
 * account and the SDK's look (title and theme colours).
 */
public class XmwConfigData {
	private static XmwConfigData instance = null;
	public String account = "";
	/**
	 * Switches are kept as strings such as "0" and "1". These defaults hold until something
	 * assigns the fields.
	 */
	public String buoy = "0";
	public String changeUser = "1";
	public String deny_xmbpay = "0";
	public String real_name_auth = "";
	public String force_real_name_auth = "";
	public boolean isOld = false;
	public String title = "游戏中心";
	/**
	 * Colours are "#RRGGBB" strings, ready for Color.parseColor.
	 */
	public String light = "#FF9A2E";
	public String dark = "#3A8EE6";

	private XmwConfigData() {
	}

	public static XmwConfigData getInstance() {
		if (instance == null) {
			instance = new XmwConfigData();
		}
		return instance;
	}
}
