/*
 * Opens the image detail screen on click, passing the whole name array, this image's index and the
 * clicked view's tag as a string.
 */
package com.ff.downpic;

import android.view.View;

import com.sky.mopovip.ImageDetailActivity;

public class ContentIvListener implements View.OnClickListener {

	private int pos;
	String[] pics;

	public ContentIvListener(String[] pics, int pos) {
		this.pos = pos;
		this.pics = pics;
	}

	@Override
	public void onClick(View v) {
		v.getContext().startActivity(
				ImageDetailActivity.getMyStartIntent(v.getContext(), pics, pos,
						v.getTag() + ""));

	}

}
