/*
 * Builds the four service endpoint addresses by appending the SDK's URL suffix to a fixed base for
 * each call. The list address also ends with /page, so page 3 gives .../suffix/3.
 */
package com.pc.android.video.url;

import com.pc.android.core.info.SdkInfo;

public class ApiUrls {

	/** 初始化 */
	public static String getInitUrl() {
		return "http://api.video-sdk.example/video/init/2/json/"
				+ SdkInfo.getInstance().getUrlSuffix();
	}

	/** 视频列表 */
	public static String getListUrl(int page) {
		return "http://api.video-sdk.example/video/list/2.1/json/"
				+ SdkInfo.getInstance().getUrlSuffix() + "/" + page;
	}

	/** 视频弹窗列表 */
	public static String getPopUrl() {
		return "http://api.video-sdk.example/video/pop/2.1/json/"
				+ SdkInfo.getInstance().getUrlSuffix();
	}

	/** 日志记录API */
	public static String getCountUrl() {
		return "http://api.video-sdk.example/video/count/2/json/"
				+ SdkInfo.getInstance().getUrlSuffix();
	}

}
