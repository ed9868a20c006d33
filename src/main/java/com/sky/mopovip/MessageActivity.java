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
import com.sky.mopovip.fragment.DynamicSessionListFragment;
import com.sky.mopovip.fragment.NewWeiBaFragment;
import com.sky.mopovipandroid.R;

/**
 * Hosts a single DynamicSessionListFragment page. A double tap anywhere on the root layout calls
 * selectTop on weiBaFragment, if one is set.
 */
public class MessageActivity extends MainTabBaseFragmentActivity {
	Button neck_edit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiba_activity);
		msg_indicator_iv = (ImageView) findViewById(R.id.msg_indicator);
		// Every callback returns false. The detector exists only to drive the double-tap listener
		// below.
		gestureScanner = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				// Returning true consumes the rest of the double-tap sequence.
				return true;
			}

			public boolean onDoubleTap(MotionEvent e) {
				if (weiBaFragment != null) {
					weiBaFragment.selectTop();
					ZmWindowManager.startOutAnim(MessageActivity.this);
				}
				return true;
			}
		});
		findViewById(R.id.relativelayout)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						// Returning true claims ACTION_DOWN, so the layout keeps receiving the
						// events of the gesture. Without it the detector would never see the
						// second tap.
						return true;
					}
				});
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		
		neck_edit_btn=(Button)findViewById(R.id.neck_edit_btn);
		// Stays invisible, although resetNeck_edit_btn still swaps its background and listener on
		// each page change.
		neck_edit_btn.setVisibility(View.INVISIBLE);
		DynamicSessionListFragment fragment = new DynamicSessionListFragment();
		pagerItemList.add(fragment);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		// The list is filled before setAdapter, so the pager sees its one page when it attaches.
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText("消息");
	}

	
	private MyFragmentPagerAdapter mAdapter;

	private TextView titleText;

	@Override
	public void checkCanSliding() {
	}

	@Override
	public boolean isFirst() {
		return mPager.getCurrentItem() == 0;
	}

	public static Intent getIntent(Activity activity, int position) {
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtra("position", position);
		return intent;
	}

	/**
	 * Static so the static show and dismiss methods can reach it from anywhere. It holds the
	 * indicator of the most recently created instance. The null checks cover calls made before any
	 * onCreate.
	 */
	private static ImageView msg_indicator_iv;
	GestureDetector gestureScanner;

	/**
	 * Hides the indicator, the same as dismissMsgIndicator.
	 */
	public static void checkIfHasUnreadMsg() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.GONE);
		}
	}

	public static boolean toPublic = true;

	public static void showMsgIndicator() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.VISIBLE);
		}
	}

	public void head_left_click(View v) {
		finish();

	}

	public static void dismissMsgIndicator() {
		if (msg_indicator_iv != null) {
			msg_indicator_iv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// Passes the result to the comment dialog only when the fragment, its adapter and the
		// dialog all exist.
		if (weiBaFragment!=null && weiBaFragment.adapter!=null && weiBaFragment.adapter.editCommentDialog!=null) {
			weiBaFragment.adapter.editCommentDialog.OnActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	NewWeiBaFragment weiBaFragment;

	/**
	 * Unlike the base version, a missing fragment is tolerated. Page 1 broadcasts a session-list
	 * refresh and removes the small floating window. Page 0 starts the float service with its
	 * fragment.
	 */
	@Override
	public void onPageSelected(int arg0) {                                             
		checkCanSliding();
		String name = makeFragmentName(mPager.getId(),
				arg0);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);
		if (frag!=null && frag.uninit) {
			frag.initFragment();
		}
		if (arg0 == 1) {
			Intent intent = new Intent("com.sky.maopao.refresh.sessionlist");
			MyApp.getInstance().sendBroadcast(intent);
			ZmWindowManager.removeSmallWindow(this);
		} else if (arg0 == 0) {
			ZmWindowManager.onStartFloatService(this, frag);
		}

		resetNeck_edit_btn(arg0, frag);
		setNeckSelect(arg0);

	}

	public void resetNeck_edit_btn(int position, BaseFragment frag) {
		// The fragment itself handles the button's clicks. A null fragment leaves the button with
		// no listener.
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

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPageStart here pairs with onPageEnd in onPause under the same simple class name.
		DataPoint.onPageStart(MessageActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DataPoint.onPageEnd(MessageActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}

}
