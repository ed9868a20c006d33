/*
 * Shows the connections of one user, whose id arrives in the "userId" extra, as three pager pages:
 * attentions, fans and visitors. The pages sit under the neck tab bar that this class sets up
 * through initNeckView and setNeckSelect. onCreate reads the extras and sets the title and the
 * menu button by comparing the viewed id with the logged-in UserInfo id. It then builds the popup
 * menu and the pages, and selects the starting tab. onPageSelected initialises a page on its first
 * visit and moves the tab highlight, while onClick handles the header button and the popup rows.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.ConnectionAttentionsFragment;
import com.sky.mopovip.fragment.ConnectionFansFragment;
import com.sky.mopovip.fragment.ConnectionVisitorsFragment;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

/**
 * 人脉(关注，粉丝，访客)
 */
public class ConnectionsActivity extends MainTabBaseFragmentActivity{
	private ImageButton mRightHead;
	private PopupWindow mPop;
	private RelativeLayout mHead; 
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * Both are copied from the start intent in onCreate. userId is null when the extra is missing,
	 * and then the ranking row only closes the menu.
	 */
	private String userId,nickname;
	/**
	 * The requested starting tab, which is -1 when the extra is absent; onCreate maps any negative
	 * value to tab 0.
	 */
	int position;
	@Override
	public void checkCanSliding() {
		return;
	}

	// 标签页切换监听
	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// Rebuilds the tag under which the pager's fragment for this position is registered, so
		// the fragment that already exists is found instead of a new one being made.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
		// A page whose uninit flag is still set is initialised here, so its setup runs the first
		// time its tab is shown.
		if(frag != null && frag.uninit)
			frag.initFragment();
		setNeckSelect(position);
	}
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public boolean isFirst() {
		// True only while the pager shows page 0, the attentions page.
		return mPager.getCurrentItem() == 0;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.maintab_activity_head_right_btn://弹出菜单
				showMorePop();
				break;
			case R.id.linelay1://查找好友
				startActivity(new Intent(this,SearchFriendsActivity.class));
				dismissPopup();
				break;
			// This row is set to GONE in initPopupWindow, so a click here only closes the menu.
			case R.id.linelay2:
				dismissPopup();
				break;
			case R.id.linelay3://排行榜
				if(userId !=null) {
					startActivity(RankingActivity.getStartIntent(this, userId));
				}
				dismissPopup();
				break;
		}
	}
	/**
	 * 
	 * @param userId -- 被查看的 用户id
	 */
	public static Intent getStartIntent(Context mContext,String userId){
		// This intent carries no nickname or position, so the page opens on tab 0 and, for another
		// user, the title reads only 用户.
		Intent intent = new Intent(mContext, ConnectionsActivity.class);
		intent.putExtra("userId", userId);
		return intent;
	}
	public static Intent getStartIntent(Context mContext,String userId,String nickname,int position){
		Intent intent = new Intent(mContext, ConnectionsActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("position", position);
		return intent;
	}
	public String getUserId_2() {
		return userId;
	}
	/**
	 * 显示菜单列表
	 */
	private void showMorePop() {
		if(mHead != null && mPop != null && !mPop.isShowing()) {
			// The x offset is measured from the header's left edge and leaves about 10 px to the
			// right of the menu. For example, a 1080 px window with getDPsize(120) returning 360
			// gives 1080 - 360 - 10 = 710.
			int width = getWindow().getDecorView().getWidth();
			int popupWidth = MyApp.getInstance().getDPsize(120);
			mPop.showAsDropDown(mHead, width - popupWidth - 10, 0);
		}
	}
	/**
	 * 隐藏菜单列表
	 */
	private void dismissPopup() {
		if(mPop != null && mPop.isShowing())
			mPop.dismiss();
	}

	/**
	 * 初始化弹出菜单
	 */
	private void initPopupWindow() {
		mPop = new PopupWindow(this);
		// 加载布局文件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.connection_activity_popupwindow_list, null);
		contentView.findViewById(R.id.linelay1).setOnClickListener(this);
		contentView.findViewById(R.id.linelay2).setVisibility(View.GONE);
		contentView.findViewById(R.id.linelay3).setOnClickListener(this);
		// A background drawable is set so that, with outside-touchable and focusable on, a tap
		// outside the popup or Back closes it.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setContentView(contentView);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_activity);
		userId = getIntent().getStringExtra("userId");
		position = getIntent().getIntExtra("position", -1);
		nickname = getIntent().getStringExtra("nickname");
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		mHead = (RelativeLayout)findViewById(R.id.head);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		// The title is 我的人脉圈 for the logged-in user. For anyone else it is nickname + 的人脉圈, or
		// just 用户 when no nickname was passed.
		if (UserInfo.getUserId().equals(userId)) {
			title.setText("我的人脉圈");
		} else {
			title.setText(nickname==null?"用户":nickname + "的人脉圈");
		}
		mRightHead = (ImageButton)findViewById(R.id.maintab_activity_head_right_btn);
		// When either id is null, the button keeps the visibility the layout gives it and gets no
		// click listener here.
		if (userId!=null&&UserInfo.getUserId()!=null) {//被查看的是本人时显示菜单按钮，别人则隐藏
			if (UserInfo.getUserId().equals(userId)) {
				mRightHead.setVisibility(View.VISIBLE);
				mRightHead.setOnClickListener(this);
			} else {
				mRightHead.setVisibility(View.GONE);
			}
		}
		String[] titleStrArr = getResources().getStringArray(R.array.connection_activity_radiogroupbutton_text);
		initNeckView(titleStrArr);
		// The popup has to exist before the menu button works, because showMorePop does nothing
		// while mPop is null.
		initPopupWindow();
		// 添加页面
		com.sky.mopovip.fragment.ConnectionAttentionsFragment page1 = new ConnectionAttentionsFragment();
		ConnectionFansFragment page2 = new ConnectionFansFragment();
		ConnectionVisitorsFragment page3 = new ConnectionVisitorsFragment();
		// The order of adds fixes the tab indices that position, setNeckSelect and isFirst use: 0
		// attentions, 1 fans, 2 visitors.
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);
		//设置适配器
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		//设置预加载页面
		mPager.setOffscreenPageLimit(3);
		
		// A negative position, including the -1 default, falls back to tab 0. Any other value goes
		// to setNeckSelect unchecked.
		if(position<0){
			setNeckSelect(0);
		}else{
			setNeckSelect(position);
		}
	}

	/** 头返回 */
	public void head_left_click(View v) {
		finish();
	}
}
