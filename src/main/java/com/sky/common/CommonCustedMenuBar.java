package com.sky.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

/**
 * 通用的页面顶部栏: 中间标题 maintab_activity_head_middle, 左边返回按钮 maintab_activity_head_left_btn.
 */
public class CommonCustedMenuBar {

	/**
	 * Sets the head bar title and makes the left button close the activity.
	 */
	public static void setTitleAndDefaultRet(String title, final Activity activity) {
		TextView middle = (TextView) activity.findViewById(R.id.maintab_activity_head_middle);
		middle.setText(title);
		View left = activity.findViewById(R.id.maintab_activity_head_left_btn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
