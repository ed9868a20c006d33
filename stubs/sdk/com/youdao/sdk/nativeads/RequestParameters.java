/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): the targeting of an ad request. */
package com.youdao.sdk.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {

	public enum NativeAdAsset {
		TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT
	}

	private final Location location;
	private final String keywords;
	private final EnumSet<NativeAdAsset> desiredAssets;

	private RequestParameters(Builder builder) {
		location = builder.location;
		keywords = builder.keywords;
		desiredAssets = builder.desiredAssets;
	}

	public static class Builder {
		private Location location;
		private String keywords;
		private EnumSet<NativeAdAsset> desiredAssets;

		public Builder location(Location location) {
			this.location = location;
			return this;
		}

		public Builder keywords(String keywords) {
			this.keywords = keywords;
			return this;
		}

		public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
			this.desiredAssets = desiredAssets;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(this);
		}
	}
}
