/* Stand-in for the QQ sign-in SDK (com.tencent.tauth): signs in a test QQ user. login() answers on the main
 * thread with the test user's openid, access_token and expires_in; the openid is the system property
 * stub.qq.openid (default QQTESTOPENID0001), so a test can sign in as a new or a known QQ user. There is no QQ
 * app on the device: shares report an error, and joining a group or opening a chat starts nothing. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String DEFAULT_TEST_OPENID = "QQTESTOPENID0001";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** The openid of the test QQ user that login() signs in. */
	public static String getTestOpenId() {
		return System.getProperty("stub.qq.openid", DEFAULT_TEST_OPENID);
	}

	public QQToken getQQToken() {
		return token;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = getTestOpenId();
		final String accessToken = "TESTTOKEN" + openId;
		final long expiresIn = 7776000L;
		token.setOpenId(openId);
		token.setAccessToken(accessToken, String.valueOf(expiresIn));
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("openid", openId);
					values.put("access_token", accessToken);
					values.put("expires_in", expiresIn);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, "0");
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/** No QQ app to open the group in. */
	public boolean joinQQGroup(Activity activity, String key) {
		return false;
	}

	/** No QQ app to open the chat in. */
	public int startWPAConversation(Activity activity, String uin, String message) {
		return -1;
	}

	private static void notInstalled(final IUiListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-6, "QQ未安装", null));
			}
		});
	}
}
