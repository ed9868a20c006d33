/*
 * Builds the discover tab, where each entry row opens another screen through IntentManager and
 * some rows first log a DataPoint event. Two guide overlays are shown in order. onCreate shows the
 * mall guide until it is recorded as guided, and after that the gift guide. Tapping the mall guide
 * marks it done and opens the gift guide straight away. The unread-message indicator lives in a
 * static field, so the static checkIfHasUnreadMsg can update it without an instance. onResume runs
 * that check and opens a DataPoint page, and onPause closes it.
 */
package com.sky.mopovip;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

public class DiscoverActivity extends MainTabBaseFragmentActivity {

    private final static String TAG = DiscoverActivity.class.getSimpleName();

    /**
     * Static so that checkIfHasUnreadMsg can reach it. It holds the view bound by whichever
     * instance last ran initUI and stays null before that, which is why every use checks for null.
     */
    private static ImageView msg_indicator_iv;
    public static boolean toPublic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity);
        initUI();
        Log.i(TAG, "onCreate done");
        // Runs after initUI, so the guide views' click handlers are already attached when either
        // guide appears.
        if (CommonUtils.hasGuided(DisplayUtil.getRootView(this), R.id.guide_mall_layout)) {
            // if('guide_mall_layout' has been guided), then show next guide: 'guide_gift_layout'
            CommonUtils.showGuide(DisplayUtil.getRootView(this), R.id.guide_gift_layout);
        } else {
            // 'guide_mall_layout' has not been guided yet, show it first
            CommonUtils.showGuide(DisplayUtil.getRootView(this), R.id.guide_mall_layout);
        }

    }

    private void initUI() {

        findViewById(R.id.game_gifts_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPoint.onEvent(DataPointEnum.EVENT44);
                IntentManager.goGameGift(DiscoverActivity.this);
            }
        });

        // Tapping the gift guide only records it as done. It opens nothing further, so it ends the
        // guide sequence.
        findViewById(R.id.game_gifts_layout_guide).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.guideDone(DisplayUtil.getRootView(DiscoverActivity.this), R.id.guide_gift_layout);
            }

        });

        findViewById(R.id.surf_bar_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPoint.onEvent(DataPointEnum.EVENT46);
                IntentManager.goBar(DiscoverActivity.this);
            }
        });

        findViewById(R.id.search_friends_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentManager.goSearchFirend(DiscoverActivity.this);
            }
        });

        findViewById(R.id.ranking_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentManager.goRankingList(DiscoverActivity.this);
            }
        });

        // Finishing the mall guide shows the gift guide at once. onCreate takes the same next step
        // on a later launch, once the mall guide is already recorded as guided.
        findViewById(R.id.store_layout_guide).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.guideDone(DisplayUtil.getRootView(DiscoverActivity.this), R.id.guide_mall_layout);
                CommonUtils.showGuide(DisplayUtil.getRootView(DiscoverActivity.this), R.id.guide_gift_layout);
            }
        });

        findViewById(R.id.store_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPoint.onEvent(DataPointEnum.EVENT43);
                IntentManager.goMall(DiscoverActivity.this);
            }
        });
        findViewById(R.id.message_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentManager.goMessage(DiscoverActivity.this);
            }
        });
        // Bound after all listeners are set. It overwrites the static reference, so a newer
        // instance replaces the view used by checkIfHasUnreadMsg.
        msg_indicator_iv = (ImageView) findViewById(R.id.msg_indicator);
    }

    /**
     * Shows the indicator only when external storage exists and NoticeManager reports unread
     * messages; every other case hides it. It uses the application context, so it needs no
     * activity. When no view has been bound it changes nothing.
     */
    public static void checkIfHasUnreadMsg() {
        // check sdcard
        if (ToolUtils.isSDcardExist()) {
            // check if has unread message, if true, show unread msg indicator
            // icon
            final boolean hasUnreadMsg = NoticeManager.getInstance(MyApp.getInstance().getApplicationContext()).hasUnreadMessage();
            if (hasUnreadMsg) {
                if (null != msg_indicator_iv) {
                    msg_indicator_iv.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != msg_indicator_iv) {
                    msg_indicator_iv.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != msg_indicator_iv) {
                msg_indicator_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so the indicator follows the
        // unread state each time this tab comes back to the foreground.
        checkIfHasUnreadMsg();
        // Page start and resume here pair with page end and pause in onPause, under the same TAG.
        DataPoint.onPageStart(TAG);
        DataPoint.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataPoint.onPageEnd(TAG);
        DataPoint.onPause(this);
    }

    /**
     * Empty override: this tab adds no behaviour to the base-class hook.
     */
    @Override
    public void checkCanSliding() {
    }

    /**
     * True while the inherited pager shows page 0.
     */
    @Override
    public boolean isFirst() {
        return mPager.getCurrentItem() == 0;
    }

}
