/* Stand-in for the Youmi offer-wall SDK (uu.qq.aa): the offer wall. Opening it shows the stand-in wall, a window
 * that lists no offers and credits nothing; closing it tells the listener the wall screen is gone. */
package uu.qq.aa.os;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import uu.qq.aa.listener.Interface_ActivityListener;

public class OffersManager {

	private static OffersManager instance;
	private Context context;

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager();
		}
		instance.context = context;
		return instance;
	}

	public void showOffersWall(final Interface_ActivityListener listener) {
		final Context shownOn = context;
		new AlertDialog.Builder(shownOn).setTitle("有米积分墙").setMessage("暂无可做的任务")
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onActivityDestroy(shownOn);
						}
					}
				}).show();
	}

	public void onAppExit() {
	}
}
