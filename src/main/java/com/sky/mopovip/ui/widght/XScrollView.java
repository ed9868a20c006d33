/*
 * Places one content view between a header row and a footer row in a vertical column inside a
 * ScrollView. It adds pull-to-refresh at the top and load-more at the bottom using XListView's
 * PullLayout rows. Once a downward drag at scroll position zero passes the touch slop, it is taken
 * from the children and grows the header; the release then starts or cancels a refresh. Scrolling
 * down to the end of the column, or tapping the footer, starts a load-more. stopRefresh clears
 * both flags.
 */
package com.sky.mopovip.ui.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-down refresh and load-more around one content view (setContentView). Pulling down at the
 * top past the header's height and letting go calls onRefresh; with load-more on, reaching the bottom calls
 * onLoadMore. stopRefresh ends both.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;

	private IXScrollViewListener mListener;
	private final LinearLayout mLayout;
	private final FrameLayout mContentLayout;
	private final XListView.PullLayout mHeaderView;
	private final XListView.PullLayout mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private float mLastY = -1;
	private final int mTouchSlop;

	public XScrollView(Context context) {
		this(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Fill-viewport stretches the column to at least the view's height when the content is
		// short.
		setFillViewport(true);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new XListView.PullLayout(context, false);
		mLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentLayout = new FrameLayout(context);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterView = new XListView.PullLayout(context, true);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mLayout.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The scrolling content, placed between header and footer. */
	public void setContentView(View content) {
		// Only one content view is kept; setting a new one replaces the old.
		mContentLayout.removeAllViews();
		mContentLayout.addView(content);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setState(XListView.PullLayout.STATE_NORMAL);
		// When disabled, the footer collapses to zero height, and startLoadMore refuses any taps
		// on it.
		mFooterView.setVisibleHeight(enable ? mFooterView.getContentHeight() : 0);
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListView.PullLayout.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListView.PullLayout.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(XListView.PullLayout.STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListView.PullLayout.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean canPull() {
		// Pulling needs refresh to be enabled, no refresh running, and the scroll at its very top.
		return mEnablePullRefresh && !mPullRefreshing && getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && ev.getRawY() - mLastY > mTouchSlop) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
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
			// After an intercept, mLastY still holds the DOWN position, so the first delta handled
			// here includes the slop. With a 16px slop and a 24px drag, the header opens 13px (24
			// / 1.8, truncated).
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (canPull() && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
				mHeaderView.setVisibleHeight(height);
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						? XListView.PullLayout.STATE_READY : XListView.PullLayout.STATE_NORMAL);
				// Returning true skips ScrollView's own handling, so the content does not scroll
				// while the header is being pulled.
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the pull. Past full height the header
			// snaps back to full height and refreshes; otherwise it closes.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					startRefresh();
				} else {
					mHeaderView.setState(XListView.PullLayout.STATE_NORMAL);
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only on a downward scroll whose bottom edge reaches the end of the column. A
		// 2000px column in an 800px view triggers at scrollY 1200, and mPullLoading blocks
		// repeats.
		if (mEnablePullLoad && t > oldt && t + getHeight() >= mLayout.getHeight()) {
			startLoadMore();
		}
	}
}
