/*
 * Adds pull-to-refresh and load-more rows to a ListView. Dragging down at the top grows the header
 * row, and releasing it past its full height starts a refresh. The footer row starts a load-more
 * when tapped, or, with auto-load on, when scrolling comes to rest with it in view. The flags
 * mPullRefreshing and mPullLoading keep each kind of load to one at a time until the caller ends
 * it with stopRefresh. PullLayout rows show each step through their state and visible height.
 */
package com.sky.mopovip.ui.widght;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more. Pulling the top row down past the header's height and letting
 * go calls onRefresh; the footer row calls onLoadMore when tapped, or when scrolling stops on it with
 * auto-load on. stopRefresh ends both, since callers stop either kind of load with it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Gives the pull its resistance: the header grows by the finger's travel divided by this
	 * value, so a 36px drag adds 20px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private final PullLayout mHeaderView;
	private final PullLayout mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mEnableAutoLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no gesture is in progress. The next MOVE then takes its own position as the start,
	 * so its first delta is zero.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolls to drive auto-load. A later setOnScrollListener call
		// from outside replaces this listener and auto-load stops.
		super.setOnScrollListener(this);
		mHeaderView = new PullLayout(context, false);
		// Header and footer are added as non-selectable rows, so the header sits at position 0 and
		// the footer at the last position.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new PullLayout(context, true);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setState(PullLayout.STATE_NORMAL);
		// When disabled, the footer collapses to zero height and stops taking taps. startLoadMore
		// also refuses to run while the flag is off.
		mFooterView.setVisibleHeight(enable ? mFooterView.getContentHeight() : 0);
		mFooterView.setClickable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	/** Shows the header as refreshing and calls onRefresh, as a finished pull would. */
	public void autoRefresh() {
		// Opens the header to full height first. If a refresh is already running, startRefresh
		// returns and only the height changes.
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		startRefresh();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(PullLayout.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
		if (mPullLoading) {
			mPullLoading = false;
			// Only the footer's idle hint is restored; its height stays as setPullLoadEnable left
			// it.
			mFooterView.setState(PullLayout.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		// Further releases during a refresh do not call onRefresh again until stopRefresh clears
		// the flag.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(PullLayout.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(PullLayout.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only while the header row is first on screen and either already partly open or
			// the finger is moving down. Moving up on an open header shrinks it, clamped at zero.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
				mHeaderView.setVisibleHeight(height);
				// The state becomes READY once the visible height passes the content height. For a
				// 120px header that is 121px or more.
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						? PullLayout.STATE_READY : PullLayout.STATE_NORMAL);
				// Keeps the list pinned to the top while the header grows. Returning true stops
				// ListView from also scrolling on this move.
				setSelection(0);
				return true;
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. A header pulled past full
		// height snaps back to full height and refreshes; a shorter one closes.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					startRefresh();
				} else {
					mHeaderView.setState(PullLayout.STATE_NORMAL);
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last adapter position is the footer, so auto-load needs the footer to be visible
		// when the scroll comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Header or footer row: a spinner, a hint that follows the state and, for the header, the last refresh
	 * time. It is only as tall as setVisibleHeight says. Also used by XScrollView.
	 */
	static class PullLayout extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final boolean mFooter;
		private final int mContentHeight;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;
		private final TextView mTimeView;
		private int mVisibleHeight;

		PullLayout(Context context, boolean footer) {
			super(context);
			mFooter = footer;
			setOrientation(HORIZONTAL);
			setGravity(footer ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			// This is 60dp in pixels: at density 2, 60 * 2 + 0.5 = 120.5, which truncates to 120.
			mContentHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(GONE);
			addView(mProgressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setMinimumHeight(mContentHeight);
			// The side padding is a sixth of the content height, so 20px for a 120px row.
			int pad = mContentHeight / 6;
			texts.setPadding(pad, 0, pad, 0);
			mHintView = new TextView(context);
			mHintView.setTextColor(Color.DKGRAY);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setTextColor(Color.GRAY);
			mTimeView.setVisibility(GONE);
			texts.addView(mTimeView);
			addView(texts);
			setState(STATE_NORMAL);
		}

		int getContentHeight() {
			return mContentHeight;
		}

		int getVisibleHeight() {
			return mVisibleHeight;
		}

		void setVisibleHeight(int height) {
			// Negative heights from an upward drag are clamped to zero, and layout is requested
			// only when the height actually changes.
			height = Math.max(0, height);
			if (height != mVisibleHeight) {
				mVisibleHeight = height;
				requestLayout();
			}
		}

		void setTime(String time) {
			mTimeView.setText("最后更新：" + time);
			mTimeView.setVisibility(VISIBLE);
		}

		void setState(int state) {
			// Any state other than READY or LOADING shows the idle hint, and only LOADING shows
			// the spinner.
			mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			if (state == STATE_LOADING) {
				mHintView.setText(mFooter ? "正在加载..." : "正在刷新...");
			} else if (state == STATE_READY) {
				mHintView.setText(mFooter ? "松开载入更多" : "松开刷新数据");
			} else {
				mHintView.setText(mFooter ? "查看更多" : "下拉刷新");
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Children are measured at the full content height, but the row reports only
			// mVisibleHeight. At zero it takes no space, and while being pulled only part of it
			// shows.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
		}
	}
}
