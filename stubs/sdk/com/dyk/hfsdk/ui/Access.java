/* Stand-in for the 7th Media offer-wall SDK (com.dyk.hfsdk): the offer wall. openWALL() opens nothing and credits
 * nothing, so the listener is never called. */
package com.dyk.hfsdk.ui;

import android.content.Context;

import com.dyk.hfsdk.dao.util.DevListener;

public class Access {

	private static Access instance;

	public static synchronized Access getInstance() {
		if (instance == null) {
			instance = new Access();
		}
		return instance;
	}

	public void openWALL(Context context) {
	}

	public void setAppListener(Context context, DevListener listener) {
	}
}
