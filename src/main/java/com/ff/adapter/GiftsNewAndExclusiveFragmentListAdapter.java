/*
 * Lays a flat list of gift items out as a ListView grid of four cells per row, and opens a detail
 * screen when a cell is tapped. getCount turns the item count into a row count, and getView maps
 * row p to items 4p to 4p+3. Each cell gets an icon, a game name, a gift name and a formatted
 * begin time. Rows are recycled through a ViewHolder stored as the row view's tag, and the adapter
 * itself is the click listener for every cell. The isExclusive flag chosen at construction decides
 * which screen a tap opens.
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
import com.ff.utils.ToolUtils;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.GiftsListActivity;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class GiftsNewAndExclusiveFragmentListAdapter extends BaseAdapter implements
		View.OnClickListener {

	public List<GiftsItem> data;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	Context context;
	ListView lv;
	boolean isExclusive;
	/**
	 * Items per row; getView and ViewHolder handle exactly four cells, so changing this value
	 * needs matching cells and setItem calls.
	 */
	int column = 4;

	public GiftsNewAndExclusiveFragmentListAdapter(List<GiftsItem> data,
			ListView lv, Context mContext, boolean isExclusive) {
		this.data = data;
		this.lv = lv;
		this.context = mContext;
		this.isExclusive = isExclusive;
	}

	@Override
	public GiftsItem getItem(int position) {
		// Out-of-range positions yield null rather than throwing; getView only asks for positions
		// it has already checked against data.size().
		if (position < data.size() && position > -1) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.gift_new_exclusive_lv_item,
					null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show cells from its previous position, so cells 2 to 4 are
		// hidden first and shown again only when they have an item. INVISIBLE keeps their space,
		// so a short last row stays aligned to the grid. Cell 1 is never hidden because every row
		// has at least one item.
		holder.item_body2.setVisibility(View.INVISIBLE);
		holder.item_body3.setVisibility(View.INVISIBLE);
		holder.item_body4.setVisibility(View.INVISIBLE);

		// each row shows up to "column" gifts
		setItem1(getItem(column * position), holder);
		// Example: with 10 items, row 2 covers indexes 8 to 11; 9 < 10 fills cell 2, while 10 and
		// 11 fail the check and cells 3 and 4 stay invisible.
		if (column * position + 1 < data.size())
			setItem2(getItem(column * position + 1), holder);
		if (column * position + 2 < data.size())
			setItem3(getItem(column * position + 2), holder);
		if (column * position + 3 < data.size())
			setItem4(getItem(column * position + 3), holder);
		return convertView;
	}

	public void updateImg(int position) {
	}

	private void setItem1(final GiftsItem item, ViewHolder viewholder) {
		viewholder.item1 = item;

		// The context is cast to Activity here, so the adapter must be built with an Activity
		// context. The icon is requested at 144 by 144.
		AsyncListIconLoader.getInstance(context).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) context,
						144, item.getGamePic()), viewholder.Icon1, false, 144,
				144, false);
		viewholder.game_name_tv1.setText(item.getGameName());
		viewholder.name_tv1.setText(item.getName());
		// Long.parseLong throws on a null or non-numeric begin time; the catch clears the cell so
		// a recycled row does not keep the previous item's time.
		try {
			viewholder.time_tv1.setText(ToolUtils.formatDateLong2StringMDHM(Long
					.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			viewholder.time_tv1.setText("");
			e.printStackTrace();
		}
	}

	private void setItem2(final GiftsItem item, ViewHolder viewholder) {
		viewholder.item2 = item;

		// Only cells 2 to 4 are made visible again here, because getView hid them before filling
		// the row.
		viewholder.item_body2.setVisibility(View.VISIBLE);
		viewholder.item_body2.setTag(viewholder);
		AsyncListIconLoader.getInstance(context).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) context,
						144, item.getGamePic()), viewholder.Icon2, false, 144,
				144, false);
		viewholder.game_name_tv2.setText(item.getGameName());
		viewholder.name_tv2.setText(item.getName());
		try {
			viewholder.time_tv2.setText(ToolUtils.formatDateLong2StringMDHM(Long
					.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			viewholder.time_tv2.setText("");
			e.printStackTrace();
		}
	}

	private void setItem3(final GiftsItem item, ViewHolder viewholder) {
		viewholder.item3 = item;

		viewholder.item_body3.setVisibility(View.VISIBLE);
		viewholder.item_body3.setTag(viewholder);
		AsyncListIconLoader.getInstance(context).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) context,
						144, item.getGamePic()), viewholder.Icon3, false, 144,
				144, false);
		viewholder.game_name_tv3.setText(item.getGameName());
		viewholder.name_tv3.setText(item.getName());
		try {
			viewholder.time_tv3.setText(ToolUtils.formatDateLong2StringMDHM(Long
					.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			viewholder.time_tv3.setText("");
			e.printStackTrace();
		}
	}

	private void setItem4(final GiftsItem item, ViewHolder viewholder) {
		viewholder.item4 = item;

		viewholder.item_body4.setVisibility(View.VISIBLE);
		viewholder.item_body4.setTag(viewholder);
		AsyncListIconLoader.getInstance(context).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) context,
						144, item.getGamePic()), viewholder.Icon4, false, 144,
				144, false);
		viewholder.game_name_tv4.setText(item.getGameName());
		viewholder.name_tv4.setText(item.getName());
		try {
			viewholder.time_tv4.setText(ToolUtils.formatDateLong2StringMDHM(Long
					.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			viewholder.time_tv4.setText("");
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per newly inflated row. It caches every child view in the holder, registers this
	 * adapter as the click listener for all four cell bodies, and stores the holder as the row's
	 * tag for reuse and for onClick.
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

		holder.name_tv1 = (TextView) convertView.findViewById(R.id.name_tv1);
		holder.name_tv2 = (TextView) convertView.findViewById(R.id.name_tv2);
		holder.name_tv3 = (TextView) convertView.findViewById(R.id.name_tv3);
		holder.name_tv4 = (TextView) convertView.findViewById(R.id.name_tv4);

		holder.time_tv1 = (TextView) convertView.findViewById(R.id.time_tv1);
		holder.time_tv2 = (TextView) convertView.findViewById(R.id.time_tv2);
		holder.time_tv3 = (TextView) convertView.findViewById(R.id.time_tv3);
		holder.time_tv4 = (TextView) convertView.findViewById(R.id.time_tv4);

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

	@Override
	public int getCount() {
		// Ceiling division of item count by column. For example, 8 items give 2 rows, 9 items give
		// 3, and null data gives 0.
		return data == null ? 0 : data.size() % column == 0 ? data.size() / column : data.size()
				/ column + 1;
	}

	/**
	 * Appends only items that this.data does not already contain, judged by equals. A repeat
	 * inside the incoming list is also skipped, because its first copy is added before the later
	 * one is checked. The list is refreshed only when something was added, and the return value
	 * says whether it was. this.data must be non-null and modifiable.
	 */
	public boolean addData(List<GiftsItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;
	}

	/**
	 * One holder per row view, caching that row's four cells and the item currently bound to each,
	 * so a click can be resolved to its item.
	 */
	class ViewHolder {
		ImageView Icon1;
		ImageView Icon2;
		ImageView Icon3;
		ImageView Icon4;
		TextView game_name_tv1;
		TextView game_name_tv2;
		TextView game_name_tv3;
		TextView game_name_tv4;
		TextView name_tv1;
		TextView name_tv2;
		TextView name_tv3;
		TextView name_tv4;
		TextView time_tv1;
		TextView time_tv2;
		TextView time_tv3;
		TextView time_tv4;

		GiftsItem item1;
		GiftsItem item2;
		GiftsItem item3;
		GiftsItem item4;

		LinearLayout item_body1;
		LinearLayout item_body2;
		LinearLayout item_body3;
		LinearLayout item_body4;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_body1: {
			LinearLayout linearLayout = (LinearLayout) v.getParent();
			ViewHolder holder = (ViewHolder) linearLayout.getTag();

			Intent intent = null;
			if (isExclusive) {
				intent = GiftsListActivity.getStartIntent(context,
						holder.item1.getId(), null, null);
			} else {
				intent = GiftsGameListActivity.getStartIntent(v.getContext(),
						holder.item1.getGameId());
			}
			context.startActivity(intent);
			break;
		}
		case R.id.item_body2: {
			LinearLayout linearLayout = (LinearLayout) v.getParent();
			ViewHolder holder = (ViewHolder) linearLayout.getTag();

			Intent intent = null;
			if (isExclusive) {
				intent = GiftsListActivity.getStartIntent(context,
						holder.item2.getId(), null, null);
			} else {
				intent = GiftsGameListActivity.getStartIntent(v.getContext(),
						holder.item2.getGameId());
			}
			context.startActivity(intent);
			break;
		}
		case R.id.item_body3: {
			LinearLayout linearLayout = (LinearLayout) v.getParent();
			ViewHolder holder = (ViewHolder) linearLayout.getTag();

			Intent intent = null;
			if (isExclusive) {
				intent = GiftsListActivity.getStartIntent(context,
						holder.item3.getId(), null, null);
			} else {
				intent = GiftsGameListActivity.getStartIntent(v.getContext(),
						holder.item3.getGameId());
			}
			context.startActivity(intent);
			break;
		}
		case R.id.item_body4: {
			LinearLayout linearLayout = (LinearLayout) v.getParent();
			ViewHolder holder = (ViewHolder) linearLayout.getTag();

			Intent intent = null;
			if (isExclusive) {
				intent = GiftsListActivity.getStartIntent(context,
						holder.item4.getId(), null, null);
			} else {
				intent = GiftsGameListActivity.getStartIntent(v.getContext(),
						holder.item4.getGameId());
			}
			context.startActivity(intent);
			break;
		}

		// Views without one of the four cell-body ids are ignored.
		default:
			break;
		}
	}
}
