/*
 * Backs a ListView of achievement tasks and also serves as the click listener for each row's
 * right-hand link. getView inflates or recycles a row. initView caches the child views in a
 * tag-stored ViewHolder and wires the link, and setItem fills the icon, title and reward for task
 * ids "1", "2" and "3". onClick reads the holder back from the link's parent tag to choose which
 * activity to open.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.AchievementTaskItem;
import com.sky.mopovip.task.AchievementTaskEnum;
import com.sky.mopovip.task.ShareStrategyActivity;
import com.sky.mopovip.userinfo.UpgradeSystemActivity;
import com.sky.mopovipandroid.R;

import java.util.List;

public class AchievementTaskListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	List<AchievementTaskItem> items;
	Context mContext;
	ListView mListView;

	public static class ViewHolder {
		public AchievementTaskItem item;

		ImageView mIcon;
		TextView mTitle;
		TextView mRewardTitle;
		/**
		 * The reward label's text as inflated. It is captured once so setItem can restore it on a
		 * recycled row after task 3 has overwritten it.
		 */
		CharSequence mDefaultRewardTitle;
		TextView mRewardNumber;
		TextView mRightTextView;
		RelativeLayout mParent;
	}

	public AchievementTaskListViewAdapter(List<AchievementTaskItem> list,
			Context context, ListView listView) {
		// The list is neither copied nor sorted; setItems swaps it without notifying, whereas
		// setData also redraws.
		this.items = list;
		this.mContext = context;
		this.mListView = listView;
	}

	public List<AchievementTaskItem> getItems() {
		return items;
	}

	public void setItems(List<AchievementTaskItem> items) {
		this.items = items;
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
		AchievementTaskItem item = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.achievement_task_lv_item, null);
			initView(viewHolder, convertView, this);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setItem(mContext, viewHolder, item, this);
		return convertView;
	}

	public static void initView(ViewHolder viewHolder, View convertView,
			View.OnClickListener onClickListener) {
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
		viewHolder.mRewardTitle = (TextView) convertView
				.findViewById(R.id.reward);
		// Read straight after inflation, before any setItem call can change the label.
		viewHolder.mDefaultRewardTitle = viewHolder.mRewardTitle.getText();
		viewHolder.mRewardNumber = (TextView) convertView
				.findViewById(R.id.reward_number);
		viewHolder.mRightTextView = (TextView) convertView
				.findViewById(R.id.right_tv);
		viewHolder.mRightTextView.setOnClickListener(onClickListener);
		convertView.setTag(viewHolder);
	}

	public static void setItem(Context mContext, ViewHolder viewHolder,
			AchievementTaskItem item, View.OnClickListener onClickListener) {
		viewHolder.item = item;
		viewHolder.mRewardTitle.setText(viewHolder.mDefaultRewardTitle);
		// For example, a score of "10" is shown as "+10N".
		viewHolder.mRewardNumber.setText("+" + item.getScore() + "N");

		// Any exception, from the icon lookup or from string formatting, is swallowed. Fields set
		// before it keep their new values, and the rest may keep stale text from a recycled row.
		try {
			viewHolder.mIcon.setImageResource(AchievementTaskEnum
					.getIconResId(item.getTaskId()));
			
			String value=null;
			// A blank upgrowth value is passed to the title's format string as "0".
			if(ToolUtils.isBlank(item.getUpgrowthValue())){
				value="0";
			}else{
				value=item.getUpgrowthValue();
			}
			
			// Task "1" hides the link, while "2" and "3" show it with their guide label. Any other
			// id leaves the link visibility and title as they were on the recycled row.
			if ("1".equals(item.getTaskId())) {
				viewHolder.mRightTextView.setVisibility(View.GONE);
				viewHolder.mTitle.setText(mContext.getResources().getString(
						R.string.fans_number_achievement_task, value));
			} else if ("2".equals(item.getTaskId())) {
				viewHolder.mRightTextView.setVisibility(View.VISIBLE);
				viewHolder.mRightTextView.setText("成长攻略");
				viewHolder.mTitle.setText(mContext.getResources().getString(
						R.string.growth_level_achievement_task, value));
			} else if ("3".equals(item.getTaskId())) {
				viewHolder.mRightTextView.setVisibility(View.VISIBLE);
				viewHolder.mRightTextView.setText("邀请攻略");
				// Only task 3 changes the reward title; other tasks show the layout's default.
				viewHolder.mRewardTitle.setText("已获得:");
				viewHolder.mTitle.setText(mContext.getResources().getString(
						R.string.invite_number_achievement_task, value));
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Assumes right_tv's direct parent is the row root, a RelativeLayout tagged in
			// initView; if it were nested deeper, a different tag or null would come back.
			ViewHolder viewHolder= (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
			// Task 3 opens the share guide and task 2 the upgrade page; task 1 never gets here
			// because its link is hidden.
			if("3".equals(viewHolder.item.getTaskId())){
				 mContext.startActivity(new Intent(mContext, ShareStrategyActivity.class));
			}else if("2".equals(viewHolder.item.getTaskId())){
				 mContext.startActivity(new Intent(mContext, UpgradeSystemActivity.class));
			}
			break;
		}

	}

	/**
	 * Unlike setItems, this redraws the list at once.
	 */
	public void setData(List<AchievementTaskItem> data) {
		this.items = data;
		this.notifyDataSetChanged();
	}
}
