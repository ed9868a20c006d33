package com.sky.mopovipandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the answer to a share. A share that went through is reported to
 * the server with the type ("4" chat, "5" 朋友圈) and page id the sharer set here beforehand, and
 * told the same way as a QQ share: broadcast in lottery mode, a toast otherwise.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static String type;
	public static String pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (!WXAPIFactory.createWXAPI(this, WXUtil.APP_ID, false).handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (MyApp.getInstance().mIsLottery) {
				MyApp.getInstance().sendBroadcast(new Intent("com.ff.tencent.action_SHARE_SUCCESS"));
			} else {
				ToolUtils.showmsg("分享成功");
			}
			ClientApi.sharePage(UserInfo.getUserId(), type, pageId, this);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToolUtils.showmsg("取消分享");
			break;
		default:
			ToolUtils.showmsg("分享失败");
			break;
		}
		finish();
	}
}
