/*
 * Shows two ranking pages, fans and NB, in a ViewPager built on MainTabBaseFragmentActivity, whose
 * pager, page list and tab "neck" helpers it fills in. The header's right button opens a popup
 * menu leading to friend search or game search. The button is shown only when the "userId" extra
 * matches the logged-in user. onPageSelected finds the selected fragment by tag, initializes it
 * while it reports uninit, resets it and syncs the tab highlight. Statistics hooks run in onResume
 * and onPause.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.sky.common.DataPoint;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.RankingFansFragment;
import com.sky.mopovip.fragment.RankingNBFragment;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class RankingActivity extends MainTabBaseFragmentActivity {

	/**
	 * Header layout; also the anchor that showMorePop drops the popup below.
	 */
	private RelativeLayout mHead;

	/**
	 * Built once by initPopupWindow in onCreate; only showMorePop and dismissPopup show or hide
	 * it.
	 */
	private PopupWindow mPop;

	public View getHeadView() {
		return mHead != null ? mHead : null;
	}

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// 自动刷新
		String name = makeFragmentName(mPager.getId(), position);
		// The tag comes from makeFragmentName with the pager id and position, so it resolves to
		// the fragment instance the pager adapter attached for that page.
		BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
		// initFragment runs only while the fragment reports uninit, so data is loaded when a page
		// is first selected rather than at creation.
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		frag.reset();
		setNeckSelect(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPause(this);
	}

	@Override
	public void checkCanSliding() {
	}

	@Override
	public boolean isFirst() {
		// Page 0 is the fans ranking, per the order pages are added in onCreate.
		return mPager.getCurrentItem() == 0;
	}

	private ImageButton mRightHead;

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the cases below handle the header button and the
		// popup rows.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			showMorePop();
			break;
		case R.id.linelay1:
			Intent searchfriens = new Intent(RankingActivity.this,
					SearchFriendsActivity.class);
			startActivity(searchfriens);
			dismissPopup();
			break;
		// This row is hidden in initPopupWindow, so here it only closes the popup.
		case R.id.linelay2:
			dismissPopup();
			break;
		case R.id.linelay3:
			Intent searchgame = new Intent(RankingActivity.this,
					SearchGamesActivity.class);
			startActivity(searchgame);
			dismissPopup();
			break;
		default:
			break;
		}
	}

	private void showMorePop() {
		// Skipped while the popup is already visible, so repeated taps don't show it twice.
		if (mHead != null && mPop != null && !mPop.isShowing()) {
			int width = getWindow().getDecorView().getWidth();
			// The x offset is measured from mHead's left edge and places the popup
			// getDPsize(120)+10 pixels in from the right of the window. For example, width 1080
			// with getDPsize(120) = 360 gives 710.
			int popupX  = width - MyApp.getInstance().getDPsize(120) - 10 ;
			mPop.showAsDropDown(mHead,popupX,0);
		}
	}

	private void dismissPopup() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	private void initPopupWindow() {
		mPop = new PopupWindow(this);
		View contentView = getLayoutInflater().inflate(
				R.layout.ranking_activity_popupwindow_list, null);
		View layout1 = contentView
				.findViewById(R.id.linelay1);
		layout1.setOnClickListener(this);
		View layout2 = contentView
				.findViewById(R.id.linelay2);
		layout2.setVisibility(View.GONE);
		View layout3 = contentView
				.findViewById(R.id.linelay3);
		layout3.setOnClickListener(this);

		// The transparent background, together with outside-touchable and focusable, lets a touch
		// outside or Back close the popup.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setContentView(contentView);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setWidth(LayoutParams.WRAP_CONTENT);
		mPop.setHeight(LayoutParams.WRAP_CONTENT);
	}

	
	private String userId;
	/**
	 * The "userId" extra set here is read back in onCreate and decides whether the header menu
	 * appears.
	 */
	public static Intent getStartIntent(Context mContext,String userId)
	{
		Intent intent = new Intent(mContext,RankingActivity.class);
		intent.putExtra("userId", userId);
		return intent;
	}
	
	
	public String getUserId_2()
	{
		return userId ;
	}
	
	private MyFragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activity);
		userId = getIntent().getStringExtra("userId");
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		mHead = (RelativeLayout) findViewById(R.id.maintab_activity_head_lay);
		TextView tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		tv.setText("排行榜");

		mRightHead = (ImageButton) findViewById(R.id.maintab_activity_head_right_btn);
		// If either id is null the button keeps its layout visibility and gets no listener.
		if (userId != null && UserInfo.getUserId() != null) {
			if (UserInfo.getUserId().equals(userId)) {
				mRightHead.setVisibility(View.VISIBLE);
				mRightHead.setOnClickListener(this);
			} else {
				mRightHead.setVisibility(View.GONE);
			}
		}

		initNeckView(getResources().getStringArray(
				R.array.ranking_activity_radiogroupbutton_text));
		initPopupWindow();

		RankingFansFragment page2 = new RankingFansFragment();
		RankingNBFragment page3 = new RankingNBFragment();

		// Pager positions follow this list order: fans at 0, NB at 1.
		pagerItemList.add(page2);
		pagerItemList.add(page3);

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit of 3 exceeds the two pages, so both fragments stay attached and the tag lookup
		// in onPageSelected can find either one.
		mPager.setOffscreenPageLimit(3);
		setNeckSelect(0);
	}
	
	public void head_left_click(View view) {
		finish();
	}
}
