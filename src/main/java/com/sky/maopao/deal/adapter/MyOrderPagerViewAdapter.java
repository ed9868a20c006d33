/*
 * Serves a fixed list of prebuilt pages to a ViewPager, adding each page to the container when it
 * is needed and removing it when the pager drops it.
 */
package com.sky.maopao.deal.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 我的订单的两个页面（我买的、我卖的），每页是一个已建好的FrameLayout
 */
public class MyOrderPagerViewAdapter extends PagerAdapter {

	private List<FrameLayout> mViews;

	public MyOrderPagerViewAdapter(List<FrameLayout> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
