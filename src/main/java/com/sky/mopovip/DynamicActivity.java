/*
 * Hosts a two-page ViewPager, with a WeiBaFragment at index 0 and a DynamicSessionListFragment at
 * index 1. A neck tab row and one edit button follow the selected page: the button's click handler
 * and icon change with it. The opening page comes from the "position" extra set by
 * getIntent(Activity, int). Selecting a page initializes its fragment on first entry. Page 1 then
 * broadcasts a session-list refresh and removes the small floating window, while page 0 starts the
 * floating service. A double tap on the relativelayout view calls weiBaFragment.selectTop and
 * plays the floating window's out animation. Activity results are forwarded to the WeiBa adapter's
 * comment dialog.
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
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.DynamicSessionListFragment;
import com.sky.mopovip.fragment.WeiBaFragment;
import com.sky.mopovipandroid.R;

public class DynamicActivity extends MainTabBaseFragmentActivity {

    Button neck_edit_btn;
    private int intentPosition;

    private MyFragmentPagerAdapter mAdapter;

    private TextView titleText;

    /**
     * Static so the static show, dismiss and check methods can reach it without an instance. It is
     * bound in onCreate, and each method checks for null first.
     */
    private static ImageView msg_indicator_iv;

    public static boolean toPublic = true;

    WeiBaFragment weiBaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity);
        msg_indicator_iv = (ImageView) findViewById(R.id.msg_indicator);
        // Every OnGestureListener callback returns false, so the detector consumes no single tap,
        // scroll or fling; only the double-tap listener below acts.
        gestureScanner = new GestureDetector(DynamicActivity.this, new GestureDetector.OnGestureListener() {

            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            public void onShowPress(MotionEvent e) {

            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            public void onLongPress(MotionEvent e) {

            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            public boolean onDown(MotionEvent e) {
                return false;
            }
        });

        gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            // Returns true for every event inside a double-tap gesture, claiming the whole
            // gesture.
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            public boolean onDoubleTap(MotionEvent e) {
                if (weiBaFragment != null) {
                    weiBaFragment.selectTop();
                    ZmWindowManager.startOutAnim(DynamicActivity.this);
                }
                return true;
            }
        });

        // Every touch goes to the detector, and the listener always returns true. As a result,
        // this view's own onTouchEvent never runs for any touch.
        findViewById(R.id.relativelayout).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                gestureScanner.onTouchEvent(event);
                return true;
            }
        });

        mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
        neck_edit_btn = (Button) findViewById(R.id.neck_edit_btn);
        initNeckView(getResources().getStringArray(R.array.discovery_activity_radiogbutton_text));

        weiBaFragment = new WeiBaFragment();
        // Before any page is selected, the edit button acts on the WeiBa fragment, matching page
        // 0. onPageSelected later rewires it through resetNeck_edit_btn.
        neck_edit_btn.setOnClickListener(weiBaFragment);

        DynamicSessionListFragment dynamicMessageListFragment = new DynamicSessionListFragment();
        // The order of insertion fixes the page indices that onPageSelected and resetNeck_edit_btn
        // switch on: 0 is WeiBa and 1 is the session list.
        pagerItemList.add(weiBaFragment);
        pagerItemList.add(dynamicMessageListFragment);
        mAdapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager());
        mAdapter.setPagerItemList(pagerItemList);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        // A limit of 3 exceeds the two pages, so both fragments stay alive once created instead of
        // being torn down when off screen.
        mPager.setOffscreenPageLimit(3);

        titleText = (TextView) findViewById(R.id.titleText);
        // Defaults to 0 when the extra is absent. Any value other than 0 picks the second title
        // string.
        intentPosition = getIntent().getIntExtra("position", 0);
        titleText.setText(intentPosition == 0 ? "泡吧" : "消息");
        setNeckSelect(intentPosition);
    }

    /**
     * Builds the launch intent. The position should be 0 or 1, matching the pages added in
     * onCreate.
     */
    public static Intent getIntent(Activity activity, int position) {
        Intent intent = new Intent(activity, DynamicActivity.class);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Hides the indicator on every call, without reading any message state, just as
     * dismissMsgIndicator does.
     */
    public static void checkIfHasUnreadMsg() {
        if (null != msg_indicator_iv) {
            msg_indicator_iv.setVisibility(View.GONE);
        }

    }

    public static void showMsgIndicator() {
        if (null != msg_indicator_iv) {
            msg_indicator_iv.setVisibility(View.VISIBLE);
        }
    }

    public static void dismissMsgIndicator() {
        if (null != msg_indicator_iv) {
            msg_indicator_iv.setVisibility(View.GONE);
        }
    }

    GestureDetector gestureScanner;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered to the comment dialog only when the fragment, its adapter and the
        // dialog all exist. It is then always passed to the superclass.
        if (null != weiBaFragment) {
            if (null != weiBaFragment.adapter) {
                if (null != weiBaFragment.adapter.editCommentDialog) {
                    weiBaFragment.adapter.editCommentDialog.OnActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSelected(int position) {
        checkCanSliding();
        // Finds the page's fragment by the tag that makeFragmentName builds from the pager id and
        // position. frag is null if that page is not attached yet, which skips the initialization
        // below.
        String name = makeFragmentName(mPager.getId(), position);
        BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
        // uninit guards initFragment, so a page's setup runs only on its first selection and not
        // on every swipe back.
        if (frag != null && frag.uninit) {
            //第一次进入才会执行该逻辑
            frag.initFragment();
        }
        if (position == 1) {

            // Sent through the application context, so any receiver registered for this action
            // refreshes the session list whenever page 1 opens.
            Intent intent = new Intent("com.sky.maopao.refresh.sessionlist");
            MyApp.getInstance().sendBroadcast(intent);

            ZmWindowManager.removeSmallWindow(this);
        } else if (position == 0) {

            ZmWindowManager.onStartFloatService(this, frag);
        }
        resetNeck_edit_btn(position, frag);
        setNeckSelect(position);
    }

    /**
     * Points the edit button at the selected fragment, so one button acts for whichever page is
     * shown. Position 1 gets the menu icon, positions 0 and 2 the edit icon, and any other
     * position keeps the current icon.
     */
    public void resetNeck_edit_btn(int position, BaseFragment frag) {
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
    }

    public void head_left_click(View v) {
        finish();
    }

    @Override
    public void checkCanSliding() {

    }

    /**
     * True when the WeiBa page at index 0 is showing.
     */
    @Override
    public boolean isFirst() {
        return mPager.getCurrentItem() == 0;
    }
}
