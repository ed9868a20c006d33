/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): mixes ads into a list of items. It serves no ad: no
 * position is ever an ad, so adjusted and original positions and counts are the items' own, and the
 * loaded listener is never called. */
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class YouDaoStreamAdPlacer {

	public YouDaoStreamAdPlacer(Activity activity, YouDaoNativeAdPositioning.YouDaoClientPositioning positioning) {
	}

	public void registerAdRenderer(YouDaoAdRenderer<NativeResponse> renderer) {
	}

	public void setAdLoadedListener(YouDaoNativeAdLoadedListener listener) {
	}

	public void loadAds(String adUnitId, RequestParameters parameters) {
	}

	public void setItemCount(int count) {
	}

	public int getAdjustedCount(int originalCount) {
		return originalCount;
	}

	public int getOriginalPosition(int position) {
		return position;
	}

	public boolean isAd(int position) {
		return false;
	}

	public View getAdView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
