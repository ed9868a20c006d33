/*
 * Feeds a ListView with experience-ranking rows, drawing ranks "1" to "3" with a larger detail
 * layout and every other rank with a simple one. getView asks getItemViewType for the row's type.
 * It then either inflates a new view and tags it through initView or initViewDetail, or takes the
 * holder back from a recycled view's tag. Finally it binds the item with setItem or setItemDetail,
 * passing a click listener that opens the user's profile from the avatar or a chat from the row
 * body. addData merges new items into the shared list without duplicates, sorts them by numeric
 * rank and refreshes the list.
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
import com.sky.mopovip.model.RankingExpItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingExpListFragmentAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list object itself, so addData's additions and sorting are
     * seen by anyone else holding that list.
     */
    List<RankingExpItem> items;
    /**
     * Used to inflate rows, start the profile and chat activities, and load avatars.
     */
    Context mContext;
    ListView listView;

    public RankingExpListFragmentAdapter(List<RankingExpItem> items, Context mContext, ListView listView) {
        this.items = items;
        this.mContext = mContext;
        this.listView = listView;
    }


    public List<RankingExpItem> getItems() {
        return items;
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged for the ListView to
     * redraw with the new list.
     */
    public void setItems(List<RankingExpItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RankingExpItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // Only one of the two holders is filled, chosen by the row type; the other stays null and
        // is not touched for this row.
        ViewHolder holder = null;
        ViewHolderDetail holderDetail = null;
        View view = convertView;
        // A blank rank maps to 0, so it uses the simple row like any other non-top-three rank.
        int type = getItemViewType(position);
        RankingExpItem item = items.get(position);
        // A view is inflated only when the ListView has none to recycle; initView or
        // initViewDetail stores the new holder in the view's tag.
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
            // The ListView recycles views into a separate pool per value of getItemViewType, so a
            // recycled view always has the layout of this type and the tag cast matches the holder
            // it was built with.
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

        // A new listener is built on each bind so it captures this position's item; the bind
        // methods set it on both the avatar and the row root.
        switch (type) {
            case Constant.RANKING_ITEM_SIMPLE:
                setItem(mContext, holder, item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks on the logged-in user's own row do nothing, since both cases
                        // compare that user id with the item's. Otherwise the avatar opens the
                        // profile page, and a click on the root opens a chat when the root carries
                        // the itembody id.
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
                        // Same routing as the simple row: avatar to profile, row body to chat, own
                        // row ignored.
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
        int type = Constant.RANKING_ITEM_SIMPLE;

        RankingExpItem item = getItem(position);
        // Matching is on the exact string, so " 1" or "01" gets the simple row, not the detail
        // row.
        if (!ToolUtils.isBlank(item.getExpRank())) {
            if (item.getExpRank().equals("1"))
                type = Constant.RANKING_ITEM_DETAIL;
            else if (item.getExpRank().equals("2"))
                type = Constant.RANKING_ITEM_DETAIL;
            else if (item.getExpRank().equals("3"))
                type = Constant.RANKING_ITEM_DETAIL;
            else
                type = Constant.RANKING_ITEM_SIMPLE;
        }

        return type;
    }

    /**
     * Appends each incoming item the list does not already contain, judged by the item's equals
     * through contains. It sorts and notifies only if at least one item was added, and returns
     * whether anything was added; an empty input adds nothing and returns false. synchronized
     * keeps two addData calls on this adapter from interleaving.
     */
    public synchronized boolean addData(List<RankingExpItem> items) {
        boolean hasadded = false;
        for (int i = 0; i < items.size(); i++) {
            if (!this.items.contains(items.get(i))) {
                this.items.add(items.get(i));
                hasadded = true;
            }

        }
        if (hasadded) {
            // Example: existing ranks "2" and "10" plus incoming "1" and "" sort to "1", "2",
            // "10", "". The ranks compare as longs, so "10" follows "2" rather than preceding it
            // as a string would.
            Collections.sort(this.items, new Comparator<RankingExpItem>() {

                @Override
                public int compare(RankingExpItem lhs, RankingExpItem rhs) {
                    // A null, blank or non-numeric rank sorts after every numeric rank.
                    long lrank = parseRank(lhs.getExpRank());
                    long rrank = parseRank(rhs.getExpRank());

                    // Explicit comparisons rather than lrank - rrank avoid overflow when one side
                    // is Long.MAX_VALUE and the other negative. Equal keys return 0, and
                    // Collections.sort is stable, so several unparsable ranks keep their insertion
                    // order.
                    return lrank < rrank ? -1 : (lrank > rrank ? 1 : 0);
                }

            });
            // Runs only after a change, so a call that adds nothing does not redraw the list.
            notifyDataSetChanged();
        }
        return hasadded;
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for empty, space-padded or
     * non-digit text, so one catch covers every unparsable case; "7" gives 7, while " 7" gives
     * Long.MAX_VALUE.
     */
    private static long parseRank(String rank) {
        try {
            return Long.parseLong(rank);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Caches the simple row's child views, found once in initView, so rebinding a recycled row
     * needs no lookups.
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

        /**
         * Overwritten with the bound item on every setItem call.
         */
        public RankingExpItem item;
    }

    /**
     * The root view itself is cast to RelativeLayout and serves as the clickable row body, so the
     * simple layout's root must be a RelativeLayout.
     */
    public static void initView(final ViewHolder viewHolder, View convertView) {
        viewHolder.mItemBody = (RelativeLayout) convertView;
        viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.mNickname = (TextView) convertView.findViewById(R.id.nickname_tv);
        viewHolder.mRank = (TextView) convertView.findViewById(R.id.rank_tv);
        viewHolder.mRankingIndicator = (ImageView) convertView.findViewById(R.id.indicator_iv);
        // Hidden once at creation; setItem never sets the indicator, so it stays hidden when the
        // row is reused.
        viewHolder.mRankingIndicator.setVisibility(View.GONE);
        viewHolder.mRankValue = (TextView) convertView.findViewById(R.id.rank_value_tv);
        viewHolder.mPrivelegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
        viewHolder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
        convertView.setTag(viewHolder);
    }

    /**
     * Sets every shown field on each call because a recycled view may still show another item. The
     * cast of mContext to Activity throws ClassCastException for any other kind of Context.
     */
    public static void setItem(final Context mContext, final ViewHolder holder, final RankingExpItem item, View.OnClickListener listener) {
        holder.item = item;
        holder.mItemBody.setOnClickListener(listener);
        // 144 is passed both to build the avatar address and as the requested width and height.
        AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.mIcon, true, 144, 144, false);
        holder.mIcon.setOnClickListener(listener);
        holder.mNickname.setText(item.getNickname());
        holder.mRank.setText(item.getExpRank());

        holder.mRankValue.setText(item.getExpValue());

        // Black is passed together with the level as the colour argument.
        LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(), Color.BLACK);
        LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);

        // 初始化勋章
        LevelUtils.initMedalsAn(item.getMedals(), mContext,
                holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
    }

    /**
     * Holder for the top-three layout, which shows a rank medal image and two background images in
     * place of the rank text.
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

        public RankingExpItem item;
    }

    /**
     * Unlike the simple holder, mRank stays null here, since the detail row draws its rank with
     * the medal image.
     */
    public static void initViewDetail(final ViewHolderDetail viewHolder, View convertView) {
        viewHolder.mItemBody = (RelativeLayout) convertView;
        viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.mNickname = (TextView) convertView.findViewById(R.id.nickname_tv);
        viewHolder.mRankMedal = (ImageView) convertView.findViewById(R.id.rank);
        viewHolder.mRankBackground = (ImageView) convertView.findViewById(R.id.rank_bg);
        viewHolder.mRankOneBackground = (ImageView) convertView.findViewById(R.id.rank_one_bg);
        viewHolder.mRankingIndicator = (ImageView) convertView.findViewById(R.id.indicator_iv);
        viewHolder.mRankingIndicator.setVisibility(View.GONE);
        viewHolder.mRankValue = (TextView) convertView.findViewById(R.id.rank_value_tv);
        viewHolder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
        convertView.setTag(viewHolder);
    }

    /**
     * getView routes only ranks "1", "2" and "3" here, so on that path the rank is non-null and
     * Integer.parseInt succeeds. The Activity cast on mContext applies here as in setItem.
     */
    public static void setItemDetail(final Context mContext, final ViewHolderDetail holder, final RankingExpItem item, View.OnClickListener listener) {
        holder.item = item;
        String rank = item.getExpRank();
        holder.mItemBody.setOnClickListener(listener);
        AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.mIcon, true, 144, 144, false);

        if (rank != null) {
            int r = Integer.parseInt(rank);
            // Every case sets both text colours, the medal and both backgrounds' visibility, so a
            // recycled detail row never keeps the previous rank's look. Rank 1 shows the rank-one
            // background and its own colour. Ranks 2 and 3 show the shared background, set a black
            // nickname and grey value, then let the level recolour the nickname.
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
            holder.mIcon.setOnClickListener(listener);
            holder.mNickname.setText(item.getNickname());
            // The value gets a fixed label and colon in front; the simple row shows the bare
            // value.
            holder.mRankValue.setText("经验值 : " + item.getExpValue());
        }

        // 初始化勋章
        LevelUtils.initMedalsAn(item.getMedals(), mContext,
                holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
    }

}
