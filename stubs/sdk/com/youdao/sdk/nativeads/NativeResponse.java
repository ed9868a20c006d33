/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): one served native ad. The stand-in serves none, so nothing
 * implements it. */
package com.youdao.sdk.nativeads;

import android.view.View;

public interface NativeResponse {

	String getMainImageUrl();

	void handleClick(View view);
}
