package com.sky.mopovipandroid.wxapi;

import android.content.Context;

import com.ff.utils.ToolUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares a web page to WeChat. WeChat's answer comes back to {@link WXEntryActivity}, which reads
 * the share type and page id the callers set on it before sharing.
 */
public class WXUtil {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * timeline true shares to 朋友圈, false to a chat. The image url and page id are not sent to
	 * WeChat.
	 */
	public static void onWechatFriendClickShare(Context context, String title, String content,
			String targetUrl, String imageUrl, boolean timeline, String pageId) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		if (!api.isWXAppInstalled()) {
			ToolUtils.showmsg("您还没有安装微信");
			return;
		}
		api.registerApp(APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = ToolUtils.isBlank(title) ? "我在冒个泡发现个好玩的东西" : title;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			ToolUtils.showmsg("分享失败");
		}
	}
}
