/*
 * Gift home screen with three swipeable pages: a GiftsCenterFragment, a RobGiftsListFragment and a
 * MyGiftsCodeHomeFragment, with tab labels taken from a string array through initNeckView. mPager,
 * pagerItemList, the tab strip and the click and page-change handling that it passes on to all
 * come from the MainTabBaseFragmentActivity parent. The search button opens SearchGiftsActivity,
 * and DataPoint is told about each resume and pause.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.common.DataPoint;
import com.sky.mopovip.fragment.GiftsCenterFragment;
import com.sky.mopovip.fragment.MyGiftsCodeHomeFragment;
import com.sky.mopovip.fragment.RobGiftsListFragment;
import com.sky.mopovipandroid.R;

/**
 * 礼包首页
 * 
 */
public class GiftsHomeActivity extends MainTabBaseFragmentActivity {
	private MyFragmentPagerAdapter mAdapter;
	ImageView maintab_activity_head_search_btn, maintab_activity_head_mysociety_btn;

	public static Intent getIntent(Activity activity) {
		return new Intent(activity, GiftsHomeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_activity);
		// mPager is an inherited field, assigned here from this layout.
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("礼包专区");
		maintab_activity_head_search_btn = (ImageView) findViewById(R.id.maintab_activity_head_search_btn);
		maintab_activity_head_search_btn.setOnClickListener(this);
		maintab_activity_head_mysociety_btn = (ImageView) findViewById(R.id.maintab_activity_head_mysociety_btn);
		maintab_activity_head_mysociety_btn.setVisibility(View.GONE);

		initNeckView(getResources().getStringArray(R.array.gifts_activity_radiogbutton_text));

		GiftsCenterFragment page1 = GiftsCenterFragment.newInstance("1");
		RobGiftsListFragment page2 = RobGiftsListFragment.newInstance("2");
		MyGiftsCodeHomeFragment page3 = new MyGiftsCodeHomeFragment();

		// The order added here (center, rob, codes) is the page index order used by setNeckSelect
		// and isFirst.
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit of 3 is more than enough to keep all three pages alive at once, so switching
		// tabs does not recreate fragments.
		mPager.setOffscreenPageLimit(3);
		// Starts on page 0, the gift center.
		setNeckSelect(0);
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own clicks first; only the search button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn: {// 搜索
			Intent i0 = new Intent(GiftsHomeActivity.this, SearchGiftsActivity.class);
			startActivity(i0);
			break;
		}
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

	// 头部点击事件
	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void checkCanSliding() {

	}

	@Override
	public boolean isFirst() {
		// True only while the gift center, page 0, is showing.
		return mPager.getCurrentItem() == 0;
	}
}
