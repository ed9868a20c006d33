/* Stand-in for the Android-PullToRefresh UI library (com.handmark.pulltorefresh.library): the pull-to-refresh
 * wrapper for list-like views. It can pull from the top when the first row is fully shown, and tells an
 * OnLastItemVisibleListener when scrolling stops with the last row in sight. Only what the project calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.onLastItemVisibleListener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first.getTop() >= view.getPaddingTop();
	}
}
