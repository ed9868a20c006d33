/*
 * Subclass of the SDK's PointsReceiver whose two callbacks only log: the currency name when points
 * are earned, and a note when the notification is viewed; nothing is stored.
 */
package com.sky.common.pointwalls;

import android.content.Context;
import android.util.Log;

import uu.qq.aa.os.EarnPointsOrderList;
import uu.qq.aa.os.PointsReceiver;

public class YoumiMyPointsReceiver extends PointsReceiver {
	static final String TAG = "有米监听器";
	
	@Override
	protected void onEarnPoints(Context context, EarnPointsOrderList list) {
		// 监听何时获得了积分
		Log.i(TAG, "用户赚到了积分:" + list.getCurrencyName());
	}

	@Override
	protected void onViewPoints(Context context) {
		Log.i(TAG, "用户查看了有米通知");
	}

}
