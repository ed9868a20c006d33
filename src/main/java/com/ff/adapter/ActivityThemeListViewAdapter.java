/*
 * Turns a list of activity theme items into ListView rows showing a logo, title, start-to-end date
 * range and a coloured state badge. getView inflates a row or reuses one, initView stores the
 * row's views in a ViewHolder set as the row's tag, and setItem fills them. A tap on a row body
 * reaches onClick, which reads the holder from the parent's tag and passes its item to
 * ActivityThemeListFragment.activityThemeItemClick.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.fragment.ActivityThemeListFragment;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class ActivityThemeListViewAdapter extends BaseAdapter implements View.OnClickListener {

	public List<ActivityThemeItem> data;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	ListView lv;
	Context mContext;

	public ActivityThemeListViewAdapter(List<ActivityThemeItem> data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivityThemeItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_theme_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(getItem(position), holder, position);
		return convertView;
	}

	public void setItem(ActivityThemeItem item, ViewHolder holder, int position) {
		holder.item = item;
		holder.title_tv.setText(item.getTitle());
		// Start and end are epoch strings parsed to long; any failure, such as a null or
		// non-numeric value, blanks the whole range instead of showing half of it.
		try {
			holder.time_tv.setText(ToolUtils.formatDateLong2StringMMdd(Long.parseLong(item.getStartTime()))
					+ "~"
					+ ToolUtils.formatDateLong2StringMMdd(Long.parseLong(item.getEndTime())));
		} catch (Exception e) {
			holder.time_tv.setText("");
		}

		// Unlike the reply list, the logo is requested at 240 by 240.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 240,
						item.getLogoPic()), holder.icon, false, 240, 240, false);
		// The state code is compared with "0", "1" and "2" as constants, so a null state falls
		// through to the error label and grey badge without throwing.
		String state = item.getActivityState();
		if ("0".equals(state)) {
			holder.state_tv.setText("未开始...");
			holder.state_tv.setBackgroundResource(R.drawable.common_circle_layout_green_bg);
		} else if ("1".equals(state)) {
			holder.state_tv.setText("进行中...");
			holder.state_tv.setBackgroundResource(R.drawable.common_circle_layout_orange_bg);
		} else if ("2".equals(state)) {
			holder.state_tv.setText("已结束...");
			holder.state_tv.setBackgroundResource(R.drawable.common_circle_layout_cccac6_bg);
		}else{
			holder.state_tv.setText("error...");
			holder.state_tv.setBackgroundResource(R.drawable.common_circle_layout_cccac6_bg);
		}
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);
		// onClick takes the tag from this view's parent, so itembody must sit directly inside the
		// LinearLayout that carries the holder.
		holder.itembody.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	/**
	 * Maps an adapter position to a child index of the list view. For position 5 with first
	 * visible position 3, pos is 4 and the child index is 4 minus 2, giving 2; position 0 gives a
	 * negative pos and is skipped.
	 */
	public void updateImg(int position) {
		int pos = position - 1;
		if (pos >= 0) {
			position = pos - (lv.getFirstVisiblePosition() - 1);
			View convertView = lv.getChildAt(position);
			if (convertView != null && convertView.getTag() != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder.icon.getTag() != null) {

					String key = "" + holder.icon.getTag();

				}
			}
		}
	}

	/**
	 * Appends each incoming item not already present by equals and notifies only if something was
	 * added; returns whether anything was added.
	 */
	public synchronized boolean addData(List<ActivityThemeItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	/**
	 * Unlike the reply-list adapter, replacing the list here refreshes the rows at once.
	 */
	public void setData(List<ActivityThemeItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public ActivityThemeItem item;
		public LinearLayout itembody;
		public ImageView icon;
		public TextView title_tv;
		public TextView time_tv;
		public TextView state_tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.itembody:
				ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
				ActivityThemeListFragment.activityThemeItemClick(mContext, holder.item);
				break;
		}
	}
}
