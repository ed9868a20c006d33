/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a shared web page. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
