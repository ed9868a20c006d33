/*
 * Builds a screen with a fixed grid of game entries on top and a pull-to-refresh list of activity
 * themes below. The grid entries come from the static gridList. Each image click logs a DataPoint
 * event and then either opens the screen for that position or shows a message for positions with
 * no target. The theme list is run by EasyPullToRefreshList, which gets the shared baseListRequest
 * and an ActivityThemeAdapter and is searched once in onCreate. onPause resets that request's
 * paging state, and onResume and onPause report page start and end to DataPoint.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.api.BaseListRequest;
import com.sky.maopao.lottery.activity.AuctionProduceListActivity;
import com.sky.mopovip.biglotto.BigLottoMain;
import com.sky.mopovip.fragment.ActivityThemeListFragment;
import com.sky.mopovip.lottery.RouletteActivity;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewMain extends Activity {

    private static final String TAG = ActivityNewMain.class.getSimpleName();
    /**
     * Shared by every instance and filled once by the static initializer below. Click handling
     * depends on the order of these entries, because it dispatches on position and not on title.
     */
    static List<DataItem> gridList = new ArrayList<DataItem>(0);

    static {
        gridList.add(new DataItem(R.drawable.btn_lottery, "大转盘"));
        gridList.add(new DataItem(R.drawable.btn_sell, "竞拍"));
        gridList.add(new DataItem(R.drawable.btn_ac_dice, "大乐透"));
        gridList.add(new DataItem(R.drawable.btn_ac_three, "夺宝"));
        gridList.add(new DataItem(R.drawable.btn_ac_bandit, "老虎机"));
        gridList.add(new DataItem(R.drawable.btn_ac_nba, "NBA赛场"));
        gridList.add(new DataItem(R.drawable.btn_ac_28, "幸运28"));
        gridList.add(new DataItem(R.drawable.btn_ac_hero, "英雄争霸"));
    }

    /**
     * One request object per activity. It is passed to the pull-to-refresh list in onCreate and
     * changed in onPause; getURL supplies the relative path the theme list is loaded from.
     */
    BaseListRequest baseListRequest = new BaseListRequest(1, 10) {
        @Override
        public String getURL() {
            return "activety/theme/show";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitynew_main);
        GridView gridViewBanner = (GridView) findViewById(R.id.topgrid);
        gridViewBanner.setAdapter(new CommonBaseAdapter<DataItem>(gridList,
                R.layout.activitynew_topgrid_item) {
            @Override
            public void handleView(final int position,
                    View convertView) {
                final DataItem item = getItem(position);
                DisplayUtil.ViewHolder.get(convertView, R.id.activity_topgrid_img,
                        ImageView.class).setImageDrawable(
                                getResources().getDrawable(item.getImgRes()));
                DisplayUtil.ViewHolder.get(convertView, R.id.titleText, TextView.class)
                        .setText(item.getTitle());
                /** 处理监听 **/
                DisplayUtil.ViewHolder.get(convertView, R.id.activity_topgrid_img)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The indices must match the order of gridList: the second entry,
                                // for example, arrives here as position 1 and opens the auction
                                // list. The last three entries (positions 5 to 7) reach the final
                                // else and only show a message.
                                if (position == 0) {
                                    DataPoint.onEvent(DataPointEnum.EVENT27);
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            RouletteActivity.class);
                                    startActivity(intent);
                                } else if (position == 1) {
                                    DataPoint.onEvent(DataPointEnum.EVENT28);
                                    AuctionProduceListActivity.startTo(ActivityNewMain.this);
                                } else if (position == 2) {
                                    DataPoint.onEvent(DataPointEnum.EVENT30);
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            BigLottoMain.class);
                                    startActivity(intent);
                                } else if (position == 3) {
                                    DataPoint.onEvent(DataPointEnum.EVENT53);
                                    IntentManager.goSeizing(ActivityNewMain.this);
                                } else if (position == 4) {
                                    DataPoint.onEvent(DataPointEnum.EVENT32);
                                    IntentManager.goSlotMachine(ActivityNewMain.this);
                                } else {
                                    ToolUtils.showmsg("活动尚未开放");
                                }

                            }
                        });
            }
        });

        // 中间的表格
        ActivityThemeAdapter adapter = new ActivityThemeAdapter(
                R.layout.activitynew_list_item);
        // Given the root view with the pull_refresh_list id, the adapter that renders rows, the
        // shared request and ActivityThemeItem as the item class; search() below starts the first
        // load.
        EasyPullToRefreshList<ActivityThemeItem> list = new EasyPullToRefreshList<ActivityThemeItem>(
                R.id.pull_refresh_list, DisplayUtil.getRootView(this), adapter,
                baseListRequest, ActivityThemeItem.class);

        // 执行一次刷新
        list.search();
        Log.i(TAG, "onCreate done");

    }

    @Override
    protected void onResume() {
        super.onResume();
        DataPoint.onPageStart(ActivityNewMain.class.getSimpleName());
        DataPoint.onResume(this);
    }

    @Override
    public void onPause() {
        // Before pausing, puts the shared request back to page 1 with the has-more flag set, so
        // its paging state does not carry over past the pause.
        baseListRequest.setPageNo(1);
        baseListRequest.setHasMore(true);
        super.onPause();
        DataPoint.onPageEnd(ActivityNewMain.class.getSimpleName());
        DataPoint.onPause(this);
    }

    /**
     * 自定义Adapter
     */
    class ActivityThemeAdapter extends CommonBaseAdapter<ActivityThemeItem> {

        /**
         * Stores the row layout id in the inherited itemResID field, whereas the grid adapter
         * above passes its layout and data to the CommonBaseAdapter constructor.
         */
        public ActivityThemeAdapter(int resID) {
            itemResID = resID;
        }

        @Override
        public void handleView(final int position,
                final View convertView) {
            // The start and end times must be numeric strings. They go through Long.parseLong,
            // which throws NumberFormatException on null or non-numeric text, and are joined as
            // two MMdd dates separated by a tilde.
            final ActivityThemeItem data = getItem(position);
            // The logo URL is built by AsyncListIconLoader from the item's logoPic and loaded by
            // Picasso straight into the row's pic view. Tagging each request with the activity
            // groups these loads under that tag in Picasso.
            String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144,
                    data.getLogoPic());
            Picasso.with(ActivityNewMain.this).load(imgUrl)
                    .tag(ActivityNewMain.this).into(
                            DisplayUtil.ViewHolder.get(convertView, R.id.pic, ImageView.class));

            DisplayUtil.setHolderText(convertView, R.id.title, 
                    false, data.getTitle());

            // 活动时间
            DisplayUtil
                    .setHolderText(
                            convertView,
                            R.id.text1,
                            false,
                            ToolUtils.formatDateLong2StringMMdd(Long
                                    .parseLong(data
                                            .getStartTime()))
                                    + "~"
                                    + ToolUtils.formatDateLong2StringMMdd(Long
                                            .parseLong(data
                                                    .getEndTime())));
            // 处理设置状态
            setStateTxView(data, convertView);

            // A row click logs EVENT35 with the item title and hands navigation to
            // ActivityThemeListFragment.activityThemeItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPoint.onEvent(DataPointEnum.EVENT35,
                            new Object[] { "活动", data.getTitle() });
                    ActivityThemeListFragment.activityThemeItemClick(
                            ActivityNewMain.this,
                            data);
                }
            });

        }

        /**
         * 设置活动状态文本框
         */
        void setStateTxView(ActivityThemeItem data, View convertView) {
            // States "0", "1" and "2" each get their own text, on green, orange and grey
            // backgrounds. Any other value, including null (equals is called on the literal),
            // shows an error text on the same grey as "2".
            String state = data.getActivityState();
            TextView stateTxView = (TextView) DisplayUtil.ViewHolder.get(convertView, R.id.text2);
            if ("0".equals(state)) {
                stateTxView.setText("未开始...");
                stateTxView
                        .setBackgroundResource(R.drawable.common_circle_layout_green_bg);
            } else if ("1".equals(state)) {
                stateTxView.setText("进行中...");
                stateTxView
                        .setBackgroundResource(R.drawable.common_circle_layout_orange_bg);
            } else if ("2".equals(state)) {
                stateTxView.setText("已结束...");
                stateTxView
                        .setBackgroundResource(R.drawable.common_circle_layout_cccac6_bg);
            } else {
                stateTxView.setText("error...");
                stateTxView
                        .setBackgroundResource(R.drawable.common_circle_layout_cccac6_bg);
            }

        }

    }

    /**
     * 顶部栏
     * 
     */
    static class DataItem {
        /**
         * Holds a drawable resource id and a title for one grid cell; the grid adapter reads both
         * through the getters when it binds a cell.
         */
        private int imgRes;
        private String title;

        public DataItem(int imgRes, String title) {
            super();
            this.imgRes = imgRes;
            this.title = title;
        }

        public int getImgRes() {
            return imgRes;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
