package com.ff.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The header (pull down to refresh) or footer (pull up / scroll to load more) of a PullToRefreshBase: a spinner,
 * a hint that follows the state and a last-updated line. It is only as tall as it is pulled (onPull), so it is
 * hidden at 0.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean footer;
	private final int contentSize;
	private final ProgressBar progressBar;
	private final TextView hintView;
	private final TextView timeView;
	private int visibleHeight;
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean footer) {
		super(context);
		this.footer = footer;
		contentSize = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		content.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = contentSize / 6;
		texts.setPadding(pad, 0, pad, 0);
		hintView = new TextView(context);
		hintView.setTextColor(Color.DKGRAY);
		texts.addView(hintView);
		timeView = new TextView(context);
		timeView.setTextColor(Color.GRAY);
		timeView.setVisibility(GONE);
		texts.addView(timeView);
		content.addView(texts);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentSize,
				footer ? Gravity.TOP : Gravity.BOTTOM));
		setState(State.RESET);
	}

	/** Shows the current time as the last update of the view's header. */
	public static void setLastUpdateTime(PullToRefreshBase<?> view) {
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		view.setLastUpdatedLabel("最后更新：" + time);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		timeView.setText(label);
		timeView.setVisibility(label == null ? GONE : VISIBLE);
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}

	@Override
	public State getState() {
		return state;
	}

	/** Sets how many pixels of the layout are shown. */
	@Override
	public void onPull(float newScrollValue) {
		int height = Math.max(0, (int) newScrollValue);
		if (height != visibleHeight) {
			visibleHeight = height;
			requestLayout();
		}
	}

	public int getVisibleHeight() {
		return visibleHeight;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		progressBar.setVisibility(state == State.REFRESHING || state == State.LOADING ? VISIBLE : GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			hintView.setText(footer ? "松开后加载" : "松开后刷新");
			break;
		case REFRESHING:
		case LOADING:
			hintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			hintView.setText("没有更多数据了");
			break;
		default:
			hintView.setText(footer ? "上拉可以加载更多" : "下拉可以刷新");
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentSize, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), visibleHeight);
	}
}
