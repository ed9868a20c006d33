/* Stand-in for the Mopan offer-wall SDK (com.mopan.sdk): showAppWall() opens nothing and credits nothing. */
package com.mopan.sdk;

import android.content.Context;

public class MopanWallManager {

	private static MopanWallManager instance;

	public static synchronized MopanWallManager getInstance(Context context) {
		if (instance == null) {
			instance = new MopanWallManager();
		}
		return instance;
	}

	public void showAppWall() {
	}
}
