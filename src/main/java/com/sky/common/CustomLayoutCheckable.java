/*
 * Makes a RelativeLayout act as one check box: a click toggles it, and setChecked pushes the new
 * state to Checkable descendants, adds state_checked to the drawable state and tells the listener.
 */
package com.sky.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A layout that is itself a check box: a click toggles it, its drawables get the checked state, Checkable
 * children inside follow it, and the OnCheckedChangeListener hears every change.
 */
public class CustomLayoutCheckable extends RelativeLayout implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CustomLayoutCheckable view, boolean isChecked);
	}

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public CustomLayoutCheckable(Context context) {
		super(context);
		// Made clickable so taps reach performClick even without a clickable attribute in the
		// layout.
		setClickable(true);
	}

	public CustomLayoutCheckable(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		// Toggling before super.performClick means an OnClickListener already sees the new state.
		toggle();
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged value returns early, so the listener never fires twice for the same state.
		if (mChecked == checked) {
			return;
		}
		mChecked = checked;
		setChildrenChecked(this, checked);
		refreshDrawableState();
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private static void setChildrenChecked(ViewGroup group, boolean checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The walk stops at the first Checkable on each branch; a nested group that is itself
			// Checkable gets setChecked, and its own children are not visited here.
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			} else if (child instanceof ViewGroup) {
				setChildrenChecked((ViewGroup) child, checked);
			}
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room to add state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
