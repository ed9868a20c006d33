/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): records and sends nothing; every call is a no-op. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignIn(String provider, String userId) {
	}

	public static void onProfileSignOff() {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
