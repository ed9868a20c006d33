/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the request that shares a message to a WeChat chat or to the
 * timeline (朋友圈). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
