/*
 * Shows a list of unions, with each row giving name, slogan, member and gift counts, and two icons
 * loaded asynchronously at 144 pixels. When the adapter is built with needRankIcon, the first
 * three positions get rank medals. Tapping a row opens the user's own union screen if the row's id
 * matches the user's society id, and otherwise opens the union detail screen. addData appends
 * entries not already present, and setData swaps in a whole new list.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.MyUnionActivity;
import com.sky.mopovip.UnionDetailActivity;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class UnionListViewAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Row views plus the item currently bound, stored as the row root's tag for reuse.
	 */
	public class ViewHolder {
		public  ImageView icon;
		public ImageView society_icon;
		public TextView content_tv;
		public TextView union_name_tv;
		public TextView gift_number_tv;
		public TextView union_number_tv;
		public UnionItem item ;
		public ImageView rank1_iv;
		public RelativeLayout itembody;
	}

	Context mContext;
	public List<UnionItem> data;
	ListView lv;
	/**
	 * Fixed at construction; when false, every row hides its rank image.
	 */
	boolean needRankIcon;
	HashMap<String, View> viewHolderMap=new HashMap<String, View>();
	public UnionListViewAdapter(List<UnionItem> data, ListView lv, Context mContext, boolean needRankIcon) {
		this.data = data;
		this.lv = lv;
		this.needRankIcon=needRankIcon;
		this.mContext = mContext;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UnionItem getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.union_fragment_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding is split into setItem, which also needs the position for rank medals.
		setItem(getItem(position), holder, position);
		return convertView;
	}

	public void setItem(UnionItem item, ViewHolder holder, int position) {

		// Reassigned on each bind so a click on a recycled row acts on the item now shown.
		holder.item = item;
		holder.union_name_tv.setText(item.getName());
		holder.content_tv.setText(item.getSlogan());
		holder.union_number_tv.setText(item.getMemberCount());
		holder.gift_number_tv.setText(item.getGiftCount());

		AsyncListIconLoader
				.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								((Activity) mContext), 144, item.getPic()),
						holder.icon, false, 144, 144, false);
		AsyncListIconLoader
				.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								((Activity) mContext), 144, item.getSocietyUnionPic()),
						holder.society_icon, false, 144, 144, false);

		// Positions 0, 1 and 2 get the first, second and third medals. Every other position hides
		// the image, so a recycled row that showed a medal loses it.
		if (needRankIcon) {
			holder.rank1_iv.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.rank1_iv.setImageResource(R.drawable.rank1);
			} else if (position == 1) {
				holder.rank1_iv.setImageResource(R.drawable.rank2);
			} else if (position == 2) {
				holder.rank1_iv.setImageResource(R.drawable.rank3);
			} else {
				holder.rank1_iv.setVisibility(View.GONE);
			}
		} else {
			holder.rank1_iv.setVisibility(View.GONE);
		}

	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		// Every row body shares this adapter as its click listener.
		holder.itembody.setOnClickListener(this);

		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.society_icon = (ImageView) convertView.findViewById(R.id.society_icon);
		holder.rank1_iv = (ImageView) convertView.findViewById(R.id.rank1_iv);
		holder.union_name_tv = (TextView) convertView.findViewById(R.id.union_name_tv);
		holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		holder.union_number_tv = (TextView) convertView.findViewById(R.id.union_number_tv);
		holder.gift_number_tv = (TextView) convertView.findViewById(R.id.gift_number_tv);
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	public void updateImg(final int position) {
		if (position - 1 >= 0) {
			int chilePosition = (position - 1) - (lv.getFirstVisiblePosition() - 1);
			View convertView = lv.getChildAt(chilePosition);
			if (convertView != null && convertView.getTag() != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder.icon.getTag() != null) {
					String s = "" + holder.icon.getTag();
				}
			}
		}
	}

	/**
	 * Appends only entries not already present by equals. A change is reported only if at least
	 * one was added. Example: existing [A], incoming [A, C] adds C and returns true.
	 */
	public synchronized boolean addData(List<UnionItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains((data.get(i)))) {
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
	 * Replaces the list reference rather than copying into it, so later changes to the caller's
	 * list show up after the next refresh.
	 */
	public void setData(List<UnionItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	
	private ViewHolder findHolder(String softID) {
		
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody:
			// Reads the holder from the clicked view's own tag.
			ViewHolder holder = (ViewHolder) v.getTag();
			String mySocietyId = UserInfo.getUserInfo().getSocietyId();
			// Compares the row's id with the signed-in user's society id. A match opens the user's
			// own union screen with that id and nickname, then returns.
			if(holder.item.getId().equals(mySocietyId)){
				Intent intent=MyUnionActivity.getStartIntent(mContext,UserInfo.getUserInfo().getSocietyId(),UserInfo.getUserInfo().getNickname());
				mContext.startActivity(intent);
				return ;
			}
			// Any other union opens the detail screen, with its id passed as the "id" extra.
			Intent intent = new Intent(mContext, UnionDetailActivity.class);
			intent.putExtra("id", holder.item.getId());
			mContext.startActivity(intent);
			break;
		}
	}
}
