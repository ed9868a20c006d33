/*
 * Shows the game detail area as a tabbed pager. The topic JSON given at creation becomes a detail
 * tab, and a discount lookup for the same game either adds a second recharge-return tab or hides
 * the tab strip. The pager adapter reads the pages list directly, so adding to that list and
 * calling notifyDataSetChanged is how the second tab appears. Every page in the list must
 * implement TabTitle, because the adapter casts to it for titles.
 */
package com.sky.mopovip.newgame;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sky.common.TabTitle;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.pojo.newgame.GameTopic;
import com.sky.mopovip.request.GetGameDiscountRequest;
import com.sky.mopovip.response.GetGameDiscountResponse;
import com.sky.mopovip.response.pojo.GameDiscount;
import com.sky.mopovip.ui.fragment.RechargeReturnFragment;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class GameDetailFragment extends Fragment {
	View view;
	ArrayList<Fragment> pages = new ArrayList<Fragment>();
	public ViewPager mPager;
	FragmentPagerAdapter mAdapter;
	GameTopic topic;
	private PagerSlidingTabStrip tabs;
	String game_topic;

	/**
	 * newInstance passes the topic JSON through this constructor, which also keeps it in the
	 * fragment arguments.
	 */
	public GameDetailFragment(String resJsonStr) {
		this.game_topic = resJsonStr;
		Bundle args = new Bundle();
		args.putString("game_topic", resJsonStr);
		setArguments(args);
	}

	public static GameDetailFragment newInstance(String resJsonStr) {
		return new GameDetailFragment(resJsonStr);
	}

	public GameDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached in the field and detached from its old parent before reuse, so coming
		// back to this fragment does not rebuild the pages or repeat the discount request.
		if (view != null) { // if we've created the view before, just reuse
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}
		view = inflater.inflate(R.layout.fragment_game_detail, null);
		mPager = (ViewPager) view.findViewById(R.id.viewPage);
		// When the empty constructor is used, as Android does when recreating fragments, the topic
		// comes from the arguments stored by the other constructor.
		if (game_topic == null && getArguments() != null) {
			game_topic = getArguments().getString("game_topic");
		}
		TabGameDetail fragment1 = TabGameDetail.newInstance(game_topic);
		pages.add(fragment1);
		// The topic must parse with a result, since initRechargeReturn and addFragment2 read its
		// game id and name.
		topic = GsonUtil.toObject(game_topic, GameTopic.class);
		mAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {

			public CharSequence getPageTitle(int position) {
				return ((TabTitle) pages.get(position)).getTitle();
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return pages.get(arg0);
			}
		};
		mPager.setAdapter(mAdapter);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setViewPager(mPager);
		tabs.setDividerColor(Color.BLACK);
		initRechargeReturn();
		return view;
	}

	void initRechargeReturn() {
		GetGameDiscountRequest request = new GetGameDiscountRequest();
		request.setGameId(topic.getResult().getGameId());
		Client.send(request, GetGameDiscountResponse.class,
				new MessageListener<GetGameDiscountResponse>() {

					@Override
					public void onMessage(GetGameDiscountResponse response) {
						// A non-null discount adds the recharge-return tab, a null one hides the
						// tabs and leaves only the detail page, and a non-200 code changes
						// nothing.
						if (response.getCode() == 200) {
							GameDiscount gameDiscount = response.getResult();
							if (gameDiscount != null)
								addFragment2();
							else
								tabs.setVisibility(View.GONE);
						}
					}
				});
	}

	void addFragment2() {
		Fragment rechargeReturnFragment = new RechargeReturnFragment();
		Bundle args = new Bundle();
		args.putString("gameId", topic.getResult().getGameId());
		args.putString("gameName", topic.getResult().getGame_name());
		rechargeReturnFragment.setArguments(args);
		// The size check keeps the tab from being added twice: only a list holding just the detail
		// tab grows, to two.
		if (pages != null && pages.size() == 1) {
			pages.add(rechargeReturnFragment);
			mAdapter.notifyDataSetChanged();
		}

	}

}
