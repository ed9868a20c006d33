/*
 * Feeds a ListView with fan-ranking rows: ranks "1" to "3" use a detail layout with a medal and
 * backgrounds, and all others use a simple layout with rank text. getView gets the row type from
 * getItemViewType, then either builds a view with initView or initViewDetail or reuses a recycled
 * one through its tagged holder. It then binds the row with setItem or setItemDetail and a
 * listener that sends avatar clicks to the profile and row clicks to a chat. Both bind paths also
 * show a trend arrow chosen from the item's status string. addData merges new items without
 * duplicates and reorders the list by RankingFansItem's own ordering.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.maopao.im.db.Constant;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.RankingFansItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Collections;
import java.util.List;

public class RankingFansListFragmentAdapter extends BaseAdapter {

    /**
     * Same list object the caller passed in; addData adds to it and sorts it in place.
     */
    List<RankingFansItem> items;
    /**
     * Used to inflate rows, start the profile and chat activities, and load avatars.
     */
    Context mContext;
    ListView listView;

    public RankingFansListFragmentAdapter(List<RankingFansItem> items, Context mContext, ListView listView) {
        this.items = items;
        this.mContext = mContext;
        this.listView = listView;
    }

    public List<RankingFansItem> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; a notifyDataSetChanged call is needed for the list to redraw.
     */
    public void setItems(List<RankingFansItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RankingFansItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // One holder is filled per call according to the type; the other remains null.
        ViewHolder holder = null;
        ViewHolderDetail holderDetail = null;
        View view = convertView;
        int type = getItemViewType(position);
        RankingFansItem item = items.get(position);
        // Inflation happens only when no recycled view is given; the init methods put the holder
        // in the tag read back in the else branch.
        if (view == null) {
            switch (type) {
                case Constant.RANKING_ITEM_SIMPLE:
                    holder = new ViewHolder();
                    view = View.inflate(mContext,
                            R.layout.ranking_fragment_list_simple_item, null);
                    initView(holder, view);
                    break;
                case Constant.RANKING_ITEM_DETAIL:
                    holderDetail = new ViewHolderDetail();
                    view = View.inflate(mContext,
                            R.layout.ranking_fragment_list_detail_item, null);
                    initViewDetail(holderDetail, view);
                    break;
                default:
                    break;
            }
        } else {
            // The cast matches because the ListView hands a recycled view only to rows of the same
            // view type.
            switch (type) {
                case Constant.RANKING_ITEM_SIMPLE:
                    holder = (ViewHolder) view.getTag();
                    break;
                case Constant.RANKING_ITEM_DETAIL:
                    holderDetail = (ViewHolderDetail) view.getTag();
                    break;

                default:
                    break;
            }
        }
        // Each bind builds a new listener capturing this row's item; it is set on both the avatar
        // and the row root.
        switch (type) {
            case Constant.RANKING_ITEM_SIMPLE:
                setItem(mContext, holder, item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Nothing happens on the logged-in user's own row. Otherwise the avatar
                        // opens the profile, and the root opens a chat when it carries the
                        // itembody id.
                        switch (v.getId()) {
                            case R.id.icon:
                                if (item != null && !UserInfo.getUserId().equals(item.getUserId()))
                                    mContext.startActivity(UserInformationActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
                                break;
                            case R.id.itembody:
                                if (item != null && !UserInfo.getUserId().equals(item.getUserId()))
                                    mContext.startActivity(SingleChatActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;
            case Constant.RANKING_ITEM_DETAIL:
                setItemDetail(mContext, holderDetail, item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same routing as the simple row: avatar to profile, body to chat, own row
                        // ignored.
                        switch (v.getId()) {
                            case R.id.icon:
                                if (item != null && !UserInfo.getUserId().equals(item.getUserId()))
                                    mContext.startActivity(UserInformationActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
                                break;
                            case R.id.itembody:
                                if (item != null && !UserInfo.getUserId().equals(item.getUserId()))
                                    mContext.startActivity(SingleChatActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;

            default:
                break;
        }
        return view;
    }

    /**
     * Must match the two types, 0 and 1, that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {

        return 2;
    }

    /**
     * "1", "2" and "3" map to 1 (detail), and any other rank, including a blank or null one, maps
     * to 0 (simple).
     */
    @Override
    public int getItemViewType(int position) {
        // Blank ranks skip the checks and stay simple. Matching is on exact strings, so "03" or "
        // 3" also stays simple.
        int type = Constant.RANKING_ITEM_SIMPLE;

        RankingFansItem item = getItem(position);
        if (!ToolUtils.isBlank(item.getFansRank())) {
            if (item.getFansRank().equals("1"))
                type = Constant.RANKING_ITEM_DETAIL;
            else if (item.getFansRank().equals("2"))
                type = Constant.RANKING_ITEM_DETAIL;
            else if (item.getFansRank().equals("3"))
                type = Constant.RANKING_ITEM_DETAIL;
            else
                type = Constant.RANKING_ITEM_SIMPLE;
        }

        return type;
    }

    /**
     * Adds each incoming item not already present according to its equals, and only then sorts and
     * notifies. It returns whether any item was added, which is false for an empty input.
     * synchronized keeps two addData calls on this adapter from interleaving.
     */
    public synchronized boolean addData(List<RankingFansItem> items) {
        boolean hasadded = false;
        for (int i = 0; i < items.size(); i++) {
            if (!this.items.contains(items.get(i))) {
                this.items.add(items.get(i));
                hasadded = true;
            }

        }
        if (hasadded) {
            // RankingFansItem's compareTo decides the order. Collections.sort is stable, so items
            // that compare equal keep their insertion order.
            Collections.sort(this.items);
            // Skipped when nothing was added, so such a call causes no redraw.
            notifyDataSetChanged();
        }
        return hasadded;
    }

    /**
     * Child views of the simple row, looked up once in initView and reused on every rebind.
     */
    public static class ViewHolder {
        ImageView mIcon;
        TextView mNickname;
        TextView mRank;
        ImageView mRankingIndicator;
        TextView mRankValue;
        ImageView mPrivelegeIcon;
        RelativeLayout mItemBody;
        LinearLayout mMedalsLL;

        public RankingFansItem item;
    }

    /**
     * The root view is cast to RelativeLayout and doubles as the clickable row body. The trend
     * indicator is left visible here, since setItem sets its image from the fan status.
     */
    public static void initView(final ViewHolder viewHolder, View convertView) {
        viewHolder.mItemBody = (RelativeLayout) convertView;
        viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.mNickname = (TextView) convertView.findViewById(R.id.nickname_tv);
        viewHolder.mRank = (TextView) convertView.findViewById(R.id.rank_tv);
        viewHolder.mRankingIndicator = (ImageView) convertView.findViewById(R.id.indicator_iv);
        viewHolder.mRankValue = (TextView) convertView.findViewById(R.id.rank_value_tv);
        viewHolder.mPrivelegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
        viewHolder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
        convertView.setTag(viewHolder);
    }

    /**
     * Sets all shown fields on each call because the view may be recycled. The Activity cast on
     * mContext throws ClassCastException for any other Context.
     */
    public static void setItem(final Context mContext, final ViewHolder holder, final RankingFansItem item, View.OnClickListener listener) {
        holder.item = item;
        holder.mItemBody.setOnClickListener(listener);
        // 144 is both the size used to build the avatar address and the requested width and
        // height.
        AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.mIcon, true, 144, 144, false);
        holder.mIcon.setOnClickListener(listener);
        holder.mNickname.setText(item.getNickname());
        holder.mRank.setText(item.getFansRank());
        // The status string picks the trend arrow: "1" rise, "-1" fall, "0" or any other integer
        // no change, so "2" shows no change. A null status leaves whatever image the recycled view
        // already had.
        String status = item.getFansStatus();
        if (status != null) {
            int stat = Integer.parseInt(status);
            switch (stat) {
                case 0:
                    holder.mRankingIndicator.setImageResource(R.drawable.no_change);
                    break;
                case 1:
                    holder.mRankingIndicator.setImageResource(R.drawable.rise);
                    break;
                case -1:
                    holder.mRankingIndicator.setImageResource(R.drawable.fall);
                    break;

                default:
                    holder.mRankingIndicator.setImageResource(R.drawable.no_change);
                    break;
            }
        }

        // The simple row shows the bare fan count; the detail row puts a label in front of it.
        holder.mRankValue.setText(item.getFansValue());

        // Black is passed together with the level as the colour argument.
        LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(), Color.BLACK);
        LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);
        // 初始化勋章
        LevelUtils.initMedalsAn(item.getMedals(), mContext,
                holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
    }


    /**
     * Holder for the top-three layout, with a medal image and two background images in place of
     * the rank text.
     */
    public static class ViewHolderDetail {
        ImageView mIcon;
        TextView mNickname;
        TextView mRank;
        ImageView mRankMedal;
        ImageView mRankingIndicator;
        TextView mRankValue;
        RelativeLayout mItemBody;
        LinearLayout mMedalsLL;
        ImageView mRankBackground;
        ImageView mRankOneBackground;

        public RankingFansItem item;
    }


    /**
     * mRank stays null in this holder because the medal image shows the rank. The indicator is not
     * hidden, as setItemDetail sets its image from the status.
     */
    public static void initViewDetail(final ViewHolderDetail viewHolder, View convertView) {
        viewHolder.mItemBody = (RelativeLayout) convertView;
        viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.mNickname = (TextView) convertView.findViewById(R.id.nickname_tv);
        viewHolder.mRankMedal = (ImageView) convertView.findViewById(R.id.rank);
        viewHolder.mRankBackground = (ImageView) convertView.findViewById(R.id.rank_bg);
        viewHolder.mRankOneBackground = (ImageView) convertView.findViewById(R.id.rank_one_bg);
        viewHolder.mRankingIndicator = (ImageView) convertView.findViewById(R.id.indicator_iv);
        viewHolder.mRankValue = (TextView) convertView.findViewById(R.id.rank_value_tv);
        viewHolder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
        convertView.setTag(viewHolder);
    }

    /**
     * getView calls this only for ranks "1", "2" and "3", so on that path the rank is non-null and
     * Integer.parseInt succeeds.
     */
    public static void setItemDetail(final Context mContext, final ViewHolderDetail holder, final RankingFansItem item, View.OnClickListener listener) {
        holder.item = item;
        holder.mItemBody.setOnClickListener(listener);

        AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.mIcon, true, 144, 144, false);

        String rank = item.getFansRank();
        if (rank != null) {
            int r = Integer.parseInt(rank);
            // Each case sets both colours, the medal and both backgrounds' visibility, so a
            // recycled detail row loses the previous rank's look. Rank 1 uses its own colour and
            // background. Ranks 2 and 3 share a background and grey value, and the level then
            // recolours the black nickname.
            switch (r) {
                case 1:
                    holder.mNickname.setTextColor(Color.parseColor("#ffff8400"));
                    holder.mRankValue.setTextColor(Color.parseColor("#ffff8400"));
                    holder.mRankMedal.setImageResource(R.drawable.rank_one);
                    holder.mRankBackground.setVisibility(View.INVISIBLE);
                    holder.mRankOneBackground.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mNickname.setTextColor(Color.parseColor("#ff000000"));
                    holder.mRankValue.setTextColor(Color.parseColor("#ffA9A9A9"));
                    holder.mRankMedal.setImageResource(R.drawable.rank_two);
                    holder.mRankBackground.setVisibility(View.VISIBLE);
                    holder.mRankOneBackground.setVisibility(View.INVISIBLE);

                    LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(), Color.BLACK);
                    break;
                case 3:
                    holder.mNickname.setTextColor(Color.parseColor("#ff000000"));
                    holder.mRankValue.setTextColor(Color.parseColor("#ffA9A9A9"));
                    holder.mRankMedal.setImageResource(R.drawable.rank_three);

                    holder.mRankBackground.setVisibility(View.VISIBLE);
                    holder.mRankOneBackground.setVisibility(View.INVISIBLE);

                    LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(), Color.BLACK);
                    break;
                default:
                    break;
            }
            // The icon listener, nickname and labelled fan count are set only inside the rank
            // check, which the getView path always passes.
            holder.mIcon.setOnClickListener(listener);
            holder.mNickname.setText(item.getNickname());
            holder.mRankValue.setText("粉丝数 : " + item.getFansValue());
        }
        // Same status-to-arrow mapping as setItem: "1" rise, "-1" fall, any other integer no
        // change, and null leaves the image as it was.
        String status = item.getFansStatus();
        if (status != null) {
            int stat = Integer.parseInt(status);
            switch (stat) {
                case 0:
                    holder.mRankingIndicator.setImageResource(R.drawable.no_change);
                    break;
                case 1:
                    holder.mRankingIndicator.setImageResource(R.drawable.rise);
                    break;
                case -1:
                    holder.mRankingIndicator.setImageResource(R.drawable.fall);
                    break;

                default:
                    holder.mRankingIndicator.setImageResource(R.drawable.no_change);
                    break;
            }
        }

        // 初始化勋章
        LevelUtils.initMedalsAn(item.getMedals(), mContext,
                holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
    }
}
