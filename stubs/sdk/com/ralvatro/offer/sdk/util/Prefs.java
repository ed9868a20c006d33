/* Stand-in for the offer SDK's preference helper (com.ralvatro.offer.sdk.util): keeps strings in the app's
 * SharedPreferences file "offer_sdk". */
package com.ralvatro.offer.sdk.util;

import android.content.Context;

import com.ff.application.MyApp;

public class Prefs {

	public static void save(String key, String value) {
		MyApp.getInstance().getSharedPreferences("offer_sdk", Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}
}
