package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

/**
 * Stand-in for the DataEye tracking points (an analytics service that no registry here serves):
 * each event is written to the log under the tag "DCTrackingAgent".
 */
public class DCTrackingPoint {

	public static void createAccount(String accountId) {
		Log.i(DCTrackingAgent.TAG, "createAccount " + accountId);
	}

	public static void login(String accountId) {
		Log.i(DCTrackingAgent.TAG, "login " + accountId);
	}
}
