/* Stand-in for the 7th Media offer-wall SDK (com.dyk.hfsdk): the offer wall. openWALL() shows the stand-in wall, a
 * window that lists no offers and credits nothing, so the listener hears of no points; the wall is a window of the
 * caller's screen, not a screen of its own, so onClose (which finishes the wall's screen) is not called. */
package com.dyk.hfsdk.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.dyk.hfsdk.dao.util.DevListener;

public class Access {

	private static Access instance;

	public static synchronized Access getInstance() {
		if (instance == null) {
			instance = new Access();
		}
		return instance;
	}

	public void openWALL(Context context) {
		new AlertDialog.Builder(context).setTitle("第七传媒积分墙").setMessage("暂无可做的任务").setPositiveButton("关闭", null).show();
	}

	public void setAppListener(Context context, DevListener listener) {
	}
}
