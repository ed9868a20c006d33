/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): which layout and views a native ad is drawn into. */
package com.youdao.sdk.nativeads;

public class ViewBinder {

	final int layoutId;
	final int mainImageId;

	private ViewBinder(Builder builder) {
		layoutId = builder.layoutId;
		mainImageId = builder.mainImageId;
	}

	public static class Builder {
		private final int layoutId;
		private int mainImageId;

		public Builder(int layoutId) {
			this.layoutId = layoutId;
		}

		public Builder mainImageId(int mainImageId) {
			this.mainImageId = mainImageId;
			return this;
		}

		public ViewBinder build() {
			return new ViewBinder(this);
		}
	}
}
