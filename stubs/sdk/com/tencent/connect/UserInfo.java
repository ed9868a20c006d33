/* Stand-in for the QQ sign-in SDK (com.tencent.connect): the QQ user-info call. It answers the test user's
 * nickname (system property stub.qq.nickname, default QQ测试用户) and figure urls on the main thread. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String openId = token.getOpenId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onError(new UiError(100030, "not signed in", null));
					return;
				}
				String figure = "http://qq-avatar.example/" + openId + "/";
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("nickname", System.getProperty("stub.qq.nickname", "QQ测试用户"));
					values.put("figureurl", figure + "30");
					values.put("figureurl_qq_2", figure + "100");
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(values);
			}
		});
	}
}
