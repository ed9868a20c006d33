package net.sourceforge.simcpux.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.wxapi.WXUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a WeChat payment. goldToGive is the gold of the
 * good being bought, set by the buying screen before it starts the payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static int goldToGive;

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
			ToolUtils.showmsg("支付成功，获得" + goldToGive + "金币");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToolUtils.showmsg("支付已取消");
			break;
		default:
			ToolUtils.showmsg("支付失败");
			break;
		}
		finish();
	}
}
