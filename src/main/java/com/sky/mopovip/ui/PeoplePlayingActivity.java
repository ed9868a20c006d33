/*
 * Hosts a two-page tabbed screen with a fixed title, built on the pager and tab-strip members of
 * MainTabBaseFragmentActivity. onCreate injects the header views, hides one header button and
 * builds the tab labels from a string array. It then adds two PeoplePlayingFragment pages, made
 * with the arguments "0" and "1", to the inherited pagerItemList before handing that list to the
 * adapter.
 */
package com.sky.mopovip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.MainTabBaseFragmentActivity;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.fragment.PeoplePlayingFragment;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

public class PeoplePlayingActivity extends MainTabBaseFragmentActivity {

	private MyFragmentPagerAdapter mAdapter;
	@ViewInject(value = R.id.maintab_activity_head_search_btn)
	private ImageView headSearch;
	
	@ViewInject(value = R.id.maintab_activity_head_middle)
	private TextView maintab_activity_head_middle;
	
	@ViewInject(value=R.id.maintab_activity_head_mysociety_btn)
	private ImageView ignoredBtn;

	public static Intent getStartIntent(Context mContext) {
		return new Intent(mContext, PeoplePlayingActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_playing);
		InjectUtils.injectViews(this);
		
		// mPager is inherited and must be assigned here, before it gets its adapter and page
		// listener below.
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		maintab_activity_head_middle.setText("大家都在玩");
		ignoredBtn.setVisibility(View.GONE);
		
		initNeckView(getResources().getStringArray(
				R.array.people_playing_activity_radiogbutton_text));
		headSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goSearch(PeoplePlayingActivity.this,"",null);
			}
		});

		PeoplePlayingFragment page1 = PeoplePlayingFragment
				.newInstance("0");
		PeoplePlayingFragment page2 = PeoplePlayingFragment
				.newInstance("1");

		pagerItemList.add(page1);
		pagerItemList.add(page2);
		/**
		 * 关联适配器与ViewPager
		 */
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		// The activity itself is passed as the listener, so page changes reach the page-change
		// methods it inherits.
		mPager.setOnPageChangeListener(this);
		// A limit of 3 is more than the two pages, so both fragments stay alive when switching
		// tabs.
		mPager.setOffscreenPageLimit(3);
		setNeckSelect(0);
		
	}
	
	@Override
	public void checkCanSliding() {
		
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	/**
	 * Takes a View, the form a layout onClick handler needs; it closes the screen.
	 */
	public void head_left_click(View view){
		finish();
	}
}
