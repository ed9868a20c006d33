/* Stand-in for the Dianle offer-wall SDK (com.dlnetwork): showOffers() opens nothing and credits nothing. */
package com.dlnetwork;

import android.app.Activity;

public class DevInit {

	public static void showOffers(Activity activity) {
	}
}
