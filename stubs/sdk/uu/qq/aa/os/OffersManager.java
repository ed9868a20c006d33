/* Stand-in for the Youmi offer-wall SDK (uu.qq.aa): the offer wall. Opening it shows nothing and credits
 * nothing, so the close listener is never called. */
package uu.qq.aa.os;

import android.content.Context;

import uu.qq.aa.listener.Interface_ActivityListener;

public class OffersManager {

	private static OffersManager instance;

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager();
		}
		return instance;
	}

	public void showOffersWall(Interface_ActivityListener listener) {
	}

	public void onAppExit() {
	}
}
