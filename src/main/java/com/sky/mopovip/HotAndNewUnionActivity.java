/*
 * Shows a society's unions on two swipeable pages, a hot list and a new list. The society id comes
 * in as the "id" extra set by getStartIntent. onCreate uses it to look up the SocietyUnionItem for
 * the header title and to build both list fragments. It also fills the inherited tab strip and
 * pager, with this activity as page-change listener. The header buttons open union search or the
 * user's own union. onResume refreshes whether the my-society button is enabled.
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
import com.sky.mopovip.fragment.UnionHotListFragment;
import com.sky.mopovip.fragment.UnionNewListFragment;
import com.sky.mopovip.model.SocietyUnionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class HotAndNewUnionActivity extends MainTabBaseFragmentActivity {
	private MyFragmentPagerAdapter mAdapter; // fragment
														// Adapter

	ImageView maintab_activity_head_search_btn;
	ImageView maintab_activity_head_mysociety_btn;
	
	/**
	 * Builds the launch intent; onCreate reads the id back under the same "id" key.
	 */
	public static Intent getStartIntent(Context mContext,String societyId) {
		Intent intent=new Intent(mContext,HotAndNewUnionActivity.class);
		intent.putExtra("id", societyId);
		return intent;
		
	}
	
	SocietyUnionItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_activity);
		String id=getIntent().getStringExtra("id");
		// The item may be null for an unknown id, so the title falls back to null text on the next
		// lines.
		item=SocietyUnionItem.getInstance(id);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		TextView title=(TextView)findViewById(R.id.maintab_activity_head_middle);
		title.setText(item==null?null:item.getName());
		// The tab labels come from a string array, and their order must match pagerItemList: index
		// 0 is hot, index 1 is new.
		initNeckView(getResources().getStringArray(
				R.array.society_union_activity_radiogbutton_text));
		maintab_activity_head_search_btn=(ImageView) findViewById(R.id.maintab_activity_head_search_btn);
		maintab_activity_head_search_btn.setOnClickListener(this);
		maintab_activity_head_mysociety_btn=(ImageView)findViewById(R.id.maintab_activity_head_mysociety_btn);
		maintab_activity_head_mysociety_btn.setOnClickListener(this);
		
		UnionHotListFragment page1 = UnionHotListFragment
				.newInstance(id);

		UnionNewListFragment page2 = UnionNewListFragment
				.newInstance(id);

		pagerItemList.add(page1);
		pagerItemList.add(page2);

		mAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit of 3 exceeds the two pages, so both fragments stay alive while swiping.
		mPager.setOffscreenPageLimit(3);
		setNeckSelect(0);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
				startActivity(new Intent(HotAndNewUnionActivity.this,SearchUnionActivity.class));
			break;
		case R.id.maintab_activity_head_mysociety_btn:
			// Opens the current user's own union, using the logged-in user's society id and
			// nickname.
			Intent intent=MyUnionActivity.getStartIntent(HotAndNewUnionActivity.this, UserInfo.getUserInfo().getSocietyId(), UserInfo.getUserInfo().getNickname());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the button state is set before the screen resumes.
		UnionActivity.checkMysocietyBtnEnable(maintab_activity_head_mysociety_btn);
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
		// True only on page 0, the hot list.
		return mPager.getCurrentItem() == 0;
	}

}
