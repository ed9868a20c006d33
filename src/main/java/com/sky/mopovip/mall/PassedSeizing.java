/*
 * Shows a paged list of past draws for the current user. The request field carries the paging
 * state for the list: onCreate hands it to an EasyPullToRefreshList together with the row adapter,
 * and onPause puts it back to page 1 with more pages expected. WinnerHistoryAdapter fills each row
 * from a Seizing item and opens that draw's detail page when the row is tapped.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.api.WinnerHistoryQueryRequest;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.time.DateFormatUtils;

public class PassedSeizing extends Activity {
    
    /**
     * Built once per activity instance for the user id read at construction; its first argument,
     * 1, is the same page number onPause writes back.
     */
    WinnerHistoryQueryRequest request = new WinnerHistoryQueryRequest(1, 10, UserInfo
                                              .getUserId());
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passed_seizing);
        CommonCustedMenuBar.setTitleAndDefaultRet("往期开奖", this);
        
        EasyPullToRefreshList<Seizing> easyPullToRefresh = new EasyPullToRefreshList<Seizing>(
                R.id.pull_refresh_list, DisplayUtil.getRootView(this), new WinnerHistoryAdapter(
                        R.layout.passed_seizing_item), request, Seizing.class);
        registerForContextMenu(easyPullToRefresh.getActualListView());
        easyPullToRefresh.search();
    }
    
    @Override
    public void onPause() {
        // Resetting here means that after the user leaves, the request no longer holds the last
        // page reached or a spent has-more flag.
        request.setPageNo(1);
        request.setHasMore(true);
        super.onPause();
    }
    
    class WinnerHistoryAdapter extends CommonBaseAdapter<Seizing> {
        
        public WinnerHistoryAdapter(int itemLayoutResId) {
            this.itemResID = itemLayoutResId;
        }
        
        @Override
        public void handleView(int position, View convertView) {
            final Seizing item = getItem(position);
            // The image address is derived from the item's small image, with the fixed size
            // argument 144.
            String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, item.getImg_small());
            // Tagging the load with the activity groups every row image request under one Picasso
            // tag.
            Picasso.with(PassedSeizing.this).load(imgUrl).tag(PassedSeizing.this).into(DisplayUtil.ViewHolder.get(convertView, R.id.gamePic,
                    ImageView.class));
            
            DisplayUtil.ViewHolder.get(convertView, R.id.text1, TextView.class).setText(
                    item.getGood_name());
            // The winner name is wrapped in an orange font tag before it is joined to the label
            // text.
            DisplayUtil.setText(convertView, R.id.text2, true,
                    getString(R.string.user_awarded),
                    String.format("<font color=\"#fb8c00\">%s</font>",
                            item.getSnatch_winner_name()));
            DisplayUtil.setText(convertView, R.id.text3, true,
                    getString(R.string.time_awarded), String.format(
                            "<font color=\"black\">%s</font>", DateFormatUtils.format(
                                    item.getStart_time(), "yyyy-MM-dd HH:mm:ss")));
            
            // Only the three listed statuses set an icon; any other status leaves the image the
            // reused view already had.
            ImageView imageView = DisplayUtil.ViewHolder.get(convertView, R.id.status,
                    ImageView.class);
            // not_lotteryed 未开奖
            // not_winned 未中奖
            // winned 已中奖
            if ("not_lotteryed".equals(item.getSnatch_user_status())) {
                imageView.setImageResource(R.drawable.pic_prise1);
            } else if ("not_winned".equals(item.getSnatch_user_status())) {
                imageView.setImageResource(R.drawable.pic_prise3);
            } else if ("winned".equals(item.getSnatch_user_status())) {
                imageView.setImageResource(R.drawable.pic_prise2);
            }
            
            // A new listener is set on each bind, so a recycled row opens the item it currently
            // shows rather than an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.openSeizeDetail(PassedSeizing.this, item
                            .getSnatch_id());
                }
            });
        }
    }
}
