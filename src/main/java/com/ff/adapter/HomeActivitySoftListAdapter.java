/*
 * Binds a list of SoftItem games to expandable ListView rows for the home screen, each showing
 * icon, name, type, size, rating, an optional player count, a download control and a hidden
 * horizontal strip of gift, strategy, union, news and forum entries. getView inflates or reuses a
 * row, initView wires its views into a ViewHolder stored as the row's tag, and setItem fills that
 * holder; setItem is static and takes the holder and click listener as parameters, so it needs no
 * adapter instance. Clicking the row body toggles the strip, and clicking a strip entry climbs the
 * view tree to the row's tag to find the item and start the matching activity. viewHolderMap lets
 * downloadNotify update a row's progress on MyApp.handler, and initHolderPosition measures a
 * visible row into the static positionHolder before calling back a guide popup.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GameNewsListActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.HomeSoftItemUnionActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.HomeGuidePopupWindow;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class HomeActivitySoftListAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Read by initHolderPosition, updateAllImg and updateImg for visible positions and child
     * views.
     */
    ListView lv;
    public List<SoftItem> data;
    Context mContext;
    /**
     * While true, every bind of position 1 auto-expands that row; only initHolderPosition's
     * delayed task sets it to false.
     */
    boolean first_home_in;
    private int from;
    /**
     * Maps SoftItem.getId() to the last row view bound for that id; entries are never removed, so
     * one recycled view can sit under several ids, which is why findHolder re-checks the holder's
     * current item.
     */
    HashMap<String, View> viewHolderMap = new HashMap<>();

    public HomeActivitySoftListAdapter(List<SoftItem> softItemList,
            ListView lv, Context context, boolean first_home_in, boolean show_players, int from) {
        this.data = softItemList;
        this.lv = lv;
        this.mContext = context;
        this.first_home_in = first_home_in;
        this.from = from;
        // show_players is static, so the most recently constructed adapter decides the player
        // count for every setItem call, including calls from other screens.
        this.show_players = show_players;
    }

    public int getCount() {
        return data.size();
    }

    public SoftItem getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SoftItem softItem = getItem(position);
        ViewHolder holder = null;
        // A new row is inflated and wired only when there is no view to reuse; a reused view
        // already carries its holder as the tag set by initView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.home_acitivity_soft_lv_item_new, null);
            initView(holder, convertView, this);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may still be expanded from the item it showed before, so each bind
        // collapses it first; without this an open strip would appear on an unrelated row.
        closeItem(holder);
        viewHolderMap.put(softItem.getId(), convertView);
        // A fresh DownLoadClickListener is built on every bind, carrying this adapter's from
        // value.
        setItem(mContext, softItem, holder,
                new DownLoadClickListener(false, from));

        // performClick runs onClick's itembody case; since closeItem just collapsed the row, the
        // toggle opens it, and this repeats on each rebind of position 1 until first_home_in is
        // cleared.
        if (position == 1 && first_home_in) {
            holder.itembody.performClick();
        }
        return convertView;
    }

    static boolean show_players;

    static public void setItem(final Context mContext, final SoftItem softItem,
            ViewHolder holder, View.OnClickListener clickListener) {
        holder.softItem = softItem;
        holder.soft_name1.setText(softItem.getName());
        holder.soft_type.setText(softItem.getType());
        // When shown, the player count reads " | N人在玩" ("N playing") using the item's download
        // count, e.g. 120 gives " | 120人在玩".
        if (show_players) {
            holder.game_player_number.setVisibility(View.VISIBLE);
            holder.game_player_number.setText(" | " + softItem.getDownCount()
                    + "人在玩");
        } else {
            holder.game_player_number.setVisibility(View.GONE);
        }
        holder.soft_size1.setText(" | " + softItem.getSize());
        try {
            if (softItem.getStar() != null) {
                // The rating is truncated, not rounded: "3.7" gives 3. If the string cannot be
                // parsed, the exception is caught and the bar shows the same default as a missing
                // rating.
                int rat = (int) Float.parseFloat(softItem.getStar());
                holder.comment_star1.setRating(rat);
            } else {
                holder.comment_star1.setRating(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.comment_star1.setRating(3);
        }
        // A null or "0" gift count hides both the gift tag and the gift entry; the null checks let
        // holders from other screens that lack these views pass through.
        if (ToolUtils.isNull(holder.softItem.getGiftCount())
                || "0".equals(holder.softItem.getGiftCount())) {
            if (holder.giftTag != null) {
                holder.giftTag.setVisibility(View.GONE);
            }
            if (holder.gifts_layout != null) {
                holder.gifts_layout.setVisibility(View.GONE);
            }
        } else {
            // rows bound by another screen's initView (a union's games) have no tag, as no gift entry
            if (holder.giftTag != null) {
                holder.giftTag.setVisibility(View.VISIBLE);
            }
            if (holder.gifts_layout != null) {
                holder.gifts_layout.setVisibility(View.VISIBLE);
            }
        }
        // The union entry follows the same rule using the society count.
        if (ToolUtils.isNull(holder.softItem.getSocietyCount())
                || "0".equals(holder.softItem.getSocietyCount())) {
            if (holder.union_layout != null) {
                holder.union_layout.setVisibility(View.GONE);
            }
        } else {
            if (holder.union_layout != null) {
                holder.union_layout.setVisibility(View.VISIBLE);
            }
        }

        // 144 is passed both to build the icon URL prefix and as the requested width and height;
        // mContext must be an Activity, or the cast throws.
        int[] size = { 144 };
        AsyncListIconLoader.getInstance(mContext).loadIcon(
                AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
                        size[0], softItem.getPic()), holder.list_bmp1, false,
                size[0], size[0], false);
        // This replaces the listener initView set on the icon, so a tap on it goes straight to
        // IntentManager.goGameDetail for this item.
        holder.list_bmp1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentManager.goGameDetail(((Activity) mContext),
                        softItem.getGameId(), softItem.getName());
            }
        });
        // The download button and progress bar are set up with black text, the download button
        // background and the caller's click listener.
        DownLoadClickListener.initDownLoadLay(mContext, holder.softItem,
                holder.download_btn, holder.download_progress, clickListener,
                MyApp.getInstance().getResources()
                        .getColor(R.color.common_black), R.drawable.download_btn_bg);
    }

    /**
     * Opposite of closeItem: shows the strip, turns the arrow up and sets the label to "收起"
     * (collapse); closeItem sets it back to "展开" (expand).
     */
    static public void openAndResetItem(ViewHolder holder) {
        holder.son_ll_layout.setVisibility(View.VISIBLE);
        holder.arrow_down_iv.setImageResource(R.drawable.arrow_up);
        holder.open_tv.setText("收起");
    }

    public void closeItem(ViewHolder holder) {
        holder.son_ll_layout.setVisibility(View.GONE);
        holder.arrow_down_iv.setImageResource(R.drawable.arrow_down);
        holder.open_tv.setText("展开");
    }
    /**
     * Index 0 holds the window x of the gifts entry, index 1 the window y of the type text plus 3
     * dp; both stay 0 until initHolderPosition finds a row.
     */
    public static int[] positionHolder = new int[2];

    @Override
    public void onClick(View v) {
        // Each case finds the holder by walking up from the clicked view to the row root whose tag
        // initView set, so the casts depend on the nesting in the row layout.
        switch (v.getId()) {
        case R.id.itembody:
            // The row body sits directly under the root LinearLayout, one level up.
            ViewHolder tempholder = (ViewHolder) (((LinearLayout) v
                    .getParent()).getTag());
            if (tempholder.son_ll_layout.getVisibility() == View.VISIBLE) {
                closeItem(tempholder);
            } else {
                openAndResetItem(tempholder);
            }
            break;
        case R.id.gifts_layout:
            // Strip entries sit three levels below the row root.
            ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent()
                    .getParent().getParent()).getTag();
            // Counts are checked again at click time; with none, a toast says the game has no gift
            // packs instead of opening the list.
            if (!ToolUtils.isNull(holder.softItem.getGiftCount())
                    && !"0".equals(holder.softItem.getGiftCount())) {
                Intent it = GiftsGameListActivity.getStartIntent(mContext,
                        holder.softItem.getGameId());
                mContext.startActivity(it);
            } else {
                ToolUtils.showmsg("该游戏暂无礼包");
            }
            break;
        case R.id.strategy_layout:
            ViewHolder sholder = (ViewHolder) ((LinearLayout) v.getParent()
                    .getParent().getParent()).getTag();
            Intent strategyit = StrategyListActivity.getStartIntent(mContext,
                    sholder.softItem.getGameId());
            mContext.startActivity(strategyit);
            break;
        case R.id.union_layout:
            ViewHolder uholder = (ViewHolder) ((LinearLayout) v.getParent()
                    .getParent().getParent()).getTag();
            if (!ToolUtils.isNull(uholder.softItem.getSocietyCount())
                    && !"0".equals(uholder.softItem.getSocietyCount())) {
                // Unlike the other entries, the union screen is opened by game name rather than
                // game id.
                Intent unionIntent = HomeSoftItemUnionActivity.getStartIntent(
                        mContext, uholder.softItem.getName());
                mContext.startActivity(unionIntent);
            } else {
                // With no society count, a toast says no guild has joined this game.
                ToolUtils.showmsg("该游戏暂无公会入驻");
            }

            break;
        case R.id.game_news_layout:
            ViewHolder newsviewholder = (ViewHolder) ((LinearLayout) v
                    .getParent().getParent().getParent()).getTag();
            Intent newsintent = GameNewsListActivity.getStartIntent(mContext,
                    newsviewholder.softItem.getGameId());
            mContext.startActivity(newsintent);
            break;
        case R.id.forum_lay:
            ViewHolder forumHolder = (ViewHolder) ((LinearLayout) v
                    .getParent().getParent().getParent()).getTag();
            Intent forumIntent = ForumNewActivity.getStartIntent(mContext,
                    forumHolder.softItem.getGameId(), forumHolder.softItem.getName());
            mContext.startActivity(forumIntent);
            break;
        case R.id.list_bmp1:
            // The icon sits two levels below the row root.
            ViewHolder picViewHolder = (ViewHolder) ((LinearLayout) v
                    .getParent().getParent()).getTag();
            Intent picIntent = NewGameDetailActivity.getStartIntent(
                    mContext, picViewHolder.softItem.getGameId(), picViewHolder.softItem.getName());
            mContext.startActivity(picIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Holds one row's views and its current SoftItem; it also receives download updates through
     * OnDownLoadListener.
     */
    static public class ViewHolder implements OnDownLoadListener {
        public SoftItem softItem;
        public RelativeLayout itembody;
        public RelativeLayout download_layout;
        HorizontalScrollView son_ll_layout;
        public TextView soft_type;
        public TextView game_player_number;
        public ImageView arrow_down_iv;
        public ImageView list_bmp1;// 每个软件的小图片
        public TextView soft_name1; // 每个软件的名称
        public TextView soft_size1;// 每个软件的大小
        public RatingBar comment_star1;// 星星
        public TextView download_btn, open_tv; // 点击此处下载某个软件
        public ImageView giftTag;
        public ProgressBar download_progress;
        LinearLayout gifts_layout, strategy_layout, union_layout,
                game_news_layout;

        @Override
        public void onDownLoadNotify(DownLoadFile item) {
            // Only updates if the SoftItem kept as the download button's tag has the same game id
            // as the download, so a recycled row ignores other games' progress.
            if (download_btn != null && download_progress != null) {
                SoftItem sitem = (SoftItem) download_btn.getTag();
                if (sitem != null && sitem.getGameId().equals(item.getSoftId())) {
                    String state = item.getState();
                    // "暂停" (paused) shows the percentage reached, e.g. "45%"; every other state
                    // shows the state text itself.
                    if (state.equals("暂停")) {
                        download_btn.setTextColor(Color.BLACK);
                        download_btn.setText(item.getProgresspercentage() + "%");
                    } else {
                        download_btn.setTextColor(Color.BLACK);
                        download_btn.setText(state);
                    }
                    download_progress.setProgress(item.getProgresspercentage());
                }
            }
        }
    }

    /**
     * The row body and icon get the caller's listener, while the strip entries always get this
     * adapter, so their clicks always reach this class's onClick.
     */
    public void initView(ViewHolder holder, View convertView,
            View.OnClickListener customClickListener) {
        holder.itembody = (RelativeLayout) convertView
                .findViewById(R.id.itembody);
        holder.itembody.setOnClickListener(customClickListener);
        holder.download_layout = (RelativeLayout) convertView
                .findViewById(R.id.download_layout);
        holder.son_ll_layout = (HorizontalScrollView) convertView
                .findViewById(R.id.son_ll_layout);
        holder.arrow_down_iv = (ImageView) convertView
                .findViewById(R.id.arrow_down_iv);
        holder.list_bmp1 = (ImageView) convertView.findViewById(R.id.list_bmp1);
        holder.list_bmp1.setOnClickListener(customClickListener);
        holder.soft_name1 = (TextView) convertView
                .findViewById(R.id.soft_name1);
        holder.soft_size1 = (TextView) convertView
                .findViewById(R.id.soft_size1);
        holder.soft_type = (TextView) convertView.findViewById(R.id.soft_type);
        holder.game_player_number = (TextView) convertView
                .findViewById(R.id.game_player_number);
        holder.comment_star1 = (RatingBar) convertView
                .findViewById(R.id.comment_star1);
        holder.download_btn = (TextView) convertView
                .findViewById(R.id.download_btn);
        holder.open_tv = (TextView) convertView.findViewById(R.id.open_tv);
        holder.download_progress = (ProgressBar) convertView
                .findViewById(R.id.download_progress);
        holder.gifts_layout = (LinearLayout) convertView
                .findViewById(R.id.gifts_layout);
        holder.gifts_layout.setOnClickListener(this);
        holder.strategy_layout = (LinearLayout) convertView
                .findViewById(R.id.strategy_layout);
        holder.strategy_layout.setOnClickListener(this);
        holder.game_news_layout = (LinearLayout) convertView
                .findViewById(R.id.game_news_layout);
        holder.game_news_layout.setOnClickListener(this);
        holder.union_layout = (LinearLayout) convertView
                .findViewById(R.id.union_layout);
        holder.union_layout.setOnClickListener(this);
        // The forum entry is not kept in the holder; its clicks still resolve the holder through
        // the parent chain.
        convertView.findViewById(R.id.forum_lay).setOnClickListener(this);
        holder.giftTag = (ImageView) convertView.findViewById(R.id.tag);
        // The tag is set last, after every field is filled; getView and onClick read the holder
        // back from it.
        convertView.setTag(holder);
    }

    /**
     * Visits each visible adapter position, first to last inclusive.
     */
    public void updateAllImg() {
        int start = lv.getFirstVisiblePosition();
        int end = lv.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            updateImg(i);
        }
    }

    public void updateImg(int position) {
        int pos = position - 1;
        if (pos >= 0) {
            int current = pos - (lv.getFirstVisiblePosition() - 1);
            View cur_view = lv.getChildAt(current);
            if (cur_view != null && cur_view.getTag() != null) {

                ViewHolder holder = (ViewHolder) (cur_view.getTag());
            }
        }
    }

    /**
     * 返回到首页后修改holder中的左边距
     */
    public void initHolderPosition(final HomeGuidePopupWindow.CallBack call) {
        
        
        // Scrolls so position 1 is first, then waits 200 ms on MyApp.handler so the list can lay
        // out before child views are measured.
        lv.setSelection(1);
        MyApp.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Index 1 is the second visible child; if it is missing or has no holder, the
                // callback never fires and first_home_in stays true.
                View view = lv.getChildAt(1);
                if (view != null && view.getTag() != null) {
                    ViewHolder holder = (ViewHolder) (view.getTag());
                    int[] typeLocation = new int[2];
                    int[] giftsLocation = new int[2];
                    holder.soft_type.getLocationInWindow(typeLocation);
                    holder.gifts_layout.getLocationInWindow(giftsLocation);
                    positionHolder[0] = giftsLocation[0];
                    // The y value is the type text's top plus 3 dp converted by getDPsize, e.g. a
                    // top of 500 and 3 dp of 9 px gives 509.
                    positionHolder[1] = typeLocation[1]
                            + MyApp.getInstance().getDPsize(3);
                    first_home_in = false;
                    call.callBack();
                }
            }
        }, 200);
        
        
    }

    /**
     * 设置单个item的下载状态
     */
    public void downloadNotify(final DownLoadFile item) {
        // May be called from any thread. The holder is looked up and updated inside the runnable
        // posted to MyApp.handler.
        MyApp.handler.post(new Runnable() {
            @Override
            public void run() {
                // Returns null when the id was never bound or its view now shows another item, in
                // which case nothing is updated.
                ViewHolder vh = findHolder(item.getSoftId());
                if (vh != null) {
                    String state = item.getState();
                    // Same display rule as ViewHolder.onDownLoadNotify: paused shows the
                    // percentage, other states show their text.
                    if (state.equals("暂停")) {
                        vh.download_btn.setTextColor(Color.BLACK);
                        vh.download_btn.setText(item.getProgresspercentage()
                                + "%");
                    } else {
                        vh.download_btn.setTextColor(Color.BLACK);
                        vh.download_btn.setText(state);
                    }
                    vh.download_progress.setProgress(item
                            .getProgresspercentage());
                }
            }
        });
    }
    
    public void setData(List<SoftItem> list){
        
        // The caller's list is kept as is, so later changes to it show up in the adapter.
        this.data = list;
        this.notifyDataSetChanged();
    }

    /**
     * @return 标志数据是否添加成功
     */
    public synchronized boolean addData(List<SoftItem> datalist) {
        // Returns false for an empty batch or one whose items are all already present; nothing is
        // refreshed then.
        boolean hasadded = false;
        for (int i = 0; i < datalist.size(); i++) {
            // contains relies on SoftItem equality; a duplicate inside the same batch is skipped
            // because its first copy was already added.
            if (!data.contains(datalist.get(i))) {
                data.add(datalist.get(i));
                hasadded = true;
            }
        }
        if (hasadded) {
            this.notifyDataSetChanged();
        }
        return hasadded;
    }

    /**
     * Looks up the row last bound for this id and returns its holder only if that holder still
     * shows the same item id; e.g. if the view for "7" was recycled to show "9", the lookup for
     * "7" returns null.
     */
    private ViewHolder findHolder(String softID) {
        View v = viewHolderMap.get(softID);
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder != null && holder.softItem.getId().equals(softID)) {
                return holder;
            }
        }
        return null;
    }
}
