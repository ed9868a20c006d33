package com.sky.common;

import android.content.Context;

import com.ff.application.MyApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics calls, passed on to the analytics SDK: page starts and ends, sessions,
 * sign-ins and the events of {@link DataPointEnum}, each with optional key/value pairs.
 */
public class DataPoint {

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onProfileSignIn(String userId) {
		MobclickAgent.onProfileSignIn(userId);
	}

	public static void onProfileSignIn(String provider, String userId) {
		MobclickAgent.onProfileSignIn(provider, userId);
	}

	public static void onProfileSignOff(String userId) {
		MobclickAgent.onProfileSignOff();
	}

	/** keyValues alternate keys and values: "key1", value1, "key2", value2, ... */
	public static void onEvent(DataPointEnum event, Object... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		}
		MobclickAgent.onEvent(MyApp.getInstance(), String.valueOf(event.getEventId()), map);
	}
}
