/*
 * Shows the games of one category as three pager tabs (all, hot, new). onCreate reads the category
 * name and id from the starting intent, adds one GameTypeFragment per sort type to the inherited
 * page list, and ties the pager to the inherited tab header. Swipes reach onPageSelected, which
 * loads a page's fragment the first time it is selected and moves the header highlight.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.GameTypeFragment;
import com.sky.mopovipandroid.R;

/**
 * 某一游戏分类下的游戏列表，分“全部/热门/最新”三个标签页，每页是一个GameTypeFragment。
 */
public class GameTypeActivity extends MainTabBaseFragmentActivity {

	/**
	 * 排序方式，作为sortType发给服务器。
	 */
	public static final String ALL = "0";
	public static final String HOT = "1";
	public static final String NEW = "2";
	/**
	 * “推荐”分类的id：这个分类的游戏按推荐等级取，而不是按分类取。
	 */
	public static final String RECOMMEND_SEARCH_ID = "recommend";

	private MyFragmentPagerAdapter mAdapter;

	/**
	 * @param name 分类名称，作标题
	 * @param id   分类id
	 */
	public static Intent getMyStartIntent(Context mContext, String name, String id) {
		Intent intent = new Intent(mContext, GameTypeActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_type_activity);
		// The same category id goes to all three fragments, so the pages differ only in sort type.
		String id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.maintab_activity_head_search_btn).setOnClickListener(this);
		findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(View.GONE);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		// The header labels come from this string array, and their order must match the order in
		// which the fragments are added below, or a label would select the wrong page.
		initNeckView(getResources().getStringArray(R.array.game_type_activity_radiogbutton_text));

		pagerItemList.add(GameTypeFragment.newInstance(id, ALL));
		pagerItemList.add(GameTypeFragment.newInstance(id, HOT));
		pagerItemList.add(GameTypeFragment.newInstance(id, NEW));

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit of 3 keeps every one of the three pages alive, so a fragment found by tag in
		// onPageSelected is never destroyed and rebuilt while swiping.
		mPager.setOffscreenPageLimit(3);
		setNeckSelect(0);
	}

	/**
	 * 页面第一次显示时才加载它的数据（“全部”页在创建时就加载）。
	 */
	@Override
	public void onPageSelected(int position) {
		// Looks up the fragment the pager holds for this position by its tag. A page that is not
		// yet created gives null and is skipped; uninit makes sure initFragment runs at most once
		// per fragment.
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(makeFragmentName(mPager.getId(), position));
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		setNeckSelect(position);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; this method adds only the search button,
		// which opens game search with no preset values.
		super.onClick(v);
		if (v.getId() == R.id.maintab_activity_head_search_btn) {
			startActivity(SearchGamesActivity.getStartIntent(this, null, null));
		}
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
