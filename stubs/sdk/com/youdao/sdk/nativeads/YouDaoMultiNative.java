/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): a request for several native ads. It serves no ad:
 * makeRequest() reports NETWORK_NO_FILL to the listener on the main thread. */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YouDaoMultiNative {

	public interface YouDaoMultiNativeNetworkListener {

		void onNativeLoad(NativeAds nativeAds);

		void onNativeFail(NativeErrorCode errorCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final YouDaoMultiNativeNetworkListener listener;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
		}
	};

	public YouDaoMultiNative(Context context, String adUnitId, YouDaoMultiNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void makeRequest(RequestParameters parameters, int count) {
		handler.post(noFill);
	}

	/** A failure report still pending is dropped. */
	public void destroy() {
		handler.removeCallbacks(noFill);
	}
}
