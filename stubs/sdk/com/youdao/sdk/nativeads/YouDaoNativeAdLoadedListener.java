/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): told when a stream placer puts an ad in or takes one out. */
package com.youdao.sdk.nativeads;

public interface YouDaoNativeAdLoadedListener {

	void onAdLoaded(int position);

	void onAdRemoved(int position);
}
