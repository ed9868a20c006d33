/*
 * Binds followed-user records to list rows that show an avatar, a nickname, sex, age, province,
 * city, a count capped at 999+, a privilege icon and medals. getView recycles rows through a
 * ViewHolder stored as the view's tag and passes setItem a click listener for each row. Tapping
 * the avatar opens that user's profile unless it belongs to the signed-in user, and a click on a
 * view with id itembody opens a single chat with them. addData merges new records without
 * duplicates and refreshes the list only when something changed.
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
import com.sky.mopovip.model.ConnectionAttentionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Date;
import java.util.List;

/**
 * 关注列表
 */
public class AttentionListFragmentAdapter extends BaseAdapter {

	/**
	 * Held by reference, and addData appends to it, so the caller's list must be mutable.
	 */
	List<ConnectionAttentionItem> items;
	Context mContext;
	ListView listView;

	public AttentionListFragmentAdapter(List<ConnectionAttentionItem> items,
			Context mContext, ListView listView) {
		super();
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
	}

	public List<ConnectionAttentionItem> getItems() {
		return items;
	}

	public void setItems(List<ConnectionAttentionItem> items) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConnectionAttentionItem item = items.get(position);
		ViewHolder holder;
		// With no row to recycle, a row is inflated and a new holder is tagged; otherwise the
		// tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.connection_common_list_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener on each bind captures this row's item, so a recycled row opens the
		// right user.
		setItem(mContext, holder, item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.icon:
					if (item != null) {
						// Comparing with the signed-in user's id keeps a tap on one's own avatar
						// from opening a profile; UserInfo.getUserId() must return non-null, since
						// equals is called on it.
						if (!UserInfo.getUserId().equals(item.getUserId()))// 不是自己
							mContext.startActivity(UserInformationActivity
									.getStartIntent(mContext, item.getUserId(),
											item.getNickname(),
											item.getHeadPic()));
					}
					break;
				case R.id.itembody:
					if (item != null) {
						mContext.startActivity(SingleChatActivity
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
	 * Skips records already present by equals, so current [A] and incoming [A, B, B] give [A, B]
	 * and return true. The list is notified only when at least one record was added.
	 */
	public synchronized boolean addData(List<ConnectionAttentionItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (this.items.contains(items.get(i)))
				continue;
			else {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public static class ViewHolder {
		public ConnectionAttentionItem item;
		RelativeLayout mParent;
		ImageView mIcon;
		TextView mQingMiDuNumber;
		TextView mNickname;
		ImageView mSex;
		TextView mAge;
		TextView mProvince;
		TextView mCity;
		ImageView mPrivelegeIcon;
		LinearLayout mMedalsLL;
	}

	/**
	 * Caches every child view once and stores the holder as the tag, so recycled rows skip these
	 * lookups.
	 */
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

	/**
	 * Every view is set or hidden on each bind, because a recycled row still holds the previous
	 * user's text and visibility.
	 */
	public static void setItem(Context mContext, ViewHolder holder,
			ConnectionAttentionItem item, View.OnClickListener listener) {
		holder.item = item;
		holder.mParent.setOnClickListener(listener);
		AsyncListIconLoader
				.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								(Activity) mContext, 144, item.getHeadPic()),
						holder.mIcon, true, 144, 144, false);
		holder.mIcon.setOnClickListener(listener);
		// A missing nickname is shown as 未知 instead of being left blank.
		String nickname = item.getNickname();
		if (nickname != null) {
			holder.mNickname.setText(nickname);
		} else {
			holder.mNickname.setText("未知");
		}

		String sex = item.getSex();
		// Only "1" and "2" pick an image. Any other value hides the view.
		if (sex != null) {
			holder.mSex.setVisibility(View.VISIBLE);
			if (sex.equals("1")) {// 男
				holder.mSex.setImageResource(R.drawable.boy);
			} else if (sex.equals("2")) {
				holder.mSex.setImageResource(R.drawable.girl);
			} else {
				holder.mSex.setVisibility(View.GONE);
			}
		} else {
			holder.mSex.setVisibility(View.GONE);
		}

		// The birthday is read as epoch milliseconds in a string, turned into a Date for
		// ToolUtils.getAge, and shown with the 岁 suffix. Any failure is printed and not rethrown.
		String birthday = item.getBirthday();
		if (birthday != null) {
			try {
				holder.mAge.setVisibility(View.VISIBLE);
				String age = ToolUtils.getAge(new Date(Long
						.parseLong(birthday)));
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

		// The shown count is capped: "1500" shows 999+, "42" shows as is, and a missing value
		// shows 0.
		String visitorCount = item.getVisitorCount();
		if (visitorCount != null) {
			if (Integer.parseInt(visitorCount) > 999)
				holder.mQingMiDuNumber.setText("999+");
			else
				holder.mQingMiDuNumber.setText(visitorCount);
		} else {
			holder.mQingMiDuNumber.setText("0");
		}

		// LevelUtils colours the nickname from the level, with black passed as the colour
		// argument. The privilege icon and the medal strip are both built from the same medals
		// value.
		LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(),
				Color.BLACK);
		// 特权
		LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);
		// 勋章
		LevelUtils.initMedalsAn(item.getMedals(), mContext, holder.mMedalsLL,
				item.getGrowthLevel(), item.getLevel());
	}

}
