/*
 * Reads the device ID and subscriber ID from the application's TelephonyManager, returning an
 * empty string instead of null when either is unavailable.
 */
package com.ff.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ff.application.MyApp;

public class PhoneUtils {
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) MyApp.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiStr = tm.getDeviceId();
		if (imeiStr == null) {
			imeiStr = "";
		}
		return imeiStr;
	}

	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) MyApp.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsiStr = tm.getSubscriberId();
		if (imsiStr == null) {
			imsiStr = "";
		}
		return imsiStr;
	}
}
