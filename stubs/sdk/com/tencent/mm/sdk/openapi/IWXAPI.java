/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the handle on the WeChat app. The stand-in device has no WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
