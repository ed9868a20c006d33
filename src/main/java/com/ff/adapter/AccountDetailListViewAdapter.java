/*
 * Backs a ListView of account score entries kept newest first by createTime, which is parsed as a
 * millisecond long. The list is sorted on construction, in setItems and after addData merges new
 * entries. getView then compares each row's formatted date with the row above to decide whether a
 * date header shows. Rows are built through the static initView and setItem, which keep child
 * views in a ViewHolder stored as the row's tag.
 */
package com.ff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.maopao.im.util.DateUtil;
import com.sky.mopovip.model.AccountDetailItem;
import com.sky.mopovipandroid.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountDetailListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: sorting reorders the caller's own list, and addData appends
	 * to it.
	 */
	List<AccountDetailItem> items;
	Context mContext;
	ListView listView;

	/**
	 * Attached to each row view with setTag so a recycled row skips findViewById; item points to
	 * the entry bound last.
	 */
	public static class ViewHolder {
		public AccountDetailItem item;
		ImageView mIcon;
		TextView mAction;
		TextView mScore;
		TextView mTime;
		TextView mRemainScore;
		LinearLayout mTimeParent;
		TextView mTopTime;
		View mSeparator;
	}

	// 新消息在前
	private void sortItemsByTime() {
		if (items != null) {
			if (items.size() > 0) {
				// Sorts descending by time: a larger timestamp returns -1 and comes first, e.g.
				// 2000 before 1000. An entry whose time is null compares equal to everything, so
				// its place is left to the sort.
				Collections.sort(items, new Comparator<AccountDetailItem>() {
			
					public int compare(AccountDetailItem lhs,
							AccountDetailItem rhs) {
						if (lhs.getCreateTime() != null
								&& rhs.getCreateTime() != null) {
							// A non-numeric time makes parseLong throw NumberFormatException,
							// which ends the sort.
							long lTime = Long.parseLong(lhs.getCreateTime());
							long rTime = Long.parseLong(rhs.getCreateTime());
							if (lTime - rTime > 0) {
								return -1;
							} else if (lTime - rTime < 0) {
								return 1;
							}
						}
						return 0;
					}
				});
			}
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param list
	 * @param context
	 * @param listView
	 */
	public AccountDetailListViewAdapter(List<AccountDetailItem> list,
			Context context, ListView listView) {
		this.items = list;
		this.mContext = context;
		this.listView = listView;
		// Sorting at once puts the newest entry at row 0, and the header logic in getView relies
		// on neighbouring rows being in time order.
		sortItemsByTime();
	}

	public List<AccountDetailItem> getItems() {
		return items;
	}

	public void setItems(List<AccountDetailItem> items) {
		this.items = items;
		sortItemsByTime();
	}

	public int getCount() {
		// items must be non-null once the adapter is shown; sortItemsByTime skips a null list, but
		// this line would throw NullPointerException.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AccountDetailItem item = items.get(position);
		ViewHolder viewHolder;
		// A null convertView means a new row is inflated and its holder tagged in initView;
		// otherwise the holder is read back from the recycled view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.account_detail_lv_item, null);
			initView(viewHolder, convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first row always gets a date header. A later row gets one only when its formatted
		// date differs from the row above, and it gets none if either time is null.
		boolean showTimeView = false;
		if (position == 0) {
			showTimeView = true;
		} else {
			if (position >= 1 && position <= items.size() - 1) {
				AccountDetailItem formerItem = items.get(position - 1);
				if (item.getCreateTime() != null
						&& formerItem.getCreateTime() != null) {
					long previousTime = Long.parseLong(formerItem
							.getCreateTime());
					String previousDate = ToolUtils
							.formatDateLong2String(previousTime);
					long currentTime = Long.parseLong(item.getCreateTime());
					String currentDate = ToolUtils
							.formatDateLong2String(currentTime);
					if (currentDate.equals(previousDate)) {
						showTimeView = false;
					} else {
						showTimeView = true;
					}
				}
			}
		}
		setItem(mContext, viewHolder, item, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
		
				}

			}
		}, showTimeView);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 0, so any recycled row can be rebound to any entry.
		return 0;
	}

	/**
	 * Appends only entries that items does not already contain (by equals), then re-sorts and
	 * refreshes once. For example, items [a] with dataList [a, b, b] gains b once and returns
	 * true; if nothing was new, it returns false and does not redraw.
	 */
	public synchronized boolean addData(List<AccountDetailItem> dataList) {
		boolean hasAdded = false;
		for (int i = 0; i < dataList.size(); i++) {
			if (!items.contains(dataList.get(i))) {
				items.add(dataList.get(i));
				hasAdded = true;
			}
		}
		if (hasAdded) {
			sortItemsByTime();
			notifyDataSetChanged();
		}
		return hasAdded;
	}

	/**
	 * Looks each child view up once and stores the holder as the tag, which the recycling branch
	 * of getView depends on.
	 */
	public static void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.mTimeParent = (LinearLayout) convertView
				.findViewById(R.id.top);
		viewHolder.mSeparator = convertView.findViewById(R.id.separator);
		viewHolder.mTopTime = (TextView) convertView.findViewById(R.id.time);
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mAction = (TextView) convertView
				.findViewById(R.id.action_tv);
		viewHolder.mScore = (TextView) convertView.findViewById(R.id.score_tv);
		viewHolder.mTime = (TextView) convertView.findViewById(R.id.time_tv);
		viewHolder.mRemainScore = (TextView) convertView
				.findViewById(R.id.remain_score_tv);
		convertView.setTag(viewHolder);
	}

	/**
	 * Fields whose value is null are left untouched, so a recycled row can keep the previous
	 * entry's action, score or total text.
	 */
	public static void setItem(Context mContext, ViewHolder viewHolder,
			AccountDetailItem item, View.OnClickListener onClickListener,
			boolean showTimeView) {
		viewHolder.item = item;
		String time = item.getCreateTime();
		if (time != null) {
			// Calendar months count from zero, hence the +1 below, e.g. 5 March yields month 2 and
			// shows "3月5日".
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(time));
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			if (showTimeView == true) {
				viewHolder.mTimeParent.setVisibility(View.VISIBLE);
				viewHolder.mSeparator.setVisibility(View.VISIBLE);

				// 判断如果是今天的消息显示今天，昨天的显示昨天
				if (DateUtil.isToday(Long.parseLong(time))) {
					viewHolder.mTopTime.setText("今天");
				} else if (DateUtil.isYesterday(Long.parseLong(time))) {
					viewHolder.mTopTime.setText("昨天");
				} else {
					// Every branch builds the same unpadded text, e.g. month 11, day 25 gives
					// "12月25日".
					if (month + 1 < 10 && day < 10) {
						viewHolder.mTopTime.setText((month + 1) + "月" + day
								+ "日");
					} else if (month + 1 < 10 && day >= 10) {
						viewHolder.mTopTime.setText((month + 1) + "月" + day
								+ "日");
					} else if (month + 1 >= 10 && day < 10) {
						viewHolder.mTopTime.setText((month + 1) + "月" + day
								+ "日");
					} else if (month + 1 >= 10 && day >= 10) {
						viewHolder.mTopTime.setText((month + 1) + "月" + day
								+ "日");
					}
				}
			} else {
				viewHolder.mTimeParent.setVisibility(View.GONE);
				viewHolder.mSeparator.setVisibility(View.GONE);
			}

		} else {
			viewHolder.mTimeParent.setVisibility(View.GONE);
			viewHolder.mSeparator.setVisibility(View.GONE);
		}
		String action = item.getAction();
		if (action != null) {
			viewHolder.mAction.setText(action);
		}
		String score = item.getScore();
		if (score != null) {
			// A positive score gets a "+" prefix and the income icon; zero or a negative score is
			// shown as is with the outcome icon, e.g. "5" becomes "+5" and "-3" stays "-3". A
			// non-numeric score makes parseInt throw.
			if (Integer.parseInt(score) > 0) {
				viewHolder.mScore.setText("+" + score);
				viewHolder.mIcon.setImageResource(R.drawable.income);
			} else {
				viewHolder.mScore.setText("" + score);
				viewHolder.mIcon.setImageResource(R.drawable.outcome);
			}
		}
		if (time != null) {
			viewHolder.mTime.setText(ToolUtils.formatDateLong2StringHM(Long
					.parseLong(time)));
		}

		String remainScore = item.getRemainScore();
		if (remainScore != null) {
			// For example, remainScore "120" is shown as "历史总计 : 120N".
			viewHolder.mRemainScore.setText("历史总计 : " + remainScore + "N");
		}
	}
}
