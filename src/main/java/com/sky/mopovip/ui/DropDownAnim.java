package com.sky.mopovip.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unfolds (down) or folds up a drop-down panel by growing or shrinking its height between 0 and targetHeight.
 */
public class DropDownAnim extends Animation {
	private final View view;
	private final int targetHeight;
	private final boolean down;

	public DropDownAnim(View view, int targetHeight, boolean down) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.down = down;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int height = (int) (targetHeight * (down ? interpolatedTime : 1 - interpolatedTime));
		view.getLayoutParams().height = height;
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
