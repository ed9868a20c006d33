/* Stand-in for the PhotoView UI library (com.minus.photoview): the ViewPager that pages between PhotoViews.
 * It is a plain ViewPager that ignores the stray multi-touch errors a ViewPager can throw while intercepting.
 * Only what the project calls. */
package com.minus.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OuterViewPager extends ViewPager {

	public OuterViewPager(Context context) {
		super(context);
	}

	public OuterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
