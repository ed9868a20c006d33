/*
 * Static launchers that each open one third-party offer wall through its own SDK call; they share
 * no state and can be called in any order. The caller supplies the Context or Activity the SDK
 * needs, and some launchers also attach a listener whose callbacks only log or show a toast.
 * DatouniaoOpenWall reads the static appConnectInstance of MainTabActivity instead, so it only
 * works once that field has been set.
 */
package com.sky.common.pointwalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.dow.android.listener.DataListener;

import com.dlnetwork.DevInit;
import com.dyk.hfsdk.dao.util.DevListener;
import com.dyk.hfsdk.ui.Access;
import com.mopan.sdk.MopanWallManager;
import com.sky.mopovip.MainTabActivity;

import uu.qq.aa.listener.Interface_ActivityListener;
import uu.qq.aa.os.OffersManager;

public class PointWalls {

	static final String TAG = "PointWalls";

	// 显示积分墙@DatouniaoPointWall
	public static final void DatouniaoOpenWall() {
		// 显示积分墙
		MainTabActivity.appConnectInstance.ShowAdsOffers();

	}

	// 摩盘积分墙
	public static void MopanOpenWall(Activity activity) {
		MopanWallManager.getInstance(activity).showAppWall();
	}

	// 多盟全屏积分墙
	public static void duomengOpenWall(final Context context) {
		// The mission listener is attached before show so it is in place when the wall opens; both
		// of its callbacks only write to the log.
		DOW.getInstance(context).addMissionListener(context,
				new DataListener() {

					@Override
					public void onResponse(Object... objects) {
						Log.i(TAG, "addMissionListener onResponse");
					}

					@Override
					public void onError(String ext) {
						Log.i(TAG, "addMissionListener onError");
					}
				});
		DOW.getInstance(context).show(context);

	}

	// 有米积分墙
	public static void youmiOpenWall(Context context) {
		OffersManager.getInstance(context).showOffersWall(
				new  Interface_ActivityListener() {

					/**
					 * 积分墙关闭时调用。
					 */
					@Override
					public void onActivityDestroy(Context context) {
						Toast.makeText(context, "全屏积分墙退出了",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 第七传媒积分墙
	public static void the7thMediaOpenWall(final Context context) {
		Access access = Access.getInstance();
		access.openWALL(context);
		access.setAppListener(context, new DevListener() {
			public void onDevSucceed(int arg0) {
				Log.i(TAG, "第七传媒积分墙 onDevSucceed");
			}

			public void onDevFailed(String arg0) {
				Log.i(TAG, "第七传媒积分墙 onDevFailed");
			}

			// On close the callback's context is cast to Activity and finished, so a non-Activity
			// context here would throw ClassCastException.
			public void onClose(Context context) {
				Log.i(TAG, "第七传媒积分墙 onClose");
				((Activity) context).finish();
			}

		});
	}

	// 力美积分墙
	public static void limeiOpenWall(Context context) {
		Intent intent = new Intent();
		context.startActivity(intent);
	}

	// 点乐积分墙
	public static void dianleOpenWalls(Activity activity) {
		DevInit.showOffers(activity);
	}
}
