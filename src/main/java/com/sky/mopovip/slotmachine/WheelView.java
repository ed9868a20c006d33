/*
 * Draws an endless vertical wheel: a FrameLayout sized to three rows holds a four-row LinearLayout
 * that updateItems refills from the adapter around the float mPosition and shifts by its
 * fractional part. Each movement changes mPosition, either through a ValueAnimator started by
 * scroll, animated setCurrentItem or the end of a drag, or directly while dragging in
 * onTouchEvent. When an animation ends uncancelled, finishScrolling rounds mPosition to a whole
 * index in 0..count-1, stores it as the current item and notifies listeners. Row height is learned
 * in onMeasure from the first row, so the shift and the touch math depend on a measure pass. A new
 * or changed adapter clears the rows and the height and asks for a new layout.
 */
package com.sky.mopovip.slotmachine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sky.mopovip.slotmachine.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 转轮视图: a vertical, endless wheel of the adapter's items with the current item in the middle row. It can be
 * dragged, set (setCurrentItem) or spun by a number of items (scroll). Scroll listeners hear the start and end
 * of a spin, changing listeners the new current item when it stops, clicking listeners a tapped item.
 */
public class WheelView extends FrameLayout {
	/**
	 * Rows the wheel is tall; updateItems keeps one more row than this so a row can slide in while
	 * the position is between items.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter mViewAdapter;
	private final LinearLayout mItemsLayout;
	private int mCurrentItem = 0;
	/** Wheel position in items; fractional while moving. */
	private float mPosition = 0;
	/**
	 * Height of one row in pixels, 0 until the first measure after an adapter change; while 0,
	 * drags do not move the wheel and taps report no item.
	 */
	private int mItemHeight = 0;
	/**
	 * The latest spin or settle animation; stopAnimation cancels it and clears the field.
	 */
	private ValueAnimator mAnimator;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Finger travel in pixels before a touch counts as a drag instead of a tap.
	 */
	private final int mTouchSlop;
	private float mDownY, mLastY;
	private boolean mDragging;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Dropping every row makes onMeasure rebuild them through updateItems, and zeroing the
			// height keeps the old row height from being used before the new rows are measured.
			mItemsLayout.removeAllViews();
			mItemHeight = 0;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		// Runs for a null adapter too, so the old adapter's rows go away.
		mDataObserver.onChanged();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Makes index the middle item, spinning to it when animated. */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Any index is folded into 0..count-1; for example -1 with 8 items becomes 7.
		index = wrap(index, count);
		if (animated) {
			// The animated path moves by the difference of indices, so it may turn backwards, and
			// it reports start and finish to scroll listeners like any spin.
			scroll(index - mCurrentItem, 400);
		} else {
			// The direct path cancels any animation, whose finish is then never reported, and
			// fires only changing listeners.
			stopAnimation();
			mPosition = index;
			updateItems();
			setCurrent(index);
		}
	}

	/** Spins the wheel itemsToScroll items (negative: backwards) in time milliseconds. */
	public void scroll(int itemsToScroll, int time) {
		// Cancelling first means an interrupted animation never reports its finish; the new one
		// starts from wherever mPosition was left.
		stopAnimation();
		// The target counts from the current item, not from mPosition, and is not wrapped;
		// finishScrolling folds the end position back into range.
		animateTo(mCurrentItem + itemsToScroll, time);
	}

	private void animateTo(float target, int time) {
		for (OnWheelScrollListener l : mScrollingListeners) {
			l.onScrollingStarted(this);
		}
		settle(target, time);
	}

	/** Moves the wheel to target, then reports where it stopped. */
	private void settle(float target, int time) {
		mAnimator = ValueAnimator.ofFloat(mPosition, target);
		// Negative times are clamped to zero.
		mAnimator.setDuration(Math.max(0, time));
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPosition = (Float) animation.getAnimatedValue();
				updateItems();
			}
		});
		// cancel() makes ValueAnimator call onAnimationEnd after onAnimationCancel, so this flag
		// keeps a cancelled animation from settling and notifying as if it had finished.
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCanceled) {
					finishScrolling();
				}
			}
		});
		mAnimator.start();
	}

	private void finishScrolling() {
		int count = itemsCount();
		// Rounds to the nearest whole item and folds it into range: an end position of 26 with 8
		// items becomes 2, so mPosition stays small across spins.
		int index = count == 0 ? 0 : wrap(Math.round(mPosition), count);
		mPosition = index;
		updateItems();
		setCurrent(index);
		for (OnWheelScrollListener l : mScrollingListeners) {
			l.onScrollingFinished(this);
		}
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void setCurrent(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		// Changing listeners hear only a real change of index, with the old and new values.
		if (old != index) {
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int itemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// The double modulo keeps negatives in range: wrap(-3, 8) = (-3 + 8) % 8 = 5. count must
		// be positive, and every caller checks for zero first.
		return ((index % count) + count) % count;
	}

	/** Fills the rows around mPosition and shifts them by its fraction. */
	private void updateItems() {
		int count = itemsCount();
		if (count == 0) {
			mItemsLayout.removeAllViews();
			return;
		}
		// floor rather than a cast, so a negative position from a backward drag still picks the
		// row above: -0.25 gives base -1, not 0.
		int base = (int) Math.floor(mPosition);
		// Row 0 holds the item one above the middle; at mPosition 2.0 the rows hold items 1, 2, 3
		// and 4, with 2 in the middle row and row 3 below the visible three until the wheel moves.
		int first = base - VISIBLE_ITEMS / 2;
		for (int row = 0; row <= VISIBLE_ITEMS; row++) {
			// The existing row view is offered to the adapter for reuse; when the adapter returns
			// null, its empty row is used instead.
			View old = row < mItemsLayout.getChildCount() ? mItemsLayout.getChildAt(row) : null;
			View item = mViewAdapter.getItem(wrap(first + row, count), old, mItemsLayout);
			if (item == null) {
				item = mViewAdapter.getEmptyItem(old, mItemsLayout);
			}
			// A different view replaces the old row at the same index, after being detached from
			// any parent it still has, since a view can have only one parent.
			if (item != old) {
				if (old != null) {
					mItemsLayout.removeViewAt(row);
				}
				if (item.getParent() != null) {
					((android.view.ViewGroup) item.getParent()).removeView(item);
				}
				mItemsLayout.addView(item, row);
			}
		}
		// The fractional part moves the rows up: at 2.25 with 100 px rows the layout is shifted up
		// 25 px.
		mItemsLayout.setTranslationY(-(mPosition - base) * mItemHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first measure after an adapter change builds the rows that onChanged cleared.
		if (mItemsLayout.getChildCount() == 0) {
			updateItems();
		}
		// An UNSPECIFIED height lets the layout take all four rows at their natural height,
		// whatever the wheel's own height.
		measureChild(mItemsLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemHeight = mItemsLayout.getChildCount() == 0 ? 0 : mItemsLayout.getChildAt(0).getMeasuredHeight();
		// Applied again because updateItems may have run while the row height was still 0.
		mItemsLayout.setTranslationY(-(mPosition - (float) Math.floor(mPosition)) * mItemHeight);
		int width = resolveSize(mItemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Asks for three rows plus padding, limited by the parent's spec through resolveSize.
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a disabled or empty wheel lets the touch pass on, so the disabled
		// wheels of SlotMachineActivity never drag.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mDownY = mLastY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scroll listeners hear the start only once the finger passes the touch slop, so a tap
			// never starts a scroll.
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			if (mDragging && mItemHeight > 0) {
				// Moving the finger down (positive dy) lowers the position and shows earlier
				// items: a 50 px move down with 100 px rows takes 2.0 to 1.5.
				mPosition -= (event.getY() - mLastY) / mItemHeight;
				updateItems();
			}
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				animateToNearest();
			} else if (mItemHeight > 0) {
				int base = (int) Math.floor(mPosition);
				// Maps the tap to a row of the items layout, adding back the shift from the
				// fraction: with 100 px rows, no padding, position 2.0 and a tap at y 150, row is
				// 1 and the index is 2 - 1 + 1 = 2, the middle item.
				int row = (int) ((event.getY() - getPaddingTop() + (mPosition - base) * mItemHeight) / mItemHeight);
				int index = wrap(base - VISIBLE_ITEMS / 2 + row, itemsCount());
				for (OnWheelClickedListener l : mClickingListeners) {
					l.onItemClicked(this, index);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				animateToNearest();
			}
			return true;
		}
		return true;
	}

	/** Ends a drag: settles on the nearest item and reports it like a finished spin. */
	private void animateToNearest() {
		// Settles in 200 ms; scroll listeners heard the start when the drag began, and
		// finishScrolling reports the end.
		settle(Math.round(mPosition), 200);
	}
}
