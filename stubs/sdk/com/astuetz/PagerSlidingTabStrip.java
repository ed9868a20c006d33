/* Stand-in for the PagerSlidingTabStrip UI library (com.astuetz): a horizontal strip of tab titles bound to a
 * ViewPager. Titles come from the adapter's getPageTitle, a tap on a tab selects its page (after the optional
 * BeforeSelectByTabClick hook agrees), and an underline follows the pager. Its first child is the LinearLayout
 * holding one TextView per page, which the callers colour themselves. Only what the project calls. */
package com.astuetz;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Asked before a tapped tab selects its page; returning false keeps the current page. */
	public interface BeforeSelectByTabClick {
		boolean onBeforeSelectByTabClick(PagerSlidingTabStrip tabStrip, int position);
	}

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private PagerAdapter observedAdapter;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private BeforeSelectByTabClick beforeSelectByTabClick;

	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int dividerPadding;

	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * The AttributeSet reaches only the superclass here; unlike the library, the strip reads none
	 * of its styleable attributes, so colours and sizes set in a layout have no effect.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The indicator is 3dp and the underline 1dp here, where the library's defaults are 8dp
		// and 2dp.
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** Builds one tab per page of the pager's adapter, which must already be set. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(adapterObserver);
		}
		observedAdapter = pager.getAdapter();
		// A pager with no adapter fails here with a NullPointerException, where the library throws
		// IllegalStateException.
		observedAdapter.registerDataSetObserver(adapterObserver);
		notifyDataSetChanged();
	}

	/** Receives the pager's page events through the strip. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setOnBeforeSelectByTabClick(BeforeSelectByTabClick beforeSelectByTabClick) {
		this.beforeSelectByTabClick = beforeSelectByTabClick;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Tabs are 14sp black in this stub rather than the library's 12sp grey default.
		tab.setTextColor(Color.BLACK);
		tab.setPadding(dp(12), 0, dp(12), 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beforeSelectByTabClick == null
						|| beforeSelectByTabClick.onBeforeSelectByTabClick(PagerSlidingTabStrip.this, position)) {
					pager.setCurrentItem(position);
				}
			}
		});
		// Every tab gets an equal share of the width, which the library does only when
		// shouldExpand is set; by default it wraps each tab to its content.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
