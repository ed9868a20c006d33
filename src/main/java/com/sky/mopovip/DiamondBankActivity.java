/*
 * Hosts two pages, diamond exchange and withdrawal, in a ViewPager driven by a
 * PagerSlidingTabStrip. It opens on the page given by the "page" extra, or page 0 when the extra
 * is absent. setTab builds an adapter over the pages list, attaches the strip and recolours the
 * tab titles so the selected one is orange and the rest are black. Activity results are passed on
 * to every page in the list.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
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
import com.sky.common.TabTitle;
import com.sky.mopovip.fragment.DiamondBankExchangeFragment;
import com.sky.mopovip.fragment.DiamondBankwithdrawFragment;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class DiamondBankActivity extends FragmentActivity{
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * This list backs the adapter, and setTab appends to it, so setTab is meant to run once per
	 * activity.
	 */
	private ArrayList<Fragment> pages=new ArrayList<Fragment>();
	private int initPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diamond_bank_activity);
		initPage=getIntent().getIntExtra("page",0);
		setTab(initPage);
	}
	public static Intent getIntent(Activity a){
		return new Intent(a,DiamondBankActivity.class);
	}
	public static Intent getIntent(Activity a,int page){
		Intent intent=new Intent(a,DiamondBankActivity.class);
		intent.putExtra("page",page);
		return intent;
	}
	public void head_left_click(View v){
		finish();
	}
	private void setTab(int page) {
		mPager=(ViewPager) findViewById(R.id.viewPage);
		DiamondBankExchangeFragment page1=new DiamondBankExchangeFragment();
		DiamondBankwithdrawFragment page2=new DiamondBankwithdrawFragment();
		pages.add(page1);
		pages.add(page2);
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.size();
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// Each page must implement TabTitle, or this cast throws ClassCastException when
				// the strip asks for titles.
				return ((TabTitle) pages.get(position)).getTitle();
			}
			@Override
			public Fragment getItem(int arg0) {
				return pages.get(arg0);
			}
		};
		mPager.setAdapter(mAdapter);
		// Jumps to the start page without animation; ViewPager clamps an index outside 0..1 to the
		// nearest page.
		mPager.setCurrentItem(page, false);
		final PagerSlidingTabStrip tabs=(PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(mPager);
		// The listener is given to the strip, which forwards the pager's page changes to it.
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
		// Colours the starting tab directly, because setCurrentItem ran before this listener was
		// attached and so that first page is never reported to it.
		changeTabDispBySelectedIndex(tabs, page);
	}
	void changeTabDispBySelectedIndex(PagerSlidingTabStrip tabs, int selectedIndex) {
		// Relies on the strip's first child being a ViewGroup with one TextView per tab. With two
		// tabs and selectedIndex 1, tab 0 turns black and tab 1 orange.
		int tabCount=((ViewGroup)tabs.getChildAt(0)).getChildCount();
		int color;
		for (int i = 0; i < tabCount; i++) {
			TextView v=(TextView) ((ViewGroup)tabs.getChildAt(0)).getChildAt(i);
			if (selectedIndex==i) {
				color = getResources().getColor(R.color.common_orange);
				Log.d("tab", "set "+i+"["+(v.getText())+"] to common_orange");
			}else{
				color = Color.BLACK;
				
				Log.d("tab", "set "+i+"["+(v.getText())+"] to black_main");
			}
			v.setTextColor(color);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every page gets each result and has to ignore request codes it did not start itself.
		for(int i=0;i<pages.size();i++){
			pages.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
}
