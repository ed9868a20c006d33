/*
 * Binds gift rows that show a game icon into a ListView and leaves click handling to
 * LibaoManageClick. getView reuses rows through a ViewHolder stored as the row's tag and hands the
 * work to the static initView and setItem, so other screens can bind the same row layout with
 * their own listeners. The backing list can be appended to, pruned or replaced, and each change is
 * followed by notifyDataSetChanged.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.LibaoManageClick;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class GiftsNewAndExclusiveActivityAdapter extends BaseAdapter {
	public List<GiftsItem> data;
	ListView lv;
	Context mContext;

	public GiftsNewAndExclusiveActivityAdapter(List<GiftsItem> data, ListView lv,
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
	public GiftsItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.union_gift_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftsItem item = getItem(position);
		// A new listener is made for each bind and passed for the body, icon and button alike;
		// setItem replaces whatever listeners the recycled row had.
		LibaoManageClick libaoClick=new LibaoManageClick();

		setItem(mContext, holder, item,libaoClick,libaoClick,libaoClick);
		return convertView;
	}
	/**
	 * Rebinds a holder fully, covering listeners, badge, icon, text, progress and button state, so
	 * no visible field keeps a recycled row's value. mContext must be an Activity because it is
	 * cast for the icon URL.
	 */
	public static void setItem(Context mContext,  ViewHolder holder,
			GiftsItem item,OnClickListener itemClick,
			OnClickListener iconClick,OnClickListener manage_btn_click) {
		holder.item =item;
		holder.manage_btn.setOnClickListener(manage_btn_click);
		
		holder.itembody.setOnClickListener(itemClick);
		
		holder.icon.setOnClickListener(iconClick);
		
		if ("3".equals(item.getGiftType())){
			holder.exclusive_iv.setVisibility(View.VISIBLE);
		}else{
			holder.exclusive_iv.setVisibility(View.GONE);
		}
		
		// Requests the icon at 144 px square through the shared loader.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext
								, 144, holder.item.getGamePic()), holder.icon, false,
				144, 144, false);
		
		// Joins the game and gift names with no separator; a null part prints as "null".
		holder.nickname_tv.setText(item.getGameName()+item.getName());
		
		// A null or non-numeric begin time clears the time text instead of leaving the recycled
		// value.
		try {
			holder.time_tv.setText(ToolUtils.formatDateLong2StringMDHM(Long.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			holder.time_tv.setText("");
			e.printStackTrace();
		}
		
		holder.gift_info_tv.setText(item.getDescription());
		
		
		holder.gift_info_layout.setVisibility(View.GONE);
		
		// Unparseable counts clear the label and bar; a total of 0 yields Infinity or NaN instead
		// of an exception, so it does not reach the catch.
		try{
			double remain=Double.parseDouble(item.getRemainCount());
			double total=Double.parseDouble(item.getTotalCount());
			double percentage=Math.ceil(remain/total*100);
			holder.remain_tv.setText("剩余:"+percentage+"%");
			holder.progressBar1.setProgress((int)percentage);
		}catch(Exception e){
			holder.remain_tv.setText("");
			holder.progressBar1.setProgress(0);
			e.printStackTrace();
		}
		
		// Priority: already claimed, then out of stock (exact "0"), then available.
		if ("1".equals(holder.item.getIsGet())){
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_orange));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_orange_bg);
			holder.manage_btn.setTextColor(Color.WHITE);
			holder.manage_btn.setText("已抢");
		}else if ("0".equals(item.getRemainCount())){
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.hint_text_color));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn.setText("淘号");
		}else{
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_orange));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn.setText("抢号");
		}
	}


	/**
	 * Static so that setItem and initView can use it without an adapter instance.
	 */
	public static class ViewHolder {

		public GiftsItem item;
		public Button manage_btn ;
		public ImageView exclusive_iv ;
		RelativeLayout itembody ;
		public TextView time_tv ;
		public TextView nickname_tv;
		public TextView remain_tv;
		public TextView gift_conditions_tv_title;
		public TextView gift_conditions_tv;
		public TextView gift_info_tv;
		public ProgressBar progressBar1;
		public LinearLayout gift_info_layout;
		public ImageView icon;

	}

	/**
	 * Runs once per inflated row: it looks up views and stores the holder as the tag, while
	 * listeners are attached later on every bind by setItem.
	 */
	public static void initView(ViewHolder holder, View convertView) {
		holder.manage_btn = (Button) convertView.findViewById(R.id.manage_btn);
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.icon=(ImageView)convertView.findViewById(R.id.icon);
		holder.exclusive_iv = (ImageView)convertView.findViewById(R.id.exclusive_iv);
		holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
		holder.nickname_tv=(TextView)convertView.findViewById(R.id.nickname_tv);
		holder.remain_tv=(TextView)convertView.findViewById(R.id.remain_tv);
		holder.gift_info_tv=(TextView)convertView.findViewById(R.id.gift_info_tv);
		holder.gift_conditions_tv_title=(TextView)convertView.findViewById(R.id.gift_conditions_tv_title);
		holder.gift_conditions_tv=(TextView)convertView.findViewById(R.id.gift_conditions_tv);
		holder.progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.gift_info_layout=(LinearLayout)convertView.findViewById(R.id.gift_info_layout);
		convertView.setTag(holder);

	}

	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}

	}

	public void updateImg(int position) {
	}
	/**
	 * Appends items not already contained, judged by equals, and refreshes only if at least one
	 * was added.
	 */
	public boolean addData(List<GiftsItem> data) {
		boolean hasadded = false; 
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}

		if(hasadded){
			this.notifyDataSetChanged();
		}
		return hasadded;

	}

	/**
	 * Removes the first element equal to data and refreshes only if one was found.
	 */
	public boolean deleteOneData(GiftsItem data) {
		boolean removed = false;
		if (this.data.contains(data)) {
			this.data.remove(data);
			removed = true;
		}

		if (removed) {
			this.notifyDataSetChanged();
		}
		return removed;

	}
	/**
	 * Adopts the given list object itself, so later changes made by the caller or by this adapter
	 * affect both.
	 */
	public void setData(List<GiftsItem> list){
		data=list;
		notifyDataSetChanged();
	}

}
