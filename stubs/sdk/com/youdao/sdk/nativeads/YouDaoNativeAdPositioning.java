/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): where a stream placer may put ads among the items. */
package com.youdao.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

public class YouDaoNativeAdPositioning {

	public static class YouDaoClientPositioning {
		final List<Integer> fixedPositions = new ArrayList<Integer>();
		int repeatInterval;

		public YouDaoClientPositioning addFixedPosition(int position) {
			fixedPositions.add(position);
			return this;
		}

		public YouDaoClientPositioning enableRepeatingPositions(int interval) {
			repeatInterval = interval;
			return this;
		}
	}
}
