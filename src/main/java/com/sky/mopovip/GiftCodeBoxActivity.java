/*
 * Hosts a ViewPager whose only page is a MyGiftsCodeHomeFragment, and closes itself when the
 * header's left button is tapped.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.MyGiftsCodeHomeFragment;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class GiftCodeBoxActivity extends FragmentActivity {

	@ViewInject(R.id.tab_activity_viewpager)
	public ViewPager mPager;
	private MyFragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_code_box_activity);

		// mPager is assigned nowhere else in this class, so this call has to fill it after
		// setContentView and before setAdapter below uses it.
		InjectUtils.injectViews(this);

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		ArrayList<BaseFragment> pagerItemList = new ArrayList<BaseFragment>();
		pagerItemList.add(new MyGiftsCodeHomeFragment());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive; with the single page
		// added here it changes nothing visible.
		mPager.setOffscreenPageLimit(3);
	}

	/**
	 * Builds a launch intent carrying the account and username as string extras under the keys
	 * "account" and "username".
	 */
	public static Intent getIntent(Activity activity, String account,
			String username) {
		Intent intent = new Intent(activity, GiftCodeBoxActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("username", username);
		return intent;
	}

	// 头部点击事件
	public void head_left_click(View v) {
		finish();
	}

}
