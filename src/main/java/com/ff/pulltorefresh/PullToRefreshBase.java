/*
 * Stacks a header, the refreshable view and a footer vertically and turns vertical drags into
 * pulls. onInterceptTouchEvent takes over a gesture once it passes the touch slop in a direction
 * the subclass reports as ready. onTouchEvent then feeds half the finger travel to the header or
 * footer. On release, it starts a refresh or load if that layout reached full height, or else
 * resets it. mRefreshing and mLoading keep another refresh or load from starting until the
 * matching complete call.
 */
package com.ff.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical wrapper of header, refreshable view and footer. Pulling the view down from its top shows the
 * header; letting go once the header is fully shown calls onPullDownToRefresh until onPullDownRefreshComplete.
 * With pull-load enabled, pulling up from the bottom does the same with the footer and onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this, so a 240 px drag shows 120 px of the layout.
	 */
	private static final float FRICTION = 2.0f;
	/**
	 * Which layout the current gesture pulls; it is recognised once per gesture and cleared on
	 * down, up and cancel.
	 */
	private static final int DRAG_NONE = 0, DRAG_DOWN = 1, DRAG_UP = 2;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mDragging = DRAG_NONE;
	private float mLastY;
	/**
	 * The running pull in pixels since the drag was recognised, positive downwards.
	 */
	private float mPulled;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Smaller moves are not treated as a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// This runs inside the constructor, before a subclass's field initialisers have run.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the view all the height the header and footer leave, and
		// those are 0 until pulled.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its very top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the view shows its very bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mRefreshing;
	}

	public boolean isPullLoading() {
		return mLoading;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	/** The layout that shows loading more; subclasses may show it elsewhere. */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** Ends a refresh started by pulling down or by doPullRefreshing and hides the header. */
	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		mHeaderLayout.onPull(0);
	}

	/** Ends a load started by pulling or scrolling up and hides the footer. */
	public void onPullUpRefreshComplete() {
		mLoading = false;
		// The footer is fetched through getFooterLoadingLayout, so a subclass's footer, such as
		// the list's footer row, is the one reset.
		getFooterLoadingLayout().setState(ILoadingLayout.State.RESET);
		getFooterLoadingLayout().onPull(0);
	}

	/** Shows the header as refreshing after delayMillis and calls onPullDownToRefresh. */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// The post runs on the UI thread after the delay, and startRefreshing ignores it if a
		// refresh is already running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	protected void startRefreshing() {
		// An early return while a refresh runs keeps the listener at one call per refresh.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		mHeaderLayout.onPull(mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		LoadingLayout footer = getFooterLoadingLayout();
		footer.setState(ILoadingLayout.State.REFRESHING);
		footer.onPull(footer.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private int dragFor(float dy) {
		// dy is positive for a downward move. For example, with a slop of 16 px, a 20 px downward
		// move starts a pull down only if refresh is enabled, none is running and the view shows
		// its top.
		if (dy > mTouchSlop && mPullRefreshEnabled && !mRefreshing && isReadyForPullDown()) {
			return DRAG_DOWN;
		}
		if (dy < -mTouchSlop && mPullLoadEnabled && !mLoading && isReadyForPullUp()) {
			return DRAG_UP;
		}
		return DRAG_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging == DRAG_NONE) {
				// Once a drag is recognised, returning true takes the gesture from the children.
				// mLastY restarts so the pull counts from this point.
				mDragging = dragFor(ev.getY() - mLastY);
				if (mDragging != DRAG_NONE) {
					mLastY = ev.getY();
					mPulled = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = DRAG_NONE;
			break;
		}
		return mDragging != DRAG_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = DRAG_NONE;
			// The gesture is claimed only when a pull could start, so otherwise the events go back
			// to the parent.
			return (mPullRefreshEnabled && isReadyForPullDown()) || (mPullLoadEnabled && isReadyForPullUp());
		case MotionEvent.ACTION_MOVE:
			if (mDragging == DRAG_NONE) {
				mDragging = dragFor(ev.getY() - mLastY);
				// mPulled starts from 0 whether or not a drag was recognised.
				mPulled = 0;
			} else {
				// Moving back lowers the sum. The footer gets its negation, since pulling up gives
				// negative values.
				mPulled += (ev.getY() - mLastY) / FRICTION;
				if (mDragging == DRAG_DOWN) {
					pull(mHeaderLayout, mPulled);
				} else {
					pull(mFooterLayout, -mPulled);
				}
			}
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging == DRAG_DOWN) {
				// Only a pull that reached full height starts the refresh; a shorter one snaps the
				// header back to 0.
				if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					onPullDownRefreshComplete();
				}
			} else if (mDragging == DRAG_UP) {
				if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					onPullUpRefreshComplete();
				}
			}
			mDragging = DRAG_NONE;
			return true;
		}
		// Other actions, such as a second finger, are consumed as well.
		return true;
	}

	private void pull(LoadingLayout layout, float distance) {
		layout.onPull(distance);
		// The state becomes release-to-refresh exactly when the shown height reaches the content
		// size. At 60 dp and density 2 that is 120 px, which a 240 px drag reaches.
		layout.setState(distance >= layout.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH
				: ILoadingLayout.State.PULL_TO_REFRESH);
	}
}
