package com.sky.mopovip.ui.widght;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long text shown folded to a few lines, with a "展开"/"收起" toggle under it that appears only when the text is
 * longer than that. Tapping the text or the toggle unfolds or folds it.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;

	private final TextView mContentView;
	private final TextView mToggleView;
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContentView = new TextView(context);
		mContentView.setMaxLines(COLLAPSED_LINES);
		mContentView.setOnClickListener(this);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mToggleView = new TextView(context);
		mToggleView.setText("展开");
		mToggleView.setTextColor(Color.GRAY);
		mToggleView.setGravity(Gravity.RIGHT);
		mToggleView.setVisibility(GONE);
		mToggleView.setOnClickListener(this);
		addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		setContentText(text);
	}

	/** Shows text folded again. */
	public void setContentText(CharSequence text) {
		mCollapsed = true;
		mContentView.setMaxLines(COLLAPSED_LINES);
		mToggleView.setText("展开");
		mContentView.setText(text);
		mToggleView.setVisibility(GONE);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		if (mToggleView.getVisibility() != VISIBLE) {
			return;
		}
		mCollapsed = !mCollapsed;
		mContentView.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		mToggleView.setText(mCollapsed ? "展开" : "收起");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mCollapsed && mToggleView.getVisibility() == GONE) {
			// Measures the full text once to learn whether it needs folding.
			mContentView.setMaxLines(Integer.MAX_VALUE);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (mContentView.getLineCount() > COLLAPSED_LINES) {
				mToggleView.setVisibility(VISIBLE);
			}
			mContentView.setMaxLines(COLLAPSED_LINES);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
