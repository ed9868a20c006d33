/*
 * Small floating window view that the user can drag. A touch that moves more than 10 pixels from
 * the press point drags it through the WindowManager, and on release it snaps to the left or right
 * screen edge. A release without dragging counts as a tap and calls selectTop on the fragment
 * passed in. The size and screen width are kept in static fields, which ZmWindowManager reads when
 * it builds the layout params. setParams must be called before touches have any effect.
 */
package com.ff.floatwindow;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovipandroid.R;

import java.lang.reflect.Field;

public class ZmFloatWindowSmallView extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private static WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在小悬浮窗View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗View上的纵坐标的值
	 */
	private float yInView;

	/**
	 * 记录屏幕宽度
	 */
	public static int screenWidth;

	private ImageView percentView;
	public boolean viewChanged = false;
	BaseFragment fragment;
	private Context fcontext;

	public ZmFloatWindowSmallView(Context context, BaseFragment w) {
		super(context);
		fcontext = context;
		fragment = w;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.window_small, this);
		View view = findViewById(R.id.small_window);
		// Read from the layout's declared params rather than a measurement, since the view has not
		// been laid out yet.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		Point size = new Point();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		percentView = (ImageView) findViewById(R.id.imageview1);

	}

	/*
	 * 记录手指是否拖动过小悬浮窗
	 */
	private static boolean isMove = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without params from setParams or a window manager, touches are consumed and ignored.
		if (mParams == null || windowManager == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xInScreen = event.getRawX();
			// Raw y is reduced by the status bar height so it is in the same coordinates as
			// mParams.y.
			yInScreen = event.getRawY() - getStatusBarHeight();

			if (percentView != null) {
				percentView.setBackgroundResource(R.drawable.float_window_normal);
				viewChanged = true;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			// Compares against the press point in view coordinates, so jitter of up to 10 pixels
			// still counts as a tap.
			if (Math.abs(event.getX() - xInView) > 10
					|| Math.abs(event.getY() - yInView) > 10) {
				isMove = true;
				updateViewPosition();
			}

			break;

		case MotionEvent.ACTION_UP:
			// For example, with screenWidth 1080 and viewWidth 100, an x of 600 is past 540 and
			// becomes 980, while an x of 300 becomes 0; y keeps its last dragged value.
			mParams.x = (int) (xInScreen - xInView);
			// 小悬浮窗停靠
			if (mParams.x > screenWidth / 2)
				mParams.x = screenWidth - viewWidth;
			else
				mParams.x = 0;

			try {
				windowManager.updateViewLayout(this, mParams);
			} catch (Exception e) {
			}

			if (percentView != null) {
				percentView.setBackgroundResource(R.drawable.float_window_normal);
				viewChanged = false;
			}

			// isMove is static and shared by all instances, so it is reset after a drag for the
			// next touch to start clean.
			if (!isMove) {
				// 未拖动时视为点击
				if (this.fragment != null) {
					this.fragment.selectTop();
				}
			} else {
				isMove = false;
			}
			break;
		}
		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {

		try {
			if (mParams != null && windowManager != null) {

				// Window origin is the finger position minus the press offset, which keeps the
				// finger at the same spot inside the window.
				mParams.x = (int) (xInScreen - xInView);
				mParams.y = (int) (yInScreen - yInView);
				windowManager.updateViewLayout(this, mParams);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not yet resolved; a failed lookup leaves it at zero, so each call retries and
		// raw y is used unchanged.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarHeightResId = (Integer) field.get(dimenInstance);
				statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
