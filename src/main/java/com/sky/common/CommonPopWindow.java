package com.sky.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sky.mopovipandroid.R;

/**
 * 通用弹窗: view 是弹窗内容, 子类在 onConstruct 里绑定内容并调用 setWindowStyle1/2 显示出来.
 * onConstruct runs at the end of the constructor.
 */
public abstract class CommonPopWindow extends PopupWindow {

	protected Activity activity;
	protected View view;

	public CommonPopWindow(Activity activity, View view) {
		super(activity);
		this.activity = activity;
		this.view = view;
		setContentView(view);
		onConstruct();
	}

	public abstract void onConstruct();

	/**
	 * Full-screen popup over a dimmed background, focusable, shown in the middle of the activity.
	 */
	public static void setWindowStyle1(PopupWindow window, Activity activity) {
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(activity.getResources().getDrawable(
				android.R.drawable.screen_background_dark_transparent));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation(DisplayUtil.getRootView(activity), Gravity.CENTER, 0, 0);
	}

	/**
	 * Message popup sized to its content, shown in the middle of the activity; a touch outside
	 * closes it.
	 */
	public static void setWindowStyle2(PopupWindow window, Activity activity) {
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation(DisplayUtil.getRootView(activity), Gravity.CENTER, 0, 0);
	}
}
