/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a shared message: title, description and the shared object. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
