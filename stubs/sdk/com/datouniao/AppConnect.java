/* Stand-in for the Datouniao offer-wall SDK's connection: opening the wall shows nothing and credits nothing. */
package com.datouniao;

import android.content.Context;

public class AppConnect {

	private static AppConnect instance;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** Would show the offer wall; there is none on this device. */
	public void ShowAdsOffers() {
	}
}
