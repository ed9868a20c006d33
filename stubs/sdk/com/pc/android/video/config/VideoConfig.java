/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.config): the play settings the SDK's server sends at
 * start (see WallInitTask). reset() brings back the stand-in's defaults: a closable, portrait player. */
package com.pc.android.video.config;

public class VideoConfig {

	public static boolean showCloseButton = true;
	public static boolean unfinishedLoadingPage;
	public static boolean clickVideoLandingPage;
	public static boolean landscape;

	public static int logSynNum;
	public static int wifi, wap, gprs, mms, other;
	public static long serverTime;

	/** The stats batch size, whether each network type may play (1) or not, and the server time. */
	public static void init(int logSynNum, int wifi, int wap, int gprs, int mms, int other, long serverTime) {
		VideoConfig.logSynNum = logSynNum;
		VideoConfig.wifi = wifi;
		VideoConfig.wap = wap;
		VideoConfig.gprs = gprs;
		VideoConfig.mms = mms;
		VideoConfig.other = other;
		VideoConfig.serverTime = serverTime;
	}

	public static void reset() {
		showCloseButton = true;
		unfinishedLoadingPage = false;
		clickVideoLandingPage = false;
		landscape = false;
		init(0, 0, 0, 0, 0, 0, 0);
	}
}
