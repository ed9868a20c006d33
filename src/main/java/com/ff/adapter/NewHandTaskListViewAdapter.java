/*
 * Shows a list of beginner tasks. Each row binds one NewHandTaskItem to a reusable ViewHolder,
 * with a collapsed header (icon, name, reward, finish state) and a details panel that stays hidden
 * until the header is tapped. getView inflates or reuses a row, forces it collapsed, then fills it
 * through setItem. The adapter itself is the click listener for every row's header and button. It
 * finds the row's holder through the view tag set in initView, then either toggles the details or
 * starts the activity that matches the task id. setData swaps in a new list and redraws.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.BindPhoneActivity;
import com.sky.mopovip.EditPersonalInfosActivity;
import com.sky.mopovip.SearchFriendsActivity;
import com.sky.mopovip.SearchGameActivity;
import com.sky.mopovip.UnionActivity;
import com.sky.mopovip.model.NewHandTaskItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.task.NewHandTaskEnum;
import com.sky.mopovipandroid.R;

import java.util.List;

public class NewHandTaskListViewAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The hosting activity inflates the rows and starts the task screens, including the two whose
     * results come back through its onActivityResult.
     */
    Activity mContext;
    private static final String TAG = NewHandTaskListViewAdapter.class.getSimpleName();
    /**
     * The list is held by reference, not copied; getCount and getItem read it directly, so the
     * caller's changes show only after notifyDataSetChanged, as in setData.
     */
    List<NewHandTaskItem> items;

    public NewHandTaskListViewAdapter(List<NewHandTaskItem> items, Activity mContext) {
        super();
        this.items = items;
        this.mContext = mContext;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        NewHandTaskItem item = (NewHandTaskItem) getItem(position);
        ViewHolder holder;
        // A new row is inflated and wired once; a recycled row already carries its holder as the
        // tag set in initView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.new_hand_task_lv_item, null);
            initView(holder, convertView, this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Collapsing before binding keeps a row that was expanded for one task from showing
        // another task's details open after it is recycled.
        closeItem(holder);
        setItem(mContext, item, holder, this);
        return convertView;
    }

    public static void openAndResetItem(ViewHolder holder) {
        holder.mTaskDetailsParent.setVisibility(View.VISIBLE);
        holder.mArrow.setImageResource(R.drawable.task_arrow_up);
    }

    public static void closeItem(ViewHolder holder) {
        holder.mTaskDetailsParent.setVisibility(View.GONE);
        holder.mArrow.setImageResource(R.drawable.task_arrow_down);
    }

    public void setItem(Context mContext, NewHandTaskItem item, ViewHolder holder,
            View.OnClickListener mViewOnClickListener) {
        holder.mItem = item;
        holder.mTitle.setText(item.getTaskName());
        // The score is wrapped as a reward label; for example, a score of 20 shows "+20N".
        holder.mRewardNumber.setText("+" + item.getScore() + "N");
        try {
            // The task id string is parsed to an int for the enum description. If parsing or any
            // lookup in this block throws, the catch ends binding, so the details, icon, finish
            // text and button keep what the row showed before.
            holder.mDetails.setText(NewHandTaskEnum.valueOf(Integer.parseInt(item.getTaskId())).getChDescription());
            holder.mIcon.setImageResource(NewHandTaskEnum.getIconResId(item.getTaskId()));
            // Only the string "1" counts as finished ("达成", achieved); any other value, null
            // included, shows "未达成" and the button that leads to the task.
            if ("1".equals(item.getIsFinish())) {
                holder.mIsDone.setText("达成");
                holder.mGoToComplete.setVisibility(View.GONE);
            } else {
                holder.mIsDone.setText("未达成");
                holder.mGoToComplete.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public static class ViewHolder {
        NewHandTaskItem mItem;
        View mParent;
        RelativeLayout mItemBody;
        ImageView mIcon;
        TextView mTitle;
        TextView mIsDone;
        TextView mRewardNumber;
        ImageView mArrow;
        LinearLayout mTaskDetailsParent;
        TextView mDetails;
        Button mGoToComplete;
    }

    /**
     * The header and the button get the same listener, so onClick tells them apart by view id. The
     * tag set last is what onClick reads back.
     */
    public static void initView(ViewHolder holder, View convertView, View.OnClickListener mViewOnClickListener) {
        holder.mParent = convertView.findViewById(R.id.parent);
        holder.mItemBody = (RelativeLayout) convertView.findViewById(R.id.itembody);
        holder.mItemBody.setOnClickListener(mViewOnClickListener);
        holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        holder.mTitle = (TextView) convertView.findViewById(R.id.title);
        holder.mIsDone = (TextView) convertView.findViewById(R.id.is_done);
        holder.mRewardNumber = (TextView) convertView.findViewById(R.id.reward_number);
        holder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
        holder.mTaskDetailsParent = (LinearLayout) convertView.findViewById(R.id.task_details_parent);
        holder.mDetails = (TextView) convertView.findViewById(R.id.task_details);
        holder.mGoToComplete = (Button) convertView.findViewById(R.id.go_to_complete);
        holder.mGoToComplete.setOnClickListener(mViewOnClickListener);
        convertView.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.itembody:
            // The header's parent must be the row root that holds the tag, so this lookup depends
            // on the header sitting directly inside a RelativeLayout root.
            ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent()).getTag();
            if (holder.mTaskDetailsParent.getVisibility() == View.VISIBLE) {
                closeItem(holder);
            } else {
                openAndResetItem(holder);
            }
            break;
        case R.id.go_to_complete:
            // The button sits two levels below the row root, so the holder is read from its
            // grandparent.
            holder = (ViewHolder) ((RelativeLayout) v.getParent().getParent()).getTag();
            // Task ids are compared as strings against each constant's string value; an id
            // matching none of them does nothing.
            if (NewHandTaskEnum.COMPLETE_PERSONAL_INFO.getStringValue().equals(holder.mItem.getTaskId())) {
                mContext.startActivity(new Intent(mContext, EditPersonalInfosActivity.class));
            } else if (NewHandTaskEnum.FIRST_ATTENTION_GAME.getStringValue().equals(holder.mItem.getTaskId())) {
                // Request codes 0 here and 2 below tell the hosting activity's onActivityResult
                // which screen returned.
                mContext.startActivityForResult(SearchGameActivity.getStartIntent(mContext, null, null), 0);
            } else if (NewHandTaskEnum.FIRST_JOIN_UNION.getStringValue().equals(holder.mItem.getTaskId())) {
                // Joining a union is offered only while the user has no society id; otherwise a
                // toast says one is already joined.
                if (ToolUtils.isNull(UserInfo.getUserInfo().getSocietyId())) { // 未加入公会
                    mContext.startActivity(new Intent(mContext, UnionActivity.class));
                } else {
                    ToolUtils.showmsg("已经加入一个公会");
                }
            } else if (NewHandTaskEnum.BIND_PHONE.getStringValue().equals(holder.mItem.getTaskId())) {
                String account = UserInfo.getUserInfo().getAccount();
                // An empty account is treated as no phone bound yet, so binding is offered.
                if (ToolUtils.isNull(account)) { // 尚未绑定手机
                    mContext.startActivityForResult(new Intent(mContext, BindPhoneActivity.class), 2);
                } else {
                    ToolUtils.showmsg("已经绑定手机");
                }
            } else if (NewHandTaskEnum.FIRST_ADD_FRIEND.getStringValue().equals(holder.mItem.getTaskId())) {
                mContext.startActivity(new Intent(mContext, SearchFriendsActivity.class));
            }
            break;
        }
    }

    /**
     * Replaces the list reference rather than merging, then redraws the visible rows.
     */
    public void setData(List<NewHandTaskItem> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }
}
