/*
 * Shows one game's details and its player comments as the two pages of a ViewPager, with the
 * header title set to the game's name. The game item comes from a cache keyed by the gameId extra.
 * If the cache has none, the item is fetched on the core thread pool and init is posted back
 * through MyApp.handler, so the pager is built only after the item has been set. Each page's
 * fragment is initialized lazily, the first time that page is selected.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.ff.utils.SendReport;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.GameCommentFragment;
import com.sky.mopovip.fragment.UnionGameDetailFragment;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

public class UnionGameDetailsActivity extends MainTabBaseFragmentActivity
		implements View.OnClickListener {

	@Override
	public void checkCanSliding() {

	}

	public void head_left_click(View v) {
		finish();
	}

	SoftItem item;
	String gameId, societyId;
	TextView title;

	public static Intent getStartIntent(Context c, String gameId,
			String societyId) {
		Intent intent = new Intent(c, UnionGameDetailsActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("societyId", societyId);

		// The "see" report is sent when the intent is built, so it goes out on every call whether
		// or not the intent is then used to start the activity.
		SoftItem item = SoftItem.getInstance(gameId);
		SendReport.sendReport(item.getId(), item.getGameId(), "see");
		return intent;
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_details_activity);
		findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(
				View.GONE);
		findViewById(R.id.maintab_activity_head_search_btn)
				.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);

		String[] titles = new String[] { "游戏详情", "玩家评论" };
		initNeckView(titles);

		gameId = getIntent().getStringExtra("gameId");
		societyId = getIntent().getStringExtra("societyId");
		item = SoftItem.getItemFromCache(gameId);
		title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		if (item == null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				public void run() {
					// item is assigned on the pool thread, and init reads it only after the post,
					// so init never runs before this fetch returns.
					item = GiftsGameListActivity.getItemData(gameId);
					MyApp.handler.post(new Runnable() {
						public void run() {
							init();
						}
					});
				}
			});
		} else
			init();
	}

	private void init() {
		title.setText(item.getName());
		// The second tab label carries the comment count; for example, 5 comments gives 玩家评论(5).
		setTab_activity_radiogbutton2Text("玩家评论(" + item.getCommentCount()
				 + ")");

		UnionGameDetailFragment gameDetailFragment = new UnionGameDetailFragment();
		GameCommentFragment gameCommentsFragment = new GameCommentFragment();

		pagerItemList.add(gameDetailFragment);
		pagerItemList.add(gameCommentsFragment);

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit of 2 keeps both pages' fragments alive, so swiping between the two pages does
		// not recreate them.
		mPager.setOffscreenPageLimit(2);
		setNeckSelect(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
			startActivity(SearchGamesActivity.getStartIntent(this, null,
					null));
			break;
		}
	}

	private MyFragmentPagerAdapter mAdapter;

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// A tag is built from the pager id and position, and the fragment is looked up by it. A
		// fragment that is found and still flagged uninit gets initFragment, so a page loads its
		// content when first shown rather than when created.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);

		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		setNeckSelect(position);
	}
}
