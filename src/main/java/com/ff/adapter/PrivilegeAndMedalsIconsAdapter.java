/*
 * Shows a flat list of IconItem entries in a ListView as rows of four cells, each with an icon
 * image and a name. getCount turns the item count into a row count, and getView maps row p to
 * items 4p to 4p+3, hiding cells that fall past the end of the list. Each row view is inflated
 * once and keeps a ViewHolder as its tag, and all four cell bodies use this adapter as their click
 * listener. The empty view is looked up through the ListView's parent at construction, so the
 * ListView must already sit inside a ViewGroup that contains R.id.empty_view.
 */
package com.ff.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sky.mopovip.model.IconItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class PrivilegeAndMedalsIconsAdapter extends BaseAdapter implements OnClickListener{

	public List<IconItem> data;
	ListView lv;
	Context context;
	/**
	 * Cells per row. getView has only four cell slots, so a different value would make rows skip
	 * items (5) or show some twice (3).
	 */
	int column = 4;

	HashMap<String, View> viewHolderMap = new HashMap<String, View>();

	public PrivilegeAndMedalsIconsAdapter(List<IconItem> data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.context = mContext;

		setEmptyView();
	}
	private void setEmptyView(){
		// lv must already have a parent when the adapter is built. The empty view is searched for
		// only in that parent's subtree.
		TextView emptyView = (TextView) ( (ViewGroup) lv.getParent() ).findViewById(R.id.empty_view);
		lv.setEmptyView(emptyView);
	}
	@Override
	public IconItem getItem(int position) {

		// Out-of-range positions give null. getView never reaches this for its first cell, because
		// position < getCount() keeps column * position below data.size().
		if (position < data.size() && position > -1)
		{
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not an item index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.account_information_icons_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cells 2 to 4 are hidden first so a recycled row that last showed a full row doesn't keep
		// stale cells. Cell 1 is always filled because every row has at least one item.
		holder.mItembody2.setVisibility(View.INVISIBLE);
		holder.mItembody3.setVisibility(View.INVISIBLE);
		holder.mItembody4.setVisibility(View.INVISIBLE);
		setItem1(getItem(column * position), holder);
		// With 10 items there are 3 rows. Row 2 covers indexes 8 and 9, and indexes 10 and 11 fail
		// these checks, so cells 3 and 4 stay invisible.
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
	private void setItem1(IconItem iconItem, ViewHolder holder) {
		holder.item1 = iconItem;
		holder.mItembody1.setVisibility(View.VISIBLE);
		// The cell body carries the same holder as the row, so a click on the cell can lead back
		// to this row's items.
		holder.mItembody1.setTag(holder);
		try {
			// The icon string is read as a drawable resource id. If it does not parse, the
			// ImageView is cleared so no image from a recycled row is left showing.
			holder.mIcon1.setImageResource(Integer.parseInt(iconItem.getIcon()));
		} catch (Exception e) {
			holder.mIcon1.setImageDrawable(null);

		}
		holder.mName1.setText(iconItem.getName());
	}
	private void setItem2(IconItem iconItem, ViewHolder holder) {
		holder.item2 = iconItem;
		holder.mItembody2.setVisibility(View.VISIBLE);
		holder.mItembody2.setTag(holder);
		try {
			holder.mIcon2.setImageResource(Integer.parseInt(iconItem.getIcon()));
		} catch (Exception e) {
			holder.mIcon2.setImageDrawable(null);

		}
		holder.mName2.setText(iconItem.getName());
	}


	private void setItem3(IconItem iconItem, ViewHolder holder) {
		holder.item3 = iconItem;
		holder.mItembody3.setVisibility(View.VISIBLE);
		holder.mItembody3.setTag(holder);
		try {
			holder.mIcon3.setImageResource(Integer.parseInt(iconItem.getIcon()));
		} catch (Exception e) {
			holder.mIcon3.setImageDrawable(null);

		}
		holder.mName3.setText(iconItem.getName());
	}
	private void setItem4(IconItem iconItem, ViewHolder holder) {
		holder.item4 = iconItem;
		holder.mItembody4.setVisibility(View.VISIBLE);
		holder.mItembody4.setTag(holder);
		try {
			holder.mIcon4.setImageResource(Integer.parseInt(iconItem.getIcon()));
		} catch (Exception e) {
			holder.mIcon4.setImageDrawable(null);

		}
		holder.mName4.setText(iconItem.getName());
	}

	/**
	 * Caches the four cells' views and the items last bound to them. Item fields of hidden cells
	 * are not reset, so they match the row only while their cell is visible.
	 */
	class ViewHolder {
		LinearLayout mItembody1;
		LinearLayout mItembody2;
		LinearLayout mItembody3;
		LinearLayout mItembody4;
		ImageView mIcon1;
		ImageView mIcon2;
		ImageView mIcon3;
		ImageView mIcon4;
		TextView mName1;
		TextView mName2;
		TextView mName3;
		TextView mName4;
		IconItem item1;
		IconItem item2;
		IconItem item3;
		IconItem item4;
	}

	/**
	 * Must run once on each newly inflated row before any holder field is used. It also registers
	 * this adapter as the click listener for every cell body.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.mIcon1 = (ImageView) convertView.findViewById(R.id.icon1);
		holder.mIcon2 = (ImageView) convertView.findViewById(R.id.icon2);
		holder.mIcon3 = (ImageView) convertView.findViewById(R.id.icon3);
		holder.mIcon4 = (ImageView) convertView.findViewById(R.id.icon4);

		holder.mName1 = (TextView) convertView.findViewById(R.id.name1);
		holder.mName2 = (TextView) convertView.findViewById(R.id.name2);
		holder.mName3 = (TextView) convertView.findViewById(R.id.name3);
		holder.mName4 = (TextView) convertView.findViewById(R.id.name4);

		holder.mItembody1 = (LinearLayout) convertView.findViewById(R.id.itembody1);
		holder.mItembody1.setOnClickListener(this);
		holder.mItembody2 = (LinearLayout) convertView.findViewById(R.id.itembody2);
		holder.mItembody2.setOnClickListener(this);
		holder.mItembody3 = (LinearLayout) convertView.findViewById(R.id.itembody3);
		holder.mItembody3.setOnClickListener(this);
		holder.mItembody4 = (LinearLayout) convertView.findViewById(R.id.itembody4);
		holder.mItembody4.setOnClickListener(this);
		convertView.setTag(holder);
	}

	// One row holds up to "column" icons
	@Override
	public int getCount() {
		// Rounds the row count up, giving 0 for a null list. For example, 9 items give 9/4 = 2
		// plus 1 for the remainder, which is 3 rows, while 8 items give exactly 2.
		return data != null?data.size()%column == 0?data.size()/column:data.size()/column+1:0;
	}
	/**
	 * Appends each incoming item that equals() finds missing, in input order. A repeat within the
	 * input is skipped once its first copy is added. The list held by the adapter must accept add,
	 * and the view refreshes only when something was added.
	 */
	public boolean addData(List<IconItem> data) {
        boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
		{
			notifyDataSetChanged();
		}
		return hasadded;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody1:
			ViewHolder holder1 = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
			break;
		case R.id.itembody2:
			ViewHolder holder2 = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
			break;
		case R.id.itembody3:
			ViewHolder holder3 = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
			break;
		case R.id.itembody4:
			ViewHolder holder4 = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
			break;
		default:
			break;
		}
	}
	/**
	 * Keeps the caller's list itself, without copying it.
	 */
	public void setData(List<IconItem> result) {
		// A null list is allowed here; getCount then reports zero rows.
		this.data = result;
		notifyDataSetChanged();
	}
}
