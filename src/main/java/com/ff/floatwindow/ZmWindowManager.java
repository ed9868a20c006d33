/*
 * Static holder that creates, fades and removes the single small floating window.
 * createSmallWindow builds the view and its layout params and adds it to the screen. startInAnim
 * and startOutAnim fade the window's icon in or out over two seconds, and isShowed stops a fade
 * from repeating. Creation and removal happen only while the "Float_window_flag" preference is on,
 * which it is by default. The view keeps and updates the same params object that is stored here.
 */
package com.ff.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovipandroid.R;

public class ZmWindowManager {

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;

	/**
	 * 小悬浮窗View的实例
	 */
	public static ZmFloatWindowSmallView smallWindow;

	/**
	 * 小悬浮窗View的参数
	 */
	public static LayoutParams smallWindowParams;

	/**
	 * Icon inside the current small window; the fade methods do nothing until a window has been
	 * created.
	 */
	static ImageView percentView;

	public static int screenWidth, screenHeight;

	/**
	 * Whether the icon is faded in; also exposed as isPlaying and setPlaying.
	 */
	static boolean isShowed = false;

	/**
	 * 创建一个小悬浮窗。
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void createSmallWindow(Context context, BaseFragment fragment) {

		WindowManager windowManager = getWindowManager(context);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		smallWindow = new ZmFloatWindowSmallView(context, fragment);

		smallWindowParams = new LayoutParams();
		smallWindowParams.format = PixelFormat.RGBA_8888;
		// Being not touch-modal and not focusable lets outside touches and key input reach the app
		// beneath.
		smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		smallWindowParams.width = ZmFloatWindowSmallView.viewWidth;
		smallWindowParams.height = ZmFloatWindowSmallView.viewHeight;
		// Starts with x at the screen width, for example 1080 on a 1080-wide display, and y at 78%
		// of the height, for example 1872 out of 2400.
		smallWindowParams.x = screenWidth;
		smallWindowParams.y = screenHeight * 78 / 100;

		percentView = (ImageView) smallWindow.findViewById(R.id.imageview1);
		percentView.setBackgroundResource(R.drawable.float_window_normal);

		smallWindow.setParams(smallWindowParams);

		// A zero-to-zero alpha kept after it ends hides the icon instantly, so startInAnim can
		// fade it in from invisible.
		if (!isShowed) {
			// 尚未显示时先设为完全透明
			AlphaAnimation start = new AlphaAnimation(0, 0);
			start.setDuration(0);
			start.setFillAfter(true);
			percentView.startAnimation(start);
		}

		windowManager.addView(smallWindow, smallWindowParams);

	}

	public static void startInAnim(Context context) {
		if (percentView != null) {
			if (!isShowed) {
				AlphaAnimation end = new AlphaAnimation(0, 1);
				end.setDuration(2000);
				end.setFillAfter(true);
				// The flag is set before the animation, so a second call during the two-second
				// fade is ignored.
				isShowed = true;
				percentView.startAnimation(end);
			}
		}

	}

	public static void startOutAnim(Context context) {

		if (percentView != null) {
			if (isShowed) {
				AlphaAnimation end = new AlphaAnimation(1, 0);
				end.setDuration(2000);
				end.setFillAfter(true);
				isShowed = false;
				percentView.startAnimation(end);
			}
		}

	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void removeSmallWindow(Context context) {

		// Removal is skipped while the preference is off; the getParent check avoids removing a
		// view that isn't currently attached.
		if (getfloatdemo(context)) {
			if (smallWindow != null) {
				WindowManager windowManager = getWindowManager(context);

				if (smallWindow.getParent() != null) {
					windowManager.removeView(smallWindow);
				}
			}
		}
	}

	public static boolean isPlaying() {
		return isShowed;
	}

	public static void setPlaying(boolean isPlaying) {
		isShowed = isPlaying;
	}
	

	/**
	 * 是否已创建小悬浮窗。
	 * 
	 * @return 已创建返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		// Reports only that a view object exists; removeSmallWindow does not clear it.
		return smallWindow != null;
	}

	/**
	 * 从传入的Context获取WindowManager并返回。
	 * 
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	public static WindowManager getWindowManager(Context context) {
		// Fetched again from the given context on every call.
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return mWindowManager;
	}

	public static void onStartFloatService(Context context, BaseFragment fragment) {
		if (getfloatdemo(context)) {
			createSmallWindow(context, fragment);
		}

	}

	private static boolean getfloatdemo(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Float_window_flag", true);
	}

	public static ZmFloatWindowSmallView getSmallWindow() {
		return smallWindow;
	}

	public static void setSmallWindow(ZmFloatWindowSmallView smallWindow) {
		ZmWindowManager.smallWindow = smallWindow;
	}

}
