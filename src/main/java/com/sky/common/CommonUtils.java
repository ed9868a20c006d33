package com.sky.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

/**
 * 新手引导(气泡)的显示和完成记录, 以及自动消失的提示弹窗.
 * A guide is a view in the page layout (guide_xxx_layout) shown until it is marked done; done
 * guides are kept in the "guide" preferences, keyed by the guide view's id.
 */
public class CommonUtils {

	private static final String PREFS = "guide";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key(int guideId) {
		return "guide_" + guideId;
	}

	public static boolean hasGuided(View root, int guideId) {
		return prefs(root.getContext()).getBoolean(key(guideId), false);
	}

	/**
	 * Shows the guide view under root unless it was done before.
	 */
	public static void showGuide(View root, int guideId) {
		View guide = root.findViewById(guideId);
		if (guide != null) {
			guide.setVisibility(hasGuided(root, guideId) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Records the guide as done and hides it.
	 */
	public static void guideDone(View root, int guideId) {
		prefs(root.getContext()).edit().putBoolean(key(guideId), true).commit();
		View guide = root.findViewById(guideId);
		if (guide != null) {
			guide.setVisibility(View.GONE);
		}
	}

	/**
	 * Records a guide shown as a dialog (no view to hide) as done.
	 */
	public static void guideDialogDone(int guideId) {
		prefs(MyApp.getInstance()).edit().putBoolean(key(guideId), true).commit();
	}

	/**
	 * Message popup (title and text) that closes itself after 3 seconds.
	 */
	public static void showMsg(final String title, final String msg, Handler handler, Activity activity) {
		View view = View.inflate(activity, R.layout.popupmsg, null);
		final PopupWindow window = new CommonPopWindow(activity, view) {
			@Override
			public void onConstruct() {
				DisplayUtil.setText(this.view, R.id.title, false, title);
				DisplayUtil.setText(this.view, R.id.text, false, msg);
				CommonPopWindow.setWindowStyle2(this, activity);
			}
		};
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				window.dismiss();
			}
		}, 3 * 1000);
	}
}
