/*
 * Fills a container with one square thumbnail per comma-separated picture name. Each thumbnail
 * loads asynchronously and, when tapped, opens the detail screen at its own index. When
 * ToolUtils.isNull reports the name string as empty, the container is hidden instead.
 */
package com.ff.downpic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

public class PicTools {

	public static void initPreviewPicsLay(String picNames, ViewGroup iv_lay,
			int totalSize) {
		if (!ToolUtils.isNull(picNames)) {
			String[] pics = splitPicsName(picNames);
			// Clears thumbnails from an earlier call so that reusing the container doesn't stack
			// them.
			iv_lay.removeAllViews();
			iv_lay.setVisibility(View.VISIBLE);
			// One picture gets half the width rather than all of it: totalSize 600 gives 300 for
			// one or two pictures and 200 for three.
			int size = totalSize / (pics.length > 1 ? pics.length : 2);
			for (int i = 0; i < pics.length; i++) {
				ImageView iv = new ImageView(iv_lay.getContext());
				iv.setId(R.id.content_iv);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(0, 0, MyApp.getInstance().getDPsize(3), MyApp
						.getInstance().getDPsize(3));
				iv.setLayoutParams(lp);

				AsyncListIconLoader
						.getInstance(iv_lay.getContext())
						.loadIcon(
								AsyncListIconLoader.getSmallHeadPicPrefix(
										(Activity) iv_lay.getContext(), 240,
										pics[i]), iv, false, 240, 240, true);
				iv.setOnClickListener(new ContentIvListener(pics, i));
				iv_lay.addView(iv);
			}
		} else {
			iv_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据图片名拆分成图片名数组
	 */
	public static String[] splitPicsName(String picNames) {
		return !ToolUtils.isNull(picNames) ? picNames.split(",") : null;
	}
}
