/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.api): the SDK core. It holds no connection, and the pop
 * video is played without a loading dialog. */
package com.pc.android.core.api;

public class Pingcoo {

	private static Pingcoo instance;

	public static synchronized Pingcoo getInstance() {
		if (instance == null) {
			instance = new Pingcoo();
		}
		return instance;
	}

	/** Whether a loading dialog shows while the pop video loads. */
	public boolean getLoadPopDataDialog() {
		return false;
	}

	public void destory() {
		synchronized (Pingcoo.class) {
			instance = null;
		}
	}
}
