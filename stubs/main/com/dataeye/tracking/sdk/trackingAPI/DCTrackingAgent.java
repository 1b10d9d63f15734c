package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the DataEye tracking SDK (an analytics service that no registry here serves).
 * It sends nothing: each call is written to the log under the tag "DCTrackingAgent", and the
 * user id is one made up per process.
 */
public class DCTrackingAgent {
	static final String TAG = "DCTrackingAgent";
	private static final String UID = java.util.UUID.randomUUID().toString();

	public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
	}

	public static String getUID(Context context) {
		return UID;
	}

	public static void resume(Context context) {
		Log.i(TAG, "resume");
	}

	public static void pause(Context context) {
		Log.i(TAG, "pause");
	}
}
