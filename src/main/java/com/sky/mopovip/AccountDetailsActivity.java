/*
 * Shows the account detail screen as a paged tab view that holds one detail fragment, with tab
 * labels taken from a string array. onCreate fills the pager and highlights the first tab.
 * Selecting a page lazily initialises its fragment and moves the tab highlight. Each onResume
 * fetches the score on the app's shared pool and writes it into the header's right-hand text.
 */
package com.sky.mopovip;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.fragment.AccountDetailAllFragment;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovipandroid.R;

/**
 * 账户明细
 */
public class AccountDetailsActivity extends MainTabBaseFragmentActivity {
	String TAG = AccountDetailsActivity.class.getSimpleName();

	private MyFragmentPagerAdapter mAdapter;
	private TextView title_tv; 
	private TextView niuBi_tv;


	@Override
	public void checkCanSliding() {

	}

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		String fragmentTag = makeFragmentName(mPager.getId(), position);
		// Pager fragments are looked up by the tag the pager adapter gives them; initFragment runs
		// only while the fragment's uninit flag is set.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {// 第一次进入该页面的时候，在绑定适配器前（pager.setAdapter(adapter)）该fragment必为空
			// 判断是否要初始化
			if (fragment.uninit) {
				fragment.initFragment();
			}
		}
		setNeckSelect(position);
	}

	protected void onResume() {
		// The score request runs on the core thread pool, so the header text is set through
		// runOnUiThread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(AccountDetailsActivity.this, new ClientApi.ResultListener() {

					@Override
					public void onSuccessWithBundle(Bundle result) {

						final String score = result.getString("score");
						final String discounts = result.getString("discounts");


						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								niuBi_tv.setText(score);
							}
						});

					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String msg) {
						ToolUtils.showmsg(msg);
					}

				});
			}
		});
		super.onResume();
	}


	public boolean isFirst() {
		// True while the first page is showing.
		return mPager.getCurrentItem() == 0;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_activity);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText("账户明细");
		niuBi_tv = (TextView) findViewById(R.id.maintab_activity_head_right_tv); 
		
		String RadioGroupButtonConfig[] = getResources().getStringArray(R.array.account_detail_activity_radiogroupbutton_text);
		initNeckView(RadioGroupButtonConfig);
		AccountDetailAllFragment page1 = new AccountDetailAllFragment();

		pagerItemList.add(page1);
		
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(3);
		// Highlights the first tab directly, since setting the adapter does not call
		// onPageSelected for page 0.
		setNeckSelect(0);

	}

	public void head_left_click(View v) {
		finish();
	}

}
