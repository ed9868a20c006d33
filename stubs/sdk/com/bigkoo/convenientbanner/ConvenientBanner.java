/* Stand-in for the ConvenientBanner UI library (com.bigkoo.convenientbanner): a ViewPager banner with a row of
 * indicator dots. setPages fills it from a holder creator and a list, setPageIndicator sets the two dot images
 * (normal, focused), startTurning/stopTurning page it on a timer. Only what the project calls. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	/** Page transition; the default one is the pager's plain slide. */
	public enum Transformer {
		DefaultTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorContainer;
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private int[] indicatorIds;
	private long turningTime;
	private boolean turning;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
				int next = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
				viewPager.setCurrentItem(next);
				postDelayed(turnTask, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorContainer = new LinearLayout(context);
		indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorContainer.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, margin);
		addView(indicatorContainer, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/** Shows one page per item of datas; a null list shows no page. */
	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	/** page_indicatorId[0] is the normal dot, page_indicatorId[1] the dot of the page shown. */
	public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
		this.indicatorIds = page_indicatorId;
		indicatorContainer.removeAllViews();
		dots.clear();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (page_indicatorId.length < 2) {
			return this;
		}
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			indicatorContainer.addView(dot);
			dots.add(dot);
		}
		updateDots(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		viewPager.setPageTransformer(true, null);
		return this;
	}

	/** Moves to the next page every autoTurningTime milliseconds, wrapping to the first page. */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		stopTurning();
		turningTime = autoTurningTime;
		turning = true;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	private void updateDots(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? indicatorIds[1] : indicatorIds[0]);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turnTask);
		super.onDetachedFromWindow();
	}
}
