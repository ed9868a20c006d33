/*
 * Binds society union items to rows that show each union's background picture, and sends taps on a
 * row's body to the adapter's onClick. getView inflates a row or reuses it through the ViewHolder
 * kept in its tag. setItem then stores the item in that holder and starts an async picture load at
 * 720 by 720. addData appends unseen items into the caller's list, while setData swaps the list
 * without refreshing.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.HotAndNewUnionActivity;
import com.sky.mopovip.model.SocietyUnionItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class SocietUnionListViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Same list object the caller passed in; getCount and getItem read it directly.
	 */
	public List<SocietyUnionItem> data;
	Context mContext;
	ListView lv;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();

	public SocietUnionListViewAdapter(List<SocietyUnionItem> data,
			ListView lv, Context mContext) {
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
	public SocietyUnionItem getItem(int position) {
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
		// The ViewHolder lives in the row's tag, so a recycled row skips inflation and lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.societ_union_fragment_lv_item, null);
			initView(holder, convertView);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(getItem(position), holder, position);
		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public SocietyUnionItem softItem;
		public RelativeLayout itembody;
	}

	public void setItem(SocietyUnionItem item, ViewHolder holder, int postion) {
		holder.softItem = item;
		// The context is cast to Activity, so the adapter must be built with an Activity.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						720, item.getBackPic()), holder.icon, false, 720, 720,
				false);
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);
		// The adapter is the one listener for every row body.
		holder.itembody.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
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
		// The child index works out to pos minus the first visible position; for example pos 5
		// with first visible 3 gives child 2. Positions below 1 are skipped.
		if ((pos - 1) >= 0) {
			int chilePosition = (pos - 1)
					- (lv.getFirstVisiblePosition() - 1);
			View convertView = lv.getChildAt(chilePosition);
			if (convertView == null || convertView.getTag() == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.icon.getTag() == null) {
			} else {
				String url = holder.icon.getTag() + "";
			}
		}
	}

	/**
	 * synchronized on the adapter so two callers cannot interleave their contains and add steps.
	 * items must not be null, and an empty list returns false without a refresh.
	 */
	public synchronized boolean addData(List<SocietyUnionItem> items) {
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
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<SocietyUnionItem> items) {
		data = items;
	}

	private ViewHolder findHolder(String softID) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody:
			ViewHolder holder = (ViewHolder) v.getTag();
			Intent intent = HotAndNewUnionActivity.getStartIntent(mContext,
					holder.softItem.getId());
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}

}
