/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): where an ad's close button sits. */
package com.youdao.sdk.nativeads;

public enum ClosePosition {
	BOTTOM_LEFT
}
