/*
 * Makes a ListView the refreshable view of PullToRefreshBase and adds loading more by scrolling.
 * The class is the list's own scroll listener: when scrolling goes idle or flings with the last
 * row visible, it starts a load. The load shows in a footer row added inside the list, which
 * replaces the base footer. A caller's scroll listener is kept aside and receives every event
 * after this class has handled it.
 */
package com.ff.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. With scroll-load enabled, a footer row inside the list starts onPullUpToRefresh
 * when scrolling stops at the last row, until setHasMoreData(false) shows "no more data"; resetHasMoreData
 * turns loading back on.
 */
public class MyPullToRefreshView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	private LoadingLayout mLoadMoreFooterLayout;
	private AbsListView.OnScrollListener mScrollListener;
	private boolean mHasMoreData = true;

	public MyPullToRefreshView(Context context) {
		this(context, null);
	}

	public MyPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Callers register through setOnScrollListener below, because setting a listener on the
		// list directly would replace this one.
		listView.setOnScrollListener(this);
		mListView = listView;
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning on an unchanged value keeps the footer row from being added to the list twice.
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// Pull-up loading is switched off, so the two ways of loading more are never both on.
			setPullLoadEnabled(false);
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new LoadingLayout(getContext(), true);
			}
			// The footer row is added as not selectable and is created only once, then reused if
			// scroll-load is turned on again.
			mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			updateLoadMoreFooter();
		} else if (mLoadMoreFooterLayout != null) {
			mListView.removeFooterView(mLoadMoreFooterLayout);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateLoadMoreFooter();
	}

	public void resetHasMoreData() {
		setHasMoreData(true);
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		updateLoadMoreFooter();
	}

	/** With scroll-load on, loading more shows in the footer row of the list. */
	@Override
	public LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null) {
			return mLoadMoreFooterLayout;
		}
		return super.getFooterLoadingLayout();
	}

	private void updateLoadMoreFooter() {
		if (mLoadMoreFooterLayout == null) {
			return;
		}
		// With no more data, the footer stays at full height with its no-more-data hint. Otherwise
		// it is hidden, but not during a running load, so its spinner stays until
		// onPullUpRefreshComplete.
		if (!mHasMoreData) {
			mLoadMoreFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
			mLoadMoreFooterLayout.onPull(mLoadMoreFooterLayout.getContentSize());
		} else if (!isPullLoading()) {
			mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
			mLoadMoreFooterLayout.onPull(0);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// An empty or not yet laid out list counts as being at its top, so it can always be pulled
		// down.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// The adapter's first row must be on screen and not scrolled above the top padding.
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		// Unlike a pull down, an empty list is never ready for a pull up.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return false;
		}
		if (mListView.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		return last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// mHasMoreData and isPullLoading stop a new load after no-more-data and while one runs.
		// With a footer row, the list's adapter count includes it. So with 20 rows the count is
		// 21, and loading starts once position 20, the footer, is visible.
		if (isScrollLoadEnabled() && mHasMoreData && !isPullLoading()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() >= mListView.getAdapter().getCount() - 1) {
			startLoading();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
