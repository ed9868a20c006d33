/* Stand-in for the Mopan offer-wall SDK (com.mopan.sdk): showAppWall() shows the stand-in wall, a window that lists
 * no offers and credits nothing. */
package com.mopan.sdk;

import android.app.AlertDialog;
import android.content.Context;

public class MopanWallManager {

	private static MopanWallManager instance;
	private Context context;

	public static synchronized MopanWallManager getInstance(Context context) {
		if (instance == null) {
			instance = new MopanWallManager();
		}
		instance.context = context;
		return instance;
	}

	public void showAppWall() {
		new AlertDialog.Builder(context).setTitle("磨盘积分墙").setMessage("暂无可做的任务").setPositiveButton("关闭", null).show();
	}
}
