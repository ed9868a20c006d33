/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): draws a native ad into the views its ViewBinder names. */
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdRenderer implements YouDaoAdRenderer<NativeResponse> {

	private final ViewBinder viewBinder;

	public YouDaoNativeAdRenderer(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
}
