/*
 * Shows a flat list of SoftItem records in a ListView as a grid, with four items packed into each
 * row. getCount turns the item count into a row count. getView maps row position to item indices
 * position*4 through position*4+3, fills each slot through setItem1 to setItem4, and hides slots
 * past the end of the list. initView caches a row's views in a ViewHolder tagged on the row and
 * makes the adapter the click listener of every slot. onClick reads that holder back to find the
 * tapped slot's SoftItem and starts GiftsGameListActivity for its id, while setData and addData
 * change the list and refresh it.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class GiftsGameFragmentListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * The flat item list, held by reference from the caller. addData appends to this same object,
	 * so it must be mutable. It may be null, which getCount treats as zero rows.
	 */
	public List<SoftItem> data;
	Context c;
	ListView lv;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();

	public GiftsGameFragmentListAdapter(List<SoftItem> data, ListView lv,
			Context mContext) {
		this.data = data;
		this.lv = lv;
		c = mContext;
	}

	/**
	 * Items per row. getView's four setItem calls and the ViewHolder's four slots are written for
	 * exactly this value, so it must stay 4 unless both change with it.
	 */
	int column = 4;

	@Override
	public SoftItem getItem(int position) {
		// Returns null for out-of-range indices. getView bounds-checks slots 2 to 4 before calling
		// this, and slot 1's index 4*position is in range for every row below getCount.
		return (position < data.size() && position > -1) ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not item ids, because one row holds up to four items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(c, R.layout.gift_game_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show slots from an earlier, fuller row, so slots 2 to 4 are
		// hidden first and shown again only when their item exists. With 10 items, row 2 covers
		// indices 8 to 11: 8 and 9 are filled, while 10 and 11 fail the size checks and stay
		// invisible. INVISIBLE keeps the space of the empty slots in the row.
		holder.item_body2.setVisibility(View.INVISIBLE);
		holder.item_body3.setVisibility(View.INVISIBLE);
		holder.item_body4.setVisibility(View.INVISIBLE);
		setItem1(getItem(column * position), holder);
		if (column * position + 1 < data.size()) {
			setItem2(getItem(column * position + 1), holder);
		}
		if (column * position + 2 < data.size()) {
			setItem3(getItem(column * position + 2), holder);
		}
		if (column * position + 3 < data.size()) {
			setItem4(getItem(column * position + 3), holder);
		}
		return convertView;
	}

	public void updateImg(int position) {
	}

	/**
	 * Stores the item on the holder so onClick can find it, requests the icon at 144 by 144 into
	 * the image view, and fills the three text views. Slot 1 is never hidden, so its visibility is
	 * left alone. The context must be an Activity because of the cast.
	 */
	private void setItem1(SoftItem item, ViewHolder holder) {
		holder.item1 = item;
		AsyncListIconLoader.getInstance(c).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) c, 144,
						item.getPic()), holder.Icon1, false, 144, 144, false);
		holder.game_name_tv1.setText(item.getName());
		holder.gift_count_tv1.setText(item.getGiftCount());
		holder.today_gift_count_tv1.setText(item.getTodayGiftCount());
	}

	/**
	 * Works like setItem1 for slot 2, but also makes the slot visible again after getView hid it.
	 */
	private void setItem2(SoftItem item, ViewHolder holder) {
		holder.item2 = item;
		holder.item_body2.setVisibility(View.VISIBLE);
		holder.item_body2.setTag(holder);
		AsyncListIconLoader.getInstance(c).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) c, 144,
						item.getPic()), holder.Icon2, false, 144, 144, false);
		holder.game_name_tv2.setText(item.getName());
		holder.gift_count_tv2.setText(item.getGiftCount());
		holder.today_gift_count_tv2.setText(item.getTodayGiftCount());
	}

	private void setItem3(SoftItem item, ViewHolder holder) {
		holder.item3 = item;
		holder.item_body3.setVisibility(View.VISIBLE);
		holder.item_body3.setTag(holder);
		AsyncListIconLoader.getInstance(c).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) c, 144,
						item.getPic()), holder.Icon3, false, 144, 144, false);
		holder.game_name_tv3.setText(item.getName());
		holder.gift_count_tv3.setText(item.getGiftCount());
		holder.today_gift_count_tv3.setText(item.getTodayGiftCount());
	}

	private void setItem4(SoftItem item, ViewHolder holder) {
		holder.item4 = item;
		holder.item_body4.setVisibility(View.VISIBLE);
		holder.item_body4.setTag(holder);
		AsyncListIconLoader.getInstance(c).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) c, 144,
						item.getPic()), holder.Icon4, false, 144, 144, false);
		holder.game_name_tv4.setText(item.getName());
		holder.gift_count_tv4.setText(item.getGiftCount());
		holder.today_gift_count_tv4.setText(item.getTodayGiftCount());
	}

	/**
	 * Runs once per newly inflated row. It looks up every view of the four slots, registers this
	 * adapter as each slot's click listener, and tags the row with the holder, which getView reads
	 * back when the row is reused.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.Icon1 = (ImageView) convertView.findViewById(R.id.Icon1);
		holder.Icon2 = (ImageView) convertView.findViewById(R.id.Icon2);
		holder.Icon3 = (ImageView) convertView.findViewById(R.id.Icon3);
		holder.Icon4 = (ImageView) convertView.findViewById(R.id.Icon4);

		holder.game_name_tv1 = (TextView) convertView
				.findViewById(R.id.game_name_tv1);
		holder.game_name_tv2 = (TextView) convertView
				.findViewById(R.id.game_name_tv2);
		holder.game_name_tv3 = (TextView) convertView
				.findViewById(R.id.game_name_tv3);
		holder.game_name_tv4 = (TextView) convertView
				.findViewById(R.id.game_name_tv4);

		holder.today_gift_count_tv1 = (TextView) convertView
				.findViewById(R.id.today_gift_count_tv1);
		holder.today_gift_count_tv2 = (TextView) convertView
				.findViewById(R.id.today_gift_count_tv2);
		holder.today_gift_count_tv3 = (TextView) convertView
				.findViewById(R.id.today_gift_count_tv3);
		holder.today_gift_count_tv4 = (TextView) convertView
				.findViewById(R.id.today_gift_count_tv4);

		holder.gift_count_tv1 = (TextView) convertView
				.findViewById(R.id.gift_count_tv1);
		holder.gift_count_tv2 = (TextView) convertView
				.findViewById(R.id.gift_count_tv2);
		holder.gift_count_tv3 = (TextView) convertView
				.findViewById(R.id.gift_count_tv3);
		holder.gift_count_tv4 = (TextView) convertView
				.findViewById(R.id.gift_count_tv4);

		holder.item_body1 = (LinearLayout) convertView
				.findViewById(R.id.item_body1);
		holder.item_body2 = (LinearLayout) convertView
				.findViewById(R.id.item_body2);
		holder.item_body3 = (LinearLayout) convertView
				.findViewById(R.id.item_body3);
		holder.item_body4 = (LinearLayout) convertView
				.findViewById(R.id.item_body4);

		holder.item_body1.setOnClickListener(this);
		holder.item_body2.setOnClickListener(this);
		holder.item_body3.setOnClickListener(this);
		holder.item_body4.setOnClickListener(this);
		convertView.setTag(holder);
	}

	/**
	 * Per-row cache of the four slots' views and of the items last bound to them. onClick opens
	 * the item fields.
	 */
	class ViewHolder {
		LinearLayout item_body1;
		LinearLayout item_body2;
		LinearLayout item_body3;
		LinearLayout item_body4;

		ImageView Icon1;
		ImageView Icon2;
		ImageView Icon3;
		ImageView Icon4;

		TextView game_name_tv1;
		TextView game_name_tv2;
		TextView game_name_tv3;
		TextView game_name_tv4;

		TextView today_gift_count_tv1;
		TextView today_gift_count_tv2;
		TextView today_gift_count_tv3;
		TextView today_gift_count_tv4;

		TextView gift_count_tv1;
		TextView gift_count_tv2;
		TextView gift_count_tv3;
		TextView gift_count_tv4;

		SoftItem item1;
		SoftItem item2;
		SoftItem item3;
		SoftItem item4;
	}

	@Override
	public int getCount() {
		// Rows are the item count divided by four, rounded up. Nine items give 9/4 = 2 plus 1 for
		// the remainder, so 3 rows, while eight items give exactly 2.
		return data != null ? (data.size() % column == 0 ? data.size() / column
				: data.size() / column + 1) : 0;
	}

	/**
	 * Appends only items the list does not already contain, using contains and so equals. A
	 * duplicate inside the incoming list is therefore added once. The list refreshes only when
	 * something was added, and the return value reports whether it was. Both lists must be
	 * non-null.
	 */
	public boolean addData(List<SoftItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			this.notifyDataSetChanged();
		}
		return hasadded;
	}

	@Override
	public void onClick(View v) {
		// The view id tells which slot was tapped. The holder comes from the tag of the slot's
		// parent, which must be the row that initView tagged. The item stored by the matching
		// setItem call supplies the id passed to GiftsGameListActivity.
		switch (v.getId()) {
		case R.id.item_body1:
			LinearLayout item_body = (LinearLayout) ((LinearLayout) v)
					.getParent();
			ViewHolder viewHolder1 = (ViewHolder) item_body.getTag();
			Intent intent1 = GiftsGameListActivity.getStartIntent(c,
					viewHolder1.item1.getId());
			c.startActivity(intent1);
			break;
		case R.id.item_body2:
			LinearLayout item_body2 = (LinearLayout) ((LinearLayout) v)
					.getParent();
			ViewHolder viewHolder2 = (ViewHolder) item_body2.getTag();
			Intent intent2 = GiftsGameListActivity.getStartIntent(c,
					viewHolder2.item2.getId());
			c.startActivity(intent2);
			break;
		case R.id.item_body3:
			LinearLayout item_body3 = (LinearLayout) ((LinearLayout) v)
					.getParent();
			ViewHolder viewHolder3 = (ViewHolder) item_body3.getTag();
			Intent intent3 = GiftsGameListActivity.getStartIntent(c,
					viewHolder3.item3.getId());
			c.startActivity(intent3);
			break;
		case R.id.item_body4:
			LinearLayout item_body4 = (LinearLayout) ((LinearLayout) v)
					.getParent();
			ViewHolder viewHolder4 = (ViewHolder) item_body4.getTag();
			Intent intent4 = GiftsGameListActivity.getStartIntent(c,
					viewHolder4.item4.getId());
			c.startActivity(intent4);
			break;

		default:
			break;
		}

	}

	public void setData(List<SoftItem> result) {
		// Keeps the caller's list by reference, so later addData calls write into that list. A
		// null list shows zero rows.
		this.data = result;
		this.notifyDataSetChanged();

	}

}
