/*
 * Sets up a tab with a ViewPager holding one Demofragment. onCreate connects the pager, the base
 * class's top bar and MyFragmentPagerAdapter, registers the activity as the page-change listener
 * and selects page 0.
 */
package com.sky.mopovip;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.fragment.Demofragment;
import com.sky.mopovipandroid.R;

public class Tab1 extends MainTabBaseFragmentActivity{
	private MyFragmentPagerAdapter mAdapter;
    MainTabActivity mainTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		// The cast requires this activity to be hosted inside MainTabActivity.
		mainTab = (MainTabActivity)this.getParent();
		//初始化顶部							
		initNeckView(null);
		//初始化每个界面
		Demofragment page1 = new Demofragment();
		pagerItemList.add(page1);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
	    mPager.setOnPageChangeListener(this);
	    mPager.setOffscreenPageLimit(3);
	    setNeckSelect(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void checkCanSliding() {
    }

	@Override
	public boolean isFirst() {
		// True while the pager is on its first page.
		return mPager.getCurrentItem() == 0 ? true : false;
	}

}
