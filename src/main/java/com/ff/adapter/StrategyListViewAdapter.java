/*
 * Binds strategy entries to rows with an HTML title and content and a formatted creation time. A
 * tap on a row's body opens that strategy's detail screen. getView inflates a row or reuses it
 * through the ViewHolder kept in the row's tag, then setItem fills it in. onClick finds the holder
 * on the tapped view's parent and passes the item's game id and strategy id to
 * StrategyDetailActivity. addData appends only unseen items, and setData swaps the whole list and
 * refreshes.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class StrategyListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Same list object the caller passed in until setData replaces it.
	 */
	public List<StrategyItem> data;
	Context mContext;
	ListView lv;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();

	public StrategyListViewAdapter(List<StrategyItem> data, ListView lv,
			Context mContext) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StrategyItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder in its tag, so views are looked up only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.strategy_activity_lv_item, null);
			initView(holder, convertView);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(getItem(position), holder, position);
		return convertView;
	}

	public class ViewHolder {
		public TextView title_tv;
		public TextView time_tv;
		public TextView content_tv;
		public StrategyItem item;
		public LinearLayout itembody;
	}

	/**
	 * Title and content are parsed as HTML. The creation time must be a long in text form. If
	 * parsing fails, the time view is cleared.
	 */
	public void setItem(StrategyItem item, ViewHolder holder, int postion) {
		holder.item = item;
		holder.title_tv.setText(Html.fromHtml(item.getTitle()));
		holder.content_tv.setText(Html.fromHtml(item.getContent()));
		try {
			holder.time_tv
					.setText(ToolUtils.formatDateLong2StringMDHM(Long
							.parseLong(item.getCreateTime())));
		} catch (Exception e) {
			holder.time_tv.setText("");
		}
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (LinearLayout) convertView
				.findViewById(R.id.itembody);
		// The adapter is the single listener for every row body.
		holder.itembody.setOnClickListener(this);
		holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);

		// The holder is tagged on the row root, not on itembody, which is why onClick reads it
		// from the tapped view's parent.
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		int start = lv.getFirstVisiblePosition();
		int end = lv.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			updateImg(i);
		}

	}

	public void updateImg(int pos) {
		// The child index works out to pos minus the first visible position; for example pos 4
		// with first visible 2 gives child 2. Positions below 1 are skipped.
		if ((pos - 1) >= 0) {
			int chilePosition = (pos - 1)
					- (lv.getFirstVisiblePosition() - 1);
			View convertView = lv.getChildAt(chilePosition);
			if (convertView == null || convertView.getTag() == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
	}

	/**
	 * synchronized so concurrent appends cannot interleave; duplicates by equals are skipped, and
	 * the list refreshes only when something was added.
	 */
	public synchronized boolean addData(List<StrategyItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (data.contains(items.get(i))) {

			} else {
				data.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}

		return hasadded;
	}

	/**
	 * Refreshes at once, and later addData calls append into this new list.
	 */
	public void setData(List<StrategyItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody:
			// Relies on itembody being a direct child of the tagged row root; the cast also
			// requires that parent to be a LinearLayout.
			ViewHolder holder = (ViewHolder) ((LinearLayout)v.getParent()).getTag();
			Intent intent = StrategyDetailActivity.getStartIntent(mContext, holder.item.getGameId(), holder.item.getStrategyId());
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}

}
