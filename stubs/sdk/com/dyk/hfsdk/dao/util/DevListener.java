/* Stand-in for the 7th Media offer-wall SDK (com.dyk.hfsdk): the offer wall's callbacks. */
package com.dyk.hfsdk.dao.util;

import android.content.Context;

public interface DevListener {

	void onDevSucceed(int points);

	void onDevFailed(String message);

	void onClose(Context context);
}
