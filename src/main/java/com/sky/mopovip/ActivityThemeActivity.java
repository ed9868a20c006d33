/*
 * Builds the activity tab as a header plus a three-page ViewPager holding a theme list, a subject
 * list and a lottery page, with this activity listening for page changes. On each page change it
 * finds the page's fragment by a tag built from the pager id and position, calls initFragment on
 * it if it is still flagged uninit, then moves the header selection to that page.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.fragment.ActivityThemeListFragment;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.LotteryFragment;
import com.sky.mopovip.fragment.SubjectListFragment;
import com.sky.mopovipandroid.R;

public class ActivityThemeActivity extends MainTabBaseFragmentActivity {
	private MyFragmentPagerAdapter mAdapter;
	ImageView maintab_activity_head_search_btn,
			maintab_activity_head_mysociety_btn;

	public static Intent getStartIntent(Context mContext) {
		return new Intent(mContext, ActivityThemeActivity.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_theme_activity);

		// mPager is an inherited field and must be set here before isFirst or onPageSelected read
		// it.
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		TextView neck_m = (TextView) findViewById(R.id.maintab_activity_head_middle);
		neck_m.setText("活动");

		findViewById(R.id.maintab_activity_head_left_btn).setVisibility(
				View.GONE);
		initNeckView(getResources().getStringArray(
				R.array.activity_theme_activity_radiogbutton_text));

		maintab_activity_head_search_btn = (ImageView) findViewById(R.id.maintab_activity_head_search_btn);// 搜索按钮
		maintab_activity_head_search_btn.setVisibility(View.GONE);

		maintab_activity_head_mysociety_btn = (ImageView) findViewById(R.id.maintab_activity_head_mysociety_btn);// 个人侧边栏按钮
		maintab_activity_head_mysociety_btn.setVisibility(View.GONE);

		ActivityThemeListFragment page1 = ActivityThemeListFragment
				.newInstance();
		SubjectListFragment page2 = new SubjectListFragment();
		LotteryFragment page3 = new LotteryFragment(); 
		// The order of these adds fixes the page positions: 0 is the theme list, 1 the subjects, 2
		// the lottery.
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3); 
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(ActivityThemeActivity.this);
		// With only three pages, a limit of 3 keeps every page's fragment alive whichever page is
		// showing.
		mPager.setOffscreenPageLimit(3);
		// Matches the header selection to the pager's starting page 0.
		setNeckSelect(0);
	}

	public void head_left_click(View v) {

	}

	@Override
	public boolean isFirst() {
		// True only while the theme list page is showing.
		return mPager.getCurrentItem() == 0;
	}

	@Override
	public void checkCanSliding() {

	}

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		String name = makeFragmentName(mPager.getId(), position);
		// The lookup returns null if that page's fragment has not been added yet, so the null
		// check skips initialising it.
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		setNeckSelect(position);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
}
