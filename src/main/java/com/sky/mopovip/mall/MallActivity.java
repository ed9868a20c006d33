/*
 * Hosts a ViewPager of fragments behind a PagerSlidingTabStrip and closes itself from the header's
 * left button. Only the TabGoldExchange page is added, and the strip is hidden but still bound to
 * the pager. The selected tab's text is colored orange and the others black, both at startup and
 * on each page change. onResume and onPause report the page start and end to DataPoint.
 */
package com.sky.mopovip.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sky.common.DataPoint;
import com.sky.common.TabTitle;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class MallActivity extends FragmentActivity {
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Each page must implement TabTitle, because getPageTitle casts to it and would otherwise
	 * throw ClassCastException.
	 */
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity2);
		setTab();
		setRightTopBtn();
	}

	public void head_left_click(View v) {
		finish();
	}

	private void setRightTopBtn() {
		this.findViewById(R.id.menuMore).setVisibility(View.GONE);
	}

	private void setTab() {
		mPager = (ViewPager) findViewById(R.id.viewPage);
		pages.add(new TabGoldExchange());
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return ((TabTitle) pages.get(position)).getTitle();
			}

			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}
		};
		mPager.setAdapter(mAdapter);
		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The strip is hidden but still bound, so its tab views exist and
		// changeTabDispBySelectedIndex can recolor them.
		tabs.setVisibility(View.GONE);
		tabs.setViewPager(mPager);
		// The listener goes on the strip, which receives the pager's events after setViewPager and
		// passes them on.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedIndex) {
				changeTabDispBySelectedIndex(tabs, selectedIndex);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected does not fire for the page shown first, so the initial coloring is
		// applied by hand.
		changeTabDispBySelectedIndex(tabs, 0);
		setRightTopBtn();
	}

	void changeTabDispBySelectedIndex(PagerSlidingTabStrip tabs, int selectedIndex) {
		// The strip's first child holds one TextView per tab; each child is cast to TextView, so a
		// custom tab view of another type would throw.
		ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
		for (int index = 0, size = tabStrip.getChildCount(); index < size; index++) {
			TextView v = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
			int color;
			if (selectedIndex == index) {
				color = getResources().getColor(R.color.common_orange);
				Log.d("tab", "set " + index + "[" + v.getText() + "] to common_orange");
			} else {
				color = Color.BLACK;
				Log.d("tab", "set " + index + "[" + v.getText() + "] to black_main");
			}
			v.setTextColor(color);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with onPageEnd in onPause, so each visit is reported as one start and one
		// end.
		DataPoint.onPageStart(MallActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DataPoint.onPageEnd(MallActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}
}
