/* Stand-in for the Android-PullToRefresh UI library (com.handmark.pulltorefresh.library): a vertical wrapper
 * holding a header and the refreshable view. Pulling the view down from its top reveals the header; releasing
 * past the header's height starts a refresh (OnRefreshListener.onRefresh) until onRefreshComplete. Only what
 * the project calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Offers only a pull down from the top, begun by touch; the header opens by growing its height,
 * and closing it, on a short release or in onRefreshComplete, snaps it to zero at once, where the
 * library scrolls it back with an animation.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The pull this stand-in offers: from the start (top) of the view. */
	public enum Mode {
		/**
		 * The only mode in this stub, so setMode changes nothing; the library also has
		 * PULL_FROM_END, BOTH, DISABLED and MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final HeaderLayout header;
	private OnRefreshListener<T> onRefreshListener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean beingDragged;
	private float initialY;
	private final int touchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new HeaderLayout(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull may start. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Returns the one header itself, where the library returns a proxy that forwards each call to
	 * every loading layout of the current mode.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Hides the header and ends the refresh state. */
	public final void onRefreshComplete() {
		refreshing = false;
		header.setPullText(false);
		header.setVisibleHeight(0);
	}

	private boolean pullEnabled() {
		return mode == Mode.PULL_FROM_START && !refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (dy > touchSlop && isReadyForPullStart()) {
				beingDragged = true;
				initialY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isReadyForPullStart()) {
				return false;
			}
			initialY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && event.getY() - initialY > touchSlop) {
				beingDragged = true;
				initialY = event.getY();
			}
			if (beingDragged) {
				int height = Math.max(0, (int) ((event.getY() - initialY) / FRICTION));
				header.setVisibleHeight(height);
				header.setPullText(height >= header.getContentSize());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (header.getVisibleHeight() >= header.getContentSize()) {
					refreshing = true;
					header.setVisibleHeight(header.getContentSize());
					header.setRefreshingText();
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				} else {
					header.setVisibleHeight(0);
				}
			}
			return true;
		}
		return true;
	}

	/** The header: a spinner, the pull hint and the last-updated label, shown as tall as it is pulled. */
	static class HeaderLayout extends LinearLayout implements ILoadingLayout {
		private final ProgressBar progressBar;
		private final TextView hintView;
		private final TextView labelView;
		private final int contentSize;

		HeaderLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progressBar.setVisibility(GONE);
			addView(progressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			hintView = new TextView(context);
			hintView.setTextColor(Color.DKGRAY);
			texts.addView(hintView);
			labelView = new TextView(context);
			labelView.setTextColor(Color.GRAY);
			labelView.setVisibility(GONE);
			texts.addView(labelView);
			addView(texts);
			setPullText(false);
		}

		int getContentSize() {
			return contentSize;
		}

		int getVisibleHeight() {
			return getLayoutParams() == null ? 0 : getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		void setPullText(boolean releaseToRefresh) {
			progressBar.setVisibility(GONE);
			hintView.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
		}

		void setRefreshingText() {
			progressBar.setVisibility(VISIBLE);
			hintView.setText("正在刷新...");
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			labelView.setText(label);
			labelView.setVisibility(label == null ? GONE : VISIBLE);
		}
	}
}
