/*
 * A ViewPager that settles touch ownership with its scrolling parent. On every intercepted event
 * it first blocks the parent from intercepting. On a move it then either claims the gesture or
 * hands it to the parent, depending on the drag direction. The down point saved in x and y is the
 * reference for all later moves.
 */
package com.sky.mopovip.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyViewPager extends ViewPager {
	float x, y;
	int mTouchSlop;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		// Blocking the parent on every event, down included, stops the parent from taking the
		// gesture before its direction is known.
		setParentScrollAble(false);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			result = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			setParentScrollAble(false);
			result = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			float xDiff = Math.abs(currentX - x);
			float yDiff = Math.abs(currentY - y);
			// Horizontal drags are taken by the pager, vertical ones are handed to the parent
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				result = true;
			} else if (yDiff > mTouchSlop) {
				setParentScrollAble(true);
				result = false;
			} else {
				// Moves that stay within the slop on both axes go to ViewPager's own handling.
				result = super.onInterceptTouchEvent(ev);
			}
			
			break;

		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		}
		return result;
	}

	 /**
	  * A flag of true lets the parent intercept again, and false blocks it.
	  */
	 private void setParentScrollAble(boolean flag) {
		 getParent().requestDisallowInterceptTouchEvent(!flag);
	 }
}
