/*
 * Builds the password recovery screen as a one-page ViewPager holding the phone-based recovery
 * fragment. It reuses the base activity's mPager, pagerItemList and neck-tab helpers. mPager must
 * be assigned and pagerItemList filled before they go to the adapter, and selection starts on page
 * 0.
 */
package com.sky.mopovip;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.fragment.FindPasswordByPhoneFragment;
import com.sky.mopovipandroid.R;

public class FindPasswordActivity extends MainTabBaseFragmentActivity{
	
	private MyFragmentPagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_activity);
		
		mPager = (ViewPager)findViewById(R.id.tab_activity_viewpager);
		
		TextView title = (TextView)findViewById(R.id.maintab_activity_head_middle);
		title.setText(getResources().getString(R.string.findpassword));
		
		initNeckView(null);
		
		FindPasswordByPhoneFragment page1 = new FindPasswordByPhoneFragment();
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

	
	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void checkCanSliding() {
		
	}

	@Override
	public boolean isFirst() {
		return mPager.getCurrentItem() == 0;
	}
}
