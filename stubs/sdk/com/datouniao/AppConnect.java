/* Stand-in for the Datouniao offer-wall SDK's connection: opening the wall shows the stand-in wall, a window that
 * lists no offers and credits nothing. */
package com.datouniao;

import android.app.AlertDialog;
import android.content.Context;

public class AppConnect {

	private static AppConnect instance;
	private Context context;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.context = context;
		return instance;
	}

	public void ShowAdsOffers() {
		new AlertDialog.Builder(context).setTitle("大头鸟积分墙").setMessage("暂无可做的任务").setPositiveButton("关闭", null).show();
	}
}
