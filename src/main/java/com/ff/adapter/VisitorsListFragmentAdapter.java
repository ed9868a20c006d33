/*
 * Shows visitors as rows sorted newest first by createTime, a millisecond timestamp held as a
 * string. A date header sits above the first row and above any row whose day differs from the row
 * before it. The list is re-sorted in the constructor, in setItems, and in addData whenever
 * something was added, because the header logic needs one day's visits to sit next to each other.
 * getView works out whether the header shows and passes a click listener to the static setItem,
 * which fills the row. Tapping the row opens a chat and tapping the avatar opens a profile, except
 * on the signed-in user's own entry.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import com.sky.maopao.im.util.DateUtil;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.ConnectionVisitorItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VisitorsListFragmentAdapter extends BaseAdapter {
    /**
     * Held by reference and sorted in place, so the caller's list is reordered too.
     */
    List<ConnectionVisitorItem> items;
    Context mContext;
    ListView listView;

    /**
     * Log tag for the debug print in setItem; it is static because setItem is static.
     */
    private static String TAG = VisitorsListFragmentAdapter.class.getSimpleName();

    /**
     * 从大到小排序
     */
    private void sortItemsByTime() {
        // Sorts items in place, newest first; a null or empty list is left alone.
        if (items != null && items.size() > 0) {
            Collections.sort(items, new Comparator<ConnectionVisitorItem>() {
                @Override
                public int compare(ConnectionVisitorItem lhs,
                                   ConnectionVisitorItem rhs) {
                    // An item without a createTime compares equal to every other item. A
                    // non-numeric createTime makes Long.parseLong throw NumberFormatException out
                    // of the sort.
                    if (lhs.getCreateTime() != null
                            && rhs.getCreateTime() != null) {
                        long tim1 = Long.parseLong(lhs.getCreateTime());
                        long tim2 = Long.parseLong(rhs.getCreateTime());
                        // Worked case: createTime 2000 against 1000 gives a difference of 1000,
                        // which is above 0, so -1 is returned and the later visit sorts first.
                        if (tim1 - tim2 > 0) {
                            return -1;
                        }
                        if (tim1 - tim2 < 0) {
                            return 1;
                        }
                    }
                    return 0;

                }
            });
        }
    }

    public VisitorsListFragmentAdapter(
            List<ConnectionVisitorItem> items, Context mContext,ListView listView) {
        this.items = items;
        this.mContext = mContext;
        this.listView=listView;
        // Sorting here puts the rows in newest-first order before the first getView.
        sortItemsByTime();
    }

    public List<ConnectionVisitorItem> getItems() {
        return items;
    }

    /**
     * Replaces the list and re-sorts it, but does not call notifyDataSetChanged, so the caller
     * must refresh the ListView.
     */
    public void setItems(List<ConnectionVisitorItem> items) {
        this.items = items;
        sortItemsByTime();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConnectionVisitorItem item = items.get(position);// 单个数据源
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.connection_visitor_list_item, null);
            initView(viewHolder, convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        boolean showTimeView = false;
        // Position 0 always opens with a header.
        if (position == 0) {
            showTimeView = true;
        } else if (position < 1 || position > (items.size() - 1)) {
            showTimeView = false;// 不显示
        } else {
            // 获取上一item
            ConnectionVisitorItem upperItem = items.get(position - 1);
            // For later rows the header appears only when the two day strings from
            // ToolUtils.formatDateLong2String differ; if either item has no createTime, no header
            // is drawn. With sorted data, three visits on one day followed by one on the day
            // before give headers on rows 0 and 3 only.
            if (item.getCreateTime() != null
                    && upperItem.getCreateTime() != null) {
                // 上一个item
                String previousDate = ToolUtils.formatDateLong2String(Long
                        .parseLong(upperItem.getCreateTime()));
                String currentDate = ToolUtils.formatDateLong2String(Long
                        .parseLong(item.getCreateTime()));
                if (currentDate.equals(previousDate)) {
                    showTimeView = false;
                } else {
                    showTimeView = true;
                }
            } else {
                showTimeView = false;
            }
        }
        // The listener is created per bind and captures this row's item, so a recycled view never
        // acts on an earlier visitor; setItem attaches it to both the row body and the avatar.
        setItem(mContext, viewHolder, item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.icon:
                        // Both taps are ignored on the signed-in user's own entry.
                        if (item != null && !UserInfo.getUserId().equals(item.getUserId())) {
                            mContext.startActivity(UserInformationActivity
                                    .getStartIntent(mContext,
                                            item.getUserId(),
                                            item.getNickname(),item.getHeadPic()));
                        }
                        break;
                    case R.id.itembody:
                        if (item != null && !UserInfo.getUserId().equals(item.getUserId())) {
                            mContext.startActivity(SingleChatActivity.getStartIntent(mContext,
                                    item.getUserId(), item.getNickname(), item.getHeadPic()));
                        }
                        break;
                    default:
                        break;
                }
            }
        }, showTimeView);
        return convertView;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 添加数据
     *
     * @param items
     * @return
     */
    public synchronized boolean addData(List<ConnectionVisitorItem> items) {
        // Appends visitors not already present, judged by List.contains, then re-sorts and
        // refreshes only if any were added. A duplicate within the argument is added once, because
        // each check sees the items already appended.
        boolean hasadded = false;

        for (int i = 0; i < items.size(); i++) {
            if (!this.items.contains(items.get(i))) {
                this.items.add(items.get(i));

                hasadded = true;
            }
        }

        if (hasadded) {
            sortItemsByTime();
            notifyDataSetChanged();
        }
        return hasadded;
    }

    /**
     * Static, so the static initView and setItem can fill it without an adapter instance. The
     * year, month and day views each pair a value with a label view, and the labels are hidden for
     * the today and yesterday headers.
     */
    public static class ViewHolder {


        public LinearLayout mTimeLinearLayout;
        /**
         * 时间
         */
        public TextView mYear;
        public TextView mYearTextView;
        public TextView mMonth;
        public TextView mMonthTextView;
        public TextView mDay;
        public TextView mDayTextView;
        /**
         * 分隔符
         */
        View mSeparator;
        RelativeLayout mItemParent;
        ImageView mIcon;
        TextView mNickname;
        TextView mVisitTime;
        TextView mVisitCount;
        public ConnectionVisitorItem item;
        ImageView mPrivelegeIcon;
        LinearLayout mMedalsLL;

    }


    /**
     * Finds each child once per inflated row and stores the holder as the row's tag, which getView
     * reads back from recycled views.
     */
    public static void initView(ViewHolder viewHolder, View convertView) {
        // 设置时间
        viewHolder.mTimeLinearLayout = (LinearLayout) convertView
                .findViewById(R.id.time_ll);
        /**
         * 时间
         */
        viewHolder.mYear = (TextView) convertView.findViewById(R.id.year);
        viewHolder.mYearTextView = (TextView) convertView
                .findViewById(R.id.year_tv);
        viewHolder.mMonth = (TextView) convertView.findViewById(R.id.month);
        viewHolder.mMonthTextView = (TextView) convertView.findViewById(R.id.month_tv);
        viewHolder.mDay = (TextView) convertView.findViewById(R.id.day);
        viewHolder.mDayTextView = (TextView) convertView.findViewById(R.id.day_tv);
        /**
         * 分隔符
         */
        viewHolder.mSeparator = convertView.findViewById(R.id.separator);
        viewHolder.mItemParent = (RelativeLayout) convertView
                .findViewById(R.id.itembody);

        viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.mNickname = (TextView) convertView
                .findViewById(R.id.nickname_tv);

        viewHolder.mVisitTime = (TextView) convertView.findViewById(R.id.visit_time_tv);
        viewHolder.mVisitCount = (TextView) convertView.findViewById(R.id.visit_count_tv);

        viewHolder.mPrivelegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
        viewHolder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);

        convertView.setTag(viewHolder);
    }

    /**
     * 设置item
     *
     * @param mContext
     * @param holder
     * @param item
     * @param listener
     * @param showTimeView
     */
    public static void setItem(Context mContext, final ViewHolder holder,
                                ConnectionVisitorItem item,
                                View.OnClickListener listener,boolean showTimeView) {
        // Every view is bound on each call, because row views are recycled and may still show a
        // previous visitor.
        holder.item = item;
        String strTime = item.getCreateTime();
        if (strTime != null) {
            Calendar c = Calendar.getInstance();
            // Long.parseLong requires createTime to be a decimal millisecond count; the Calendar
            // from getInstance works in the default time zone.
            c.setTimeInMillis(Long.parseLong(strTime));

            // 设置时间
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero based, so a March timestamp gives 2 here, which is shown as 3
            // below.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            if (ToolUtils.DEBUG_ENABLED) {
                Log.d(TAG, "" + year + "年" + (month + 1) + "月" + day + "日");
            }
            // The header's inner views are shown or hidden in every branch, so a recycled row that
            // switches between the today, yesterday and full-date forms never keeps stale ones
            // visible.
            if (showTimeView) {
                holder.mTimeLinearLayout.setVisibility(View.VISIBLE);
                // Today and yesterday collapse the header to one word in mYear; any older day
                // shows the year, month and day values together with their label views.
                if (DateUtil.isToday(Long.parseLong(strTime))) {
                    holder.mYear.setVisibility(View.VISIBLE);
                    holder.mYear.setText("今天");
                    holder.mYearTextView.setVisibility(View.GONE);
                    holder.mDay.setVisibility(View.GONE);
                    holder.mDayTextView.setVisibility(View.GONE);
                    holder.mMonth.setVisibility(View.GONE);
                    holder.mMonthTextView.setVisibility(View.GONE);
                } else if (DateUtil.isYesterday(Long.parseLong(strTime))) {
                    holder.mYear.setVisibility(View.VISIBLE);
                    holder.mYear.setText("昨天");
                    holder.mYearTextView.setVisibility(View.GONE);
                    holder.mDay.setVisibility(View.GONE);
                    holder.mDayTextView.setVisibility(View.GONE);
                    holder.mMonth.setVisibility(View.GONE);
                    holder.mMonthTextView.setVisibility(View.GONE);
                } else {
                    holder.mYear.setVisibility(View.VISIBLE);
                    holder.mYearTextView.setVisibility(View.VISIBLE);
                    holder.mYear.setText(year + "");
                    holder.mMonth.setVisibility(View.VISIBLE);
                    holder.mMonthTextView.setVisibility(View.VISIBLE);
                    holder.mMonth.setText(month + 1 + "");
                    holder.mDay.setVisibility(View.VISIBLE);
                    holder.mDayTextView.setVisibility(View.VISIBLE);
                    holder.mDay.setText(day + "");
                }
            } else {
                holder.mTimeLinearLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mTimeLinearLayout.setVisibility(View.GONE);
        }
        // The same listener serves the row body and the avatar, and tells them apart by view id.
        holder.mItemParent.setOnClickListener(listener);
        // The cast requires mContext to be an Activity.
        AsyncListIconLoader.getInstance(mContext).loadIcon(
                AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
                        144, item.getHeadPic()), holder.mIcon, true, 144, 144, false);

        holder.mIcon.setOnClickListener(listener);
        holder.mNickname.setText(item.getNickname());
        String time = item.getCreateTime();
        // A row without createTime shows an empty visit time instead of parsing null.
        if (time != null) {
            String formatTime = ToolUtils.formatDateLong2StringHM(Long.parseLong(time));
            holder.mVisitTime.setText(formatTime);
        } else {
            holder.mVisitTime.setText("");
        }
        String count = item.getCount();
        // A blank count clears the text so a recycled row does not keep an old count; otherwise
        // the text reads as the Nth visit.
        if (ToolUtils.isBlank(count)) {
            holder.mVisitCount.setText("");
        } else {
            holder.mVisitCount.setText("第" + count + "次访问");
        }
        // LevelUtils sets the nickname colour and the privilege and medal views from the visitor's
        // level, growth level and medal data, with Color.BLACK passed alongside the level.
        LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(), Color.BLACK);
        LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);
        LevelUtils.initMedalsAn(item.getMedals(), mContext, holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
    }

}
