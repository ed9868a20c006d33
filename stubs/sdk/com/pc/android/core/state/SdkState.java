/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.state): whether the SDK is ready to play. The stand-in
 * video manager readies it on its first use. */
package com.pc.android.core.state;

public class SdkState {

	private static final SdkState instance = new SdkState();

	private volatile boolean ready;

	public static SdkState getInstance() {
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	public void prepare() {
		ready = true;
	}
}
