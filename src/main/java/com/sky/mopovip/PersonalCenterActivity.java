/*
 * Tab page that holds a single PersonalCentreFragment in a ViewPager, using the pager, neck view
 * and page-change handling from MainTabBaseFragmentActivity. Activity results are passed to that
 * fragment, looked up by its pager tag. Resume and pause report page start and end to DataPoint.
 */
package com.sky.mopovip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.common.DataPoint;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.PersonalCentreFragment;
import com.sky.mopovipandroid.R;

public class PersonalCenterActivity extends MainTabBaseFragmentActivity {

	private MyFragmentPagerAdapter mAdapter;
	public MainTabActivity mainTab;

	/**
	 * Result codes the caller checks in onActivityResult. LOGINSUCESS triggers a fragment re-init.
	 */
	public static final int LOGINSUCESS = 1486;
	public static final int LOGINFAIL = 14828;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity);

		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		mainTab = (MainTabActivity) getParent();

		initNeckView(null);
		
		PersonalCentreFragment personalCentreFragment = new PersonalCentreFragment();
		
		pagerItemList.add(personalCentreFragment);

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		
		mPager.setOnPageChangeListener(this);
		// Allows 3 offscreen pages, although only one page is added here.
		mPager.setOffscreenPageLimit(3);
		
		setNeckSelect(0);
	}

	@Override
	public  boolean isFirst() {
		return mPager.getCurrentItem()==0;
	}

	@Override
	public  void checkCanSliding() {


	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		
		// Position 0 is the only page added in onCreate, so this tag finds the personal centre
		// fragment.
		String name = makeFragmentName(mPager.getId(), 0);
		BaseFragment frag=(BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);
		
		switch (resultCode) {
		// Result code 3 with "photo_path" is what PickImgActivity sets after a successful
		// head-picture upload.
		case 3: 				//刷新头像
			String picPath = data.getStringExtra("photo_path");  
			frag.setHeadPic(picPath);
			break;
		case LOGINSUCESS:			//登录成功
			frag.initFragment();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataPoint.onPageStart(PersonalCenterActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(PersonalCenterActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}
}
