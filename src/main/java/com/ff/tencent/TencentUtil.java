/*
 * Shares a page to QQ friends or Qzone through one Tencent SDK instance, created on first use.
 * Each share method builds the SDK parameter bundle on the app's core thread pool and uses a
 * default title when the given one is blank. Errors, cancels and successes are reported through
 * toasts. On success it broadcasts a share-success action in lottery mode, or otherwise shows a
 * success toast. In both cases it records the share with the server, using code 2 for QQ and 3 for
 * Qzone.
 */
package com.ff.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class TencentUtil {

	private static Tencent mTencent;
	public static String mAppid = "YOUR_QQ_APP_ID";

	public static Tencent getTencentInstance(Context c) {
		// Created from the first context passed in, then reused for every later call.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, c);
		}
		return mTencent;
	}

	public static void onQqFriendClickShare(final Activity mContext,
			final String title, final String content, final String target_url,
			final String image_url, final String pageId) {
		final Tencent mTencent = TencentUtil.getTencentInstance(mContext);
		// Bundle building and the SDK call run off the calling thread; only the listener callbacks
		// report the outcome.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", ToolUtils
						.isBlank(title) ? "我在冒个泡发现个好玩的东西" : title);// 标题
				params.putString("summary", content);// 摘要
				params.putString("targetUrl", target_url);// 跳转链接

				params.putString("imageUrl", image_url);
				mTencent.shareToQQ(mContext, params, new IUiListener() {
					@Override
					public void onError(UiError e) {
						ToolUtils.showmsg("onError: " + e.errorMessage);
					}

					@Override
					public void onComplete(Object response) {
						if (MyApp.getInstance().mIsLottery) {
							MyApp.getInstance().sendBroadcast(
									new Intent("com.ff.tencent.action_SHARE_SUCCESS"));
						} else
							ToolUtils.showmsg("分享成功");
						// Runs after either success branch, so lottery and normal shares are both
						// recorded for the current user.
						ClientApi.sharePage(UserInfo.getUserId(), "2", pageId,
								mContext);
					}
					@Override
					public void onCancel() {
						ToolUtils.showmsg("取消分享");
					}
				});

			}
		});

	}

	public static void onQzoneClickShare(final Activity mContext,
			final String title, final String content, final String target_url,
			final String image_url, final String pageId) {
		final Tencent mTencent = TencentUtil.getTencentInstance(mContext);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", ToolUtils
						.isBlank(title) ? "我在冒个泡发现个好玩的东西" : title);
				params.putString("summary", content);
				params.putString("targetUrl", target_url);

				// Qzone takes the image as a list, unlike the single string used for QQ friends.
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(image_url);
				params.putStringArrayList("imageUrl",
						imageUrls);
				mTencent.shareToQzone(mContext, params, new IUiListener() {
					@Override
					public void onError(UiError e) {
						ToolUtils.showmsg("onError: " + e.errorMessage);
					}

					@Override
					public void onComplete(Object response) {
						if (MyApp.getInstance().mIsLottery) {
							MyApp.getInstance().sendBroadcast(
									new Intent("com.ff.tencent.action_SHARE_SUCCESS"));
						} else
							ToolUtils.showmsg("分享成功");
						ClientApi.sharePage(UserInfo.getUserId(), "3", pageId,
								mContext);
					}

					@Override
					public void onCancel() {
						ToolUtils.showmsg("取消分享");
					}
				});

			}
		});

	}

}
