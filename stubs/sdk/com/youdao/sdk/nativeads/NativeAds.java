/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): the ads answered to a multi-ad request. */
package com.youdao.sdk.nativeads;

import java.util.List;

public class NativeAds {

	private final List<NativeResponse> responses;

	public NativeAds(List<NativeResponse> responses) {
		this.responses = responses;
	}

	public List<NativeResponse> getNativeResponses() {
		return responses;
	}
}
