/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): a full-screen (splash) ad. It serves no ad: load() reports
 * NETWORK_NO_FILL to the listener on the main thread, isReady() stays false and show() shows nothing. */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YouDaoInterstitial {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final InterstitialAdListener listener;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			listener.onInterstitialFailed(YouDaoInterstitial.this, NativeErrorCode.NETWORK_NO_FILL);
		}
	};

	public YouDaoInterstitial(Context context, String adUnitId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setSplash(boolean splash) {
	}

	public void setClick(boolean click) {
	}

	public void setShowSkipButton(boolean show) {
	}

	public void setclosePosition(ClosePosition position) {
	}

	public void load(RequestParameters parameters) {
		handler.post(noFill);
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	/** A failure report still pending is dropped. */
	public void destroy() {
		handler.removeCallbacks(noFill);
	}
}
