/*
 * Hosts two seize-list fragments in a ViewPager tied to a PagerSlidingTabStrip, plus a top-right
 * popup menu. setTab builds an adapter over a prebuilt fragment list and links the strip. It
 * recolours tab titles as pages change, starting with index 0. The menu opens the rules, past
 * seizings, my prize and my seizings screens. onResume and onPause report the screen to DataPoint.
 */
package com.sky.mopovip.mall;

import android.content.Intent;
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
import com.sky.common.EasyPopMenu;
import com.sky.common.TabTitle;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class SeizingActivity extends FragmentActivity {
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPager;// 布局中的ViewPage控件
	/**
	 * List order is tab order; the adapter's position indexes straight into this list.
	 */
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seizing_activity);
		// setTab also calls setRightTopBtn; the later setOnClickListener replaces the earlier one,
		// leaving a single listener.
		setTab();
		setRightTopBtn();
	}
	public void head_left_click(View v) {
		finish();
	}
	
	/**
	 * Each click builds a new EasyPopMenu anchored at the button. handleMenuView wires the four
	 * entries, and each one starts its screen and then dismisses the menu.
	 */
	private void setRightTopBtn(){
		final View button= this.findViewById(R.id.menuMore); 
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new EasyPopMenu(SeizingActivity.this,button,R.layout.mall_easy_popup,0,0){
					@Override
					public void handleMenuView(View menuView) {
						menuView.findViewById(R.id.rulebtn).setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(SeizingActivity.this,SeizRuleActivity.class);
								SeizingActivity.this.startActivity(intent);
								dismiss();
							}});
						menuView.findViewById(R.id.passedseizingbtn).setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(SeizingActivity.this,PassedSeizing.class);
								SeizingActivity.this.startActivity(intent);
								dismiss();
							}});
						menuView.findViewById(R.id.myprize_btn).setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								IntentManager.openMyPrize(SeizingActivity.this);
								dismiss();
							}
						});
						menuView.findViewById(R.id.myseizing_btn).setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(SeizingActivity.this,MySeizing.class);
								SeizingActivity.this.startActivity(intent);
								dismiss();
							}
						});
					}
				};
			}
		});
	}
	
	private void setTab(){
		mPager = (ViewPager) findViewById(R.id.viewPage);
		pages.add(new TabPopSeize());
		pages.add(new TabNewSeize());
		// 添加viewPage的数据源，这里用的是PagerSlidingTabStrip标签的数据源
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.size();
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// Every page must implement TabTitle, or this cast throws.
				return ((TabTitle) pages.get(position)).getTitle();
			}
			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instances instead of creating a fragment for each position.
				return pages.get(position);
			}
		};
		mPager.setAdapter(mAdapter);
		// 实例化标签，这里标签用的是PagerSlidingTabStrip类
		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// 与ViewPage建立关联
		tabs.setViewPager(mPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeTabDispBySelectedIndex(tabs, arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The initial page does not fire onPageSelected, so the first tab is coloured here.
		changeTabDispBySelectedIndex(tabs, 0);
		setRightTopBtn();
	}
	
	void changeTabDispBySelectedIndex(PagerSlidingTabStrip tabs, int selectedIndex) {
		// The strip's first child holds one TextView for each tab; the cast below relies on that.
		int tabCount = ((ViewGroup) tabs.getChildAt(0)).getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// 获得每个tabitem
			TextView v = (TextView) ((ViewGroup) tabs.getChildAt(0))
					.getChildAt(i);
			int color;
			// The selected tab turns common_orange and all others turn black.
			if (selectedIndex == i) {
				color = getResources().getColor(R.color.common_orange);
				Log.d("tab", "set " + i + "[" + v.getText() + "] to common_orange");
			} else {
				color = android.graphics.Color.BLACK;
				Log.d("tab", "set " + i + "[" + v.getText() + "] to black_main");
			}
			v.setTextColor(color);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPause(this);
	}
	
}
