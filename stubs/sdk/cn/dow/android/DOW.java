/* Stand-in for the Domob offer-wall SDK (cn.dow.android): the offer wall. show() opens nothing and credits
 * nothing; it answers the mission listeners an empty mission list on the main thread. */
package cn.dow.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dow.android.listener.DataListener;

import java.util.ArrayList;
import java.util.List;

public class DOW {

	private static DOW instance;

	private final List<DataListener> missionListeners = new ArrayList<DataListener>();

	public static synchronized DOW getInstance(Context context) {
		if (instance == null) {
			instance = new DOW();
		}
		return instance;
	}

	public void addMissionListener(Context context, DataListener listener) {
		missionListeners.add(listener);
	}

	public void show(Context context) {
		final List<DataListener> listeners = new ArrayList<DataListener>(missionListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (DataListener listener : listeners) {
					listener.onResponse(new ArrayList<Object>());
				}
			}
		});
	}
}
