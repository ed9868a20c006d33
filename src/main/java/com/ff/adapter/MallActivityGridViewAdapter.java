/*
 * Binds ShopItems into GridView cells, reusing each cell's ViewHolder from its tag. Each bind
 * loads a 240 by 240 icon, sets the name, remaining count and price, and gives the icon a listener
 * that opens ShopItemDetailActivity for that position's item id. mContext must be an Activity
 * because of the cast in the icon load.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.mall.ShopItemDetailActivity;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class MallActivityGridViewAdapter extends BaseAdapter{
	public List<ShopItem> data;
	Context mContext;
	GridView gridView;

	public MallActivityGridViewAdapter(List<ShopItem> data, GridView gridView, Context mContext) {
		super();
		this.data = data;
		this.gridView = gridView;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final  int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.mall_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder keeps the bound item so the cell's fields match the position currently shown.
		holder.item = getItem(position);
		AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,240, holder.item.getPic()),
				holder.icon, false, 240,240, false);
		// A fresh listener on each bind replaces the one left from the cell's previous item; it
		// calls getItem(position) at tap time, so it uses the list's contents at that moment.
		holder.icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=ShopItemDetailActivity.getStartIntent(mContext, getItem(position).getId());
				mContext.startActivity(intent);
			}
			
		});
		holder.name_tv.setText(holder.item.getName());
		holder.remain_tv.setText(holder.item.getRemainCount());
		holder.price_tv.setText(holder.item.getPrice());
		return convertView;
	}
	
	/**
	 * Looks up the cell's views once and stores the holder as the tag that getView reads back for
	 * recycled cells.
	 */
	public void initView(ViewHolder holder,View convertView){
		holder.icon=(ImageView) convertView.findViewById(R.id.icon);
		holder.name_tv=(TextView) convertView.findViewById(R.id.name);
		holder.remain_tv=(TextView) convertView.findViewById(R.id.remain);
		holder.price_tv=(TextView) convertView.findViewById(R.id.price);
		
		convertView.setTag(holder);
	}
	
	
	/**
	 * Inner holder for one cell's views and its bound item, kept as the cell's tag.
	 */
	class ViewHolder {
		public ShopItem item;
		public ImageView icon;
		public TextView name_tv;
		public TextView remain_tv;
		public TextView price_tv ;
	}
	
}
