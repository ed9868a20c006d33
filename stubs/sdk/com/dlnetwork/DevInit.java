/* Stand-in for the Dianle offer-wall SDK (com.dlnetwork): showOffers() shows the stand-in wall, a window that lists no
 * offers and credits nothing. */
package com.dlnetwork;

import android.app.Activity;
import android.app.AlertDialog;

public class DevInit {

	public static void showOffers(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("点乐积分墙").setMessage("暂无可做的任务").setPositiveButton("关闭", null).show();
	}
}
