/*
 * Adds a NewWeiBaFragment to a ViewPager and keeps a header button's click target and icon in step
 * with the selected page. A double tap on the root layout scrolls that fragment back to the top.
 * Each page change initialises that page's fragment if needed and switches the floating window:
 * page 0 starts the float service, while page 1 removes the small window and broadcasts a
 * session-list refresh. Static methods let other code show or hide an unread-message indicator
 * through a static view, without holding the activity.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.ff.floatwindow.ZmWindowManager;
import com.sky.common.DataPoint;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.NewWeiBaFragment;
import com.sky.mopovipandroid.R;

public class WeiBaActivity extends MainTabBaseFragmentActivity {
	/**
	 * This is static so the static indicator methods below can reach it from outside. It holds the
	 * view of the most recently created instance while that instance is alive, and is null otherwise.
	 */
	private static ImageView msg_indicator_iv;
	Button neck_edit_btn;
	private MyFragmentPagerAdapter mAdapter;
    private TextView titleText;
    public static boolean toPublic = true;
	GestureDetector gestureScanner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiba_activity);
		msg_indicator_iv = (ImageView) findViewById(R.id.msg_indicator);
		// Every OnGestureListener method here returns false, so only the double-tap listener below
		// acts.
		gestureScanner = new GestureDetector(this, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}
		});

		gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			// A double tap scrolls the fragment to the top and then plays the floating window's
			// out animation.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (weiBaFragment != null) {
					weiBaFragment.selectTop();
					ZmWindowManager.startOutAnim(WeiBaActivity.this);
				}
				return true;
			}
		});

		findViewById(R.id.relativelayout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is passed to the detector and then consumed by returning true.
				gestureScanner.onTouchEvent(event);
				return true;
			}
		});

		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		neck_edit_btn = (Button) findViewById(R.id.neck_edit_btn);
		
		weiBaFragment=new NewWeiBaFragment();
		// The fragment implements OnClickListener; resetNeck_edit_btn points the button elsewhere
		// whenever the page changes.
		neck_edit_btn.setOnClickListener(weiBaFragment);
		
				
		pagerItemList.add(weiBaFragment);

		// tab的适配器
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("泡吧");
	}

	

	public static Intent getIntent(Activity activity, int position) {
		Intent intent = new Intent(activity, WeiBaActivity.class);
		intent.putExtra("position", position);
		return intent;
	}

	/**
	 * When no live instance owns the indicator view, this method and the two below do nothing.
	 */
	public static void checkIfHasUnreadMsg() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.GONE);
		}
	}

	public static void showMsgIndicator() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.VISIBLE);
		}
	}

	public static void dismissMsgIndicator() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.GONE);
		}
	}

	NewWeiBaFragment weiBaFragment;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the fragment adapter's comment dialog first, when that whole chain
		// exists, and then to super.
		if (weiBaFragment != null && weiBaFragment.adapter != null && weiBaFragment.adapter.editCommentDialog != null) {
			weiBaFragment.adapter.editCommentDialog.OnActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void checkCanSliding() {
		
	}
	
	// ViewPage切换界面会被调用这里
	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// The fragment is looked up by the tag built from the pager id and the position. If that
		// page has no fragment yet, frag is null: initialisation is skipped, and the header
		// button's listener is set to null.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
		// 初始化
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		// 判断是否需要显示圈泡浮窗
		if (position == 1) {
			Intent intent = new Intent("com.sky.maopao.refresh.sessionlist");
			MyApp.getInstance().sendBroadcast(intent);
			ZmWindowManager.removeSmallWindow(this);
		} else if (position == 0) {
			ZmWindowManager.onStartFloatService(this, frag);
		}
		resetNeck_edit_btn(position,frag);
		
		setNeckSelect(position);
	}
	
	
	/**
	 * Pages 0 and 2 get the edit icon and page 1 gets the menu icon. Pages 3, 4 and any other
	 * position keep whichever icon was there before.
	 */
	public void resetNeck_edit_btn(int position,BaseFragment frag){
		neck_edit_btn.setOnClickListener(frag);
		switch (position) {
		case 0:
			neck_edit_btn.setBackgroundResource(R.drawable.edit_new);
			break;
		case 1:
			neck_edit_btn.setBackgroundResource(R.drawable.menu_new);
			break;
		case 2:
			neck_edit_btn.setBackgroundResource(R.drawable.edit_new);
			break;
		case 3:
			break;
		case 4:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is keyed by the class's simple name. It starts here and ends in onPause, so
		// each visible period forms one pair.
		DataPoint.onPageStart(WeiBaActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(WeiBaActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The view is cleared only when it belongs to this instance. Destroying an older instance
		// after a newer one has started leaves the newer instance's indicator reachable.
		if (msg_indicator_iv != null && msg_indicator_iv.getContext() == this) {
			msg_indicator_iv = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean isFirst() {
		// True while the pager shows page 0.
		return mPager.getCurrentItem() == 0;
	}

	public void head_left_click(View v) {
		finish();
	}

}
