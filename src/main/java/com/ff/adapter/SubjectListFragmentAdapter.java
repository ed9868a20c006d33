/*
 * Binds subject items to rows with a picture and main and sub headings, and opens the subject's
 * detail screen when the picture is tapped. getView does its own binding and sets a new click
 * listener on each bind that captures the row's item. The static initView, setItem and ViewHolder
 * do the same binding without an adapter instance: they take the click listener as a parameter and
 * store the item in the holder. addData appends unseen items into the list given to the
 * constructor or to setItems.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.SubjectDetailActivity;
import com.sky.mopovip.model.SubjectItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class SubjectListFragmentAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed in; getCount, getItem and addData use it directly.
	 */
	List<SubjectItem> items;
	Context mContext;
	ListView listView;

	public SubjectListFragmentAdapter(List<SubjectItem> items, Context mContext,
			ListView listView) {
		super();
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
	}

	public List<SubjectItem> getItems() {
		return items;
	}

	public void setItems(List<SubjectItem> items) {
		// Swaps the reference without notifying, so the caller must call notifyDataSetChanged.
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so the click listener made below can capture this row's item.
		final SubjectItem item = items.get(position);
		ViewHolder holder = null;
		// A new row gets its views looked up and its holder stored in its tag, and a recycled row
		// reads that holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.subject_lv_item, null);
			holder.subject_icon = (ImageView) convertView
					.findViewById(R.id.subject_icon);
			holder.subject_main_head_tv = (TextView) convertView
					.findViewById(R.id.subject_main_head);
			holder.subject_sub_head_tv = (TextView) convertView
					.findViewById(R.id.subject_sub_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.subject_main_head_tv.setText(item.getMainHead());
		holder.subject_sub_head_tv.setText(item.getSubHead());
		// The context is cast to Activity, so the adapter must be built with an Activity; the
		// picture is requested at 720 by 720.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						720, item.getHeadPic()), holder.subject_icon, false,
				720, 720, false);
		// Replaced on every bind, so a recycled row opens the subject it shows now rather than the
		// one it showed before.
		holder.subject_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(SubjectDetailActivity.getStartIntent(
						mContext, item.getSubjectId()));
			}
		});

		return convertView;
	}

	public synchronized boolean addData(List<SubjectItem> item_s) {
		boolean hasadded = false;
		// A null list is allowed: the loop ends at once and false is returned without a refresh.
		for (int i = 0; item_s != null && i < item_s.size(); i++) {
			if (items.contains(item_s.get(i))) {

			} else {
				items.add(item_s.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}

		return hasadded;
	}

	/**
	 * Looks up the same three views getView uses and stores the holder in the row's tag for later
	 * reuse.
	 */
	public static void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.subject_icon = (ImageView) convertView
				.findViewById(R.id.subject_icon);
		viewHolder.subject_main_head_tv = (TextView) convertView
				.findViewById(R.id.subject_main_head);
		viewHolder.subject_sub_head_tv = (TextView) convertView
				.findViewById(R.id.subject_sub_head);
		convertView.setTag(viewHolder);
	}

	public static void setItem(Context mContext, ViewHolder holder,
			SubjectItem item, View.OnClickListener clickListener) {
		holder.item = item;
		holder.subject_main_head_tv.setText(item.getMainHead());
		holder.subject_sub_head_tv.setText(item.getSubHead());
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						720, item.getHeadPic()), holder.subject_icon, false,
				720, 720, false);
		holder.subject_icon.setOnClickListener(clickListener);
	}

	/**
	 * Static, so it can be created and filled without an adapter instance.
	 */
	public static class ViewHolder {
		ImageView subject_icon;
		TextView subject_main_head_tv;
		TextView subject_sub_head_tv;
		public SubjectItem item;
	}

}
