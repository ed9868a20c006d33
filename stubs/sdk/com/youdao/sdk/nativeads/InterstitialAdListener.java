/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): the callbacks of a full-screen ad. */
package com.youdao.sdk.nativeads;

public interface InterstitialAdListener {

	void onInterstitialLoaded(YouDaoInterstitial interstitial);

	void onInterstitialFailed(YouDaoInterstitial interstitial, NativeErrorCode errorCode);

	void onInterstitialShown(YouDaoInterstitial interstitial);

	void onInterstitialClicked(YouDaoInterstitial interstitial);

	void onInterstitialDismissed(YouDaoInterstitial interstitial);

	void onInterstitialBackPressed(YouDaoInterstitial interstitial);
}
