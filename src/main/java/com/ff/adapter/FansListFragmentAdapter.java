/*
 * Displays a list of fan entries, where each row shows an avatar loaded asynchronously, a nickname
 * coloured by level, a sex icon, an age computed from the birthday, the province, the city, a
 * count capped at "999+", a privilege icon and medals. Rows are recycled through a ViewHolder
 * stored as the view's tag, which initView binds and setItem fills. For each row, getView builds a
 * click listener: tapping the row opens a single chat with that user, and tapping the avatar opens
 * the user's profile unless the entry is the current user. addData merges new entries, skipping
 * any the list already contains.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.ConnectionFansItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Date;
import java.util.List;

public class FansListFragmentAdapter extends BaseAdapter {
	List<ConnectionFansItem> items;
	Context mContext;
	ListView listView;

	public FansListFragmentAdapter(List<ConnectionFansItem> items,
			Context mContext, ListView listView) {
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
	}

	public List<ConnectionFansItem> getItems() {
		return items;
	}

	public void setItems(List<ConnectionFansItem> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new listener capturing the entry at this position is built on every call, so a recycled
	 * row always acts on the entry it currently shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ConnectionFansItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.connection_common_list_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(mContext, holder, item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.itembody:
					if (item != null)
						mContext.startActivity(SingleChatActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
					break;
				case R.id.icon:
					// Tapping your own avatar does nothing.
					if (item != null
							&& !UserInfo.getUserId().equals(item.getUserId())) {
						mContext.startActivity(UserInformationActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
					}
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * The merge follows the same rule as in the other adapter: equals decides duplicates, and the
	 * list is refreshed only when at least one entry was added.
	 */
	public synchronized boolean addData(List<ConnectionFansItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (!this.items.contains(items.get(i))) {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;

	}

	public static class ViewHolder {
		public ConnectionFansItem item;
		RelativeLayout mParent;
		ImageView mIcon;
		TextView mNickname;
		ImageView mSex;
		TextView mQingMiDuNumber;
		TextView mAge;
		TextView mProvince;
		TextView mCity;
		ImageView mPrivelegeIcon;
		LinearLayout mMedalsLL;
	}

	public static void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.mParent = (RelativeLayout) convertView;
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mQingMiDuNumber = (TextView) convertView
				.findViewById(R.id.qingmidu_num);
		viewHolder.mNickname = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		viewHolder.mSex = (ImageView) convertView.findViewById(R.id.sex_iv);
		viewHolder.mAge = (TextView) convertView.findViewById(R.id.age_tv);
		viewHolder.mProvince = (TextView) convertView
				.findViewById(R.id.province_tv);
		viewHolder.mCity = (TextView) convertView.findViewById(R.id.city_tv);
		viewHolder.mPrivelegeIcon = (ImageView) convertView
				.findViewById(R.id.privilege_icon);
		viewHolder.mMedalsLL = (LinearLayout) convertView
				.findViewById(R.id.medals);
		convertView.setTag(viewHolder);
	}

	public static void setItem(Context mContext, ViewHolder holder,
			ConnectionFansItem item, View.OnClickListener listener) {

		// The holder is repointed to the shown entry, because a recycled holder still refers to
		// the previous one.
		holder.item = item;
		holder.mParent.setOnClickListener(listener);
		// mContext is cast to Activity, so a caller passing a plain Context gets a
		// ClassCastException; 144 is passed both for the prefix and as each dimension.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(
						(Activity) mContext,
						144,
						item.getHeadPic()), holder.mIcon, true,
				144,
				144, false);
		holder.mIcon.setOnClickListener(listener);
		String nickname = item.getNickname();
		if (nickname != null) {
			holder.mNickname.setText(nickname);
		} else {
			holder.mNickname.setText("未知");
		}
		// A sex value other than "1" or "2" keeps the view visible with the previous image.
		String sex = item.getSex();
		if (sex != null) {
			holder.mSex.setVisibility(View.VISIBLE);
			if (sex.equals("1")) {
				holder.mSex.setImageResource(R.drawable.boy);
			} else if (sex.equals("2")) {
				holder.mSex.setImageResource(R.drawable.girl);
			}
		} else {
			holder.mSex.setVisibility(View.GONE);
		}
		String birthday = item.getBirthday();
		if (birthday != null) {
			try {
				holder.mAge.setVisibility(View.VISIBLE);
				// The birthday is parsed as a long and given to Date; if parsing or getAge fails,
				// the exception is only logged and the age view stays visible with its old text.
				String age = ToolUtils.getAge(new Date(Long.parseLong(birthday)));
				holder.mAge.setText(age + "岁");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.mAge.setVisibility(View.GONE);
		}
		String province = item.getProvince();
		if (province != null) {
			holder.mProvince.setVisibility(View.VISIBLE);
			holder.mProvince.setText(province);
		} else {
			holder.mProvince.setVisibility(View.GONE);
		}
		String city = item.getCity();
		if (city != null) {
			holder.mCity.setVisibility(View.VISIBLE);
			holder.mCity.setText(city);
		} else {
			holder.mCity.setVisibility(View.GONE);
		}
		String visitorCount = item.getVisitorCount();
		if (visitorCount != null) {
			// For example, "1500" shows "999+", "42" shows "42" and null shows "0"; a non-numeric
			// value throws out of setItem.
			if (Integer.parseInt(visitorCount) > 999) {
				holder.mQingMiDuNumber.setText("999+");
			} else {
				holder.mQingMiDuNumber.setText(visitorCount);
			}
		} else {
			holder.mQingMiDuNumber.setText("0");
		}
		LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(),
				Color.BLACK);
		// The privilege icon and the medal strip both draw on the same medals data, and the strip
		// also uses the growth level and the level.
		LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);
		LevelUtils.initMedalsAn(item.getMedals(), mContext,
				holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
	}

}
