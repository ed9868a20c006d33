/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): why an ad request failed. */
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
	NETWORK_NO_FILL
}
