/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.info): the app and device part of the SDK's server urls. */
package com.pc.android.core.info;

public class SdkInfo {

	private static final SdkInfo instance = new SdkInfo();

	public static SdkInfo getInstance() {
		return instance;
	}

	public String getUrlSuffix() {
		return "standin";
	}
}
