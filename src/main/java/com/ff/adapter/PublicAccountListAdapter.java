/*
 * Binds FriendItem entries to rows that show an asynchronously loaded head picture and a nickname.
 * Each getView call builds a new click listener that captures that row's item. Tapping the picture
 * opens the user's information screen and tapping the row opens a single chat, but neither does
 * anything when the item's user id equals the current user's. ViewHolder, initView and setItem are
 * static and take the context and listener as arguments, so they need no adapter instance. The
 * context must be an Activity because setItem casts it to one.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.List;

public class PublicAccountListAdapter extends BaseAdapter{
	private String TAG = PublicAccountListAdapter.class.getSimpleName();
	private Context mContext;
	private List<FriendItem> items;
	public PublicAccountListAdapter(Context mContext, List<FriendItem> items){
		this.mContext = mContext;
		this.items = items;
	}
	public String getTAG() {
		return TAG;
	}
	public void setTAG(String TAG) {
		this.TAG = TAG;
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public List<FriendItem> getItems() {
		return items;
	}
	public void setItems(List<FriendItem> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty. Any other position goes straight to the list.
		return items.size() == 0 ? null : items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is reused so the listener below can capture it as a
		// final local.
		final FriendItem item = items.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.public_account_lv_item, null);
			initView(viewHolder, convertView);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener replaces the old one on recycled views, so a click always acts on the
		// item the row now shows.
		setItem(mContext, viewHolder, item, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.icon:
						// Tapping one's own entry does nothing.
						if(!UserInfo.getUserId().equals(item.getUserId())){
							mContext.startActivity(UserInformationActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
						}							
						break;
					case R.id.itembody:
						// The row case only matches if the inflated layout's root has the id
						// R.id.itembody, since that root is the body initView stores.
						if(!UserInfo.getUserId().equals(item.getUserId())){
							mContext.startActivity(SingleChatActivity.getStartIntent(mContext, item.getUserId(), item.getNickname(), item.getHeadPic()));
						}
						break;
					default:
						break;
				}
			}
		});
		return convertView;
	}
	public static class ViewHolder {
		ImageView mIcon;
		TextView mNickname;
		RelativeLayout mItemBody;
	}
	public static void initView(ViewHolder holder, View convertView) {
		holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		holder.mNickname = (TextView) convertView.findViewById(R.id.nickname);
		// The layout's root view is itself the row body, so it must be a RelativeLayout or this
		// cast fails.
		holder.mItemBody = (RelativeLayout) convertView;
		convertView.setTag(holder);
	}
	public static void setItem(Context mContext, ViewHolder holder, FriendItem item, OnClickListener clickListener) {
		// The head picture is requested at 144 for both the prefix lookup and the target size.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader
						.getSmallHeadPicPrefix((Activity) mContext,
								144, item.getHeadPic()), holder.mIcon, false,
				144, 144,false);
		holder.mIcon.setOnClickListener(clickListener);
		holder.mNickname.setText(item.getNickname());
		holder.mItemBody
				.setOnClickListener(clickListener);
	}
}
