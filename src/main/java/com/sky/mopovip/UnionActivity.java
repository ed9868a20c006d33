/*
 * Hosts the society section as three swipeable pages (society list, rank list and a Demofragment)
 * under a tab strip, with search and my-society buttons in the header. The tab labels come from a
 * string array and the fragments are added in the same order, so tab i sits over page i. The
 * pager, page list and tab strip belong to MainTabBaseFragmentActivity, and onCreate wires them in
 * the order labels, pages, adapter, listener, first selection. onResume rechecks the user's
 * society id each time, so the my-society button appears once the user has joined.
 */
package com.sky.mopovip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.fragment.Demofragment;
import com.sky.mopovip.fragment.SocietyListFragment;
import com.sky.mopovip.fragment.UnionRankListFragment;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class UnionActivity extends MainTabBaseFragmentActivity {
	private MyFragmentPagerAdapter mAdapter;
	ImageView maintab_activity_head_mysociety_btn, maintab_activity_head_search_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_activity);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		TextView maintab_activity_head_middle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		maintab_activity_head_middle.setText("公会");
		maintab_activity_head_search_btn = (ImageView) findViewById(R.id.maintab_activity_head_search_btn);
		maintab_activity_head_search_btn.setOnClickListener(this);
		maintab_activity_head_mysociety_btn = (ImageView) findViewById(R.id.maintab_activity_head_mysociety_btn);
		maintab_activity_head_mysociety_btn.setOnClickListener(this);
		// Tabs are built from the label array before any page is added; setNeckSelect(0) below
		// relies on both being in place.
		initNeckView(getResources().getStringArray(R.array.union_activity_radiogbutton_text));
		SocietyListFragment page1 = SocietyListFragment.newInstance("1");
		UnionRankListFragment page2 = UnionRankListFragment.newInstance("2");
		Demofragment page3 = new Demofragment();
		// Order matters: index 0 is the society list, 1 the rank list, 2 the Demofragment,
		// matching the label array.
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// With three pages, a limit of 3 keeps every page created while swiping, so none is
		// rebuilt when the user returns to it.
		mPager.setOffscreenPageLimit(3);
		setNeckSelect(0);
	}

	/**
	 * Left empty, so this screen adds no sliding check of its own.
	 */
	@Override
	public void checkCanSliding() {

	}

	/**
	 * Static so UnionDetailActivity can reuse it for its own header button. The button is hidden
	 * when ToolUtils.isNull reports the stored society id as null and shown otherwise.
	 */
	public static void checkMysocietyBtnEnable(ImageView maintab_activity_head_mysociety_btn) {
		String mySocietyId = UserInfo.getUserInfo().getSocietyId();
		if (ToolUtils.isNull(mySocietyId)) {
			maintab_activity_head_mysociety_btn.setVisibility(View.GONE);
		} else {
			maintab_activity_head_mysociety_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch only adds the two header buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
			startActivity(new Intent(this,SearchUnionActivity.class));
			break;
		case R.id.maintab_activity_head_mysociety_btn:
			// Opens the user's own society, using the society id and nickname held in UserInfo.
			Intent intent = MyUnionActivity.getStartIntent(this, UserInfo.getUserInfo().getSocietyId(),
					UserInfo.getUserInfo().getNickname());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs on every resume, not only on creation, so joining or leaving a society elsewhere is
	 * reflected when the user comes back.
	 */
	protected void onResume() {
		super.onResume();
		checkMysocietyBtnEnable(maintab_activity_head_mysociety_btn);
	}

	/**
	 * True only when the pager is on its first page, the society list.
	 */
	@Override
	public boolean isFirst() {
		return mPager.getCurrentItem() == 0;
	}
	
	public void head_left_click(View v) {
		finish();
	}
}
