/*
 * Feeds a ranking ListView with two row layouts: entries ranked 1 to 3 get a detail row with a
 * medal and a background, and all others get a simple row that shows the rank number. getView
 * picks the layout from getItemViewType, reuses the holder kept in the row's tag, and passes the
 * holder, the item and a new click listener to a static bind method. Clicking a row body opens a
 * chat with that user, and clicking the avatar opens their profile, except on the current user's
 * own entry. addData merges new entries into the list, re-sorts it by the items' natural order and
 * refreshes the view.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.sky.maopao.im.db.Constant;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.RankingNbItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Collections;
import java.util.List;

public class RankingNbListFragmentAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list by reference and addData appends to it in place, so
	 * it must be a modifiable list.
	 */
	List<RankingNbItem> items;

	Context mContext;
	ListView listView;

	public RankingNbListFragmentAdapter(List<RankingNbItem> items,
			Context context, ListView listView) {
		this.items = items;
		this.mContext = context;
		this.listView = listView;
	}

	public List<RankingNbItem> getItems() {
		return items;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh.
	 */
	public void setItems(List<RankingNbItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RankingNbItem getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderDetail holderDetail = null;

		// The type is computed before the recycle check because it decides both which layout to
		// inflate and which holder class to read back from the tag.
		int type = getItemViewType(position);

		final RankingNbItem item = items.get(position);
		if (convertView == null) {
			switch (type) {

			case Constant.RANKING_ITEM_SIMPLE:
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.ranking_fragment_list_simple_item, null);
				initView(holder, convertView);
				break;
			case Constant.RANKING_ITEM_DETAIL:
				holderDetail = new ViewHolderDetail();
				convertView = View.inflate(mContext,
						R.layout.ranking_fragment_list_detail_item, null);
				initViewDetail(holderDetail, convertView);
				break;
			default:
				break;
			}

		} else {
			// The tag cast matches the type because ListView only recycles a view into a position
			// of the same view type, given the two types reported by getViewTypeCount.
			switch (type) {

			case Constant.RANKING_ITEM_SIMPLE:
				holder = (ViewHolder) convertView.getTag();
				break;
			case Constant.RANKING_ITEM_DETAIL:
				holderDetail = (ViewHolderDetail) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (type) {
		case Constant.RANKING_ITEM_SIMPLE:
			// A new listener is built on every bind so that it captures this position's item; the
			// bind method puts it on both the row body and the avatar, and the view id tells the
			// two apart.
			setItem(mContext, holder, item, new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.itembody:
						// A click on the current user's own entry returns early, so neither a chat
						// nor a profile is opened with oneself.
						if (item == null
								|| UserInfo.getUserId().equals(item.getUserId())) {
							return;
						}
						mContext.startActivity(SingleChatActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
						break;
					case R.id.icon:
						if (item == null
								|| UserInfo.getUserId().equals(item.getUserId())) {
							return;
						}
						mContext.startActivity(UserInformationActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
						break;
					default:
						break;
					}
				}
			});
			break;
		case Constant.RANKING_ITEM_DETAIL:
			// Uses the same click routing as the simple row: the body opens a chat and the avatar
			// opens the profile.
			setItemDetail(mContext, holderDetail, item, new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.itembody:
						if (item == null
								|| UserInfo.getUserId().equals(item.getUserId())) {
							return;
						}
						mContext.startActivity(SingleChatActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
						break;
					case R.id.icon:
						if (item == null
								|| UserInfo.getUserId().equals(item.getUserId())) {
							return;
						}
						mContext.startActivity(UserInformationActivity
								.getStartIntent(mContext, item.getUserId(),
										item.getNickname(), item.getHeadPic()));
						break;
					default:
						break;
					}
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		// Must match the number of distinct values getItemViewType can return, which is the simple
		// and the detail type.
		return 2;
	}

	/**
	 * Ranks "1", "2" and "3" map to type 1, which is the detail layout. Any other rank, including
	 * a blank or missing one, maps to type 0. The result must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = Constant.RANKING_ITEM_SIMPLE;
		RankingNbItem item = getItem(position);
		if (!ToolUtils.isBlank(item.getScoreRank())) {
			if (item.getScoreRank().equals("1")) {
				type = Constant.RANKING_ITEM_DETAIL;
			} else if (item.getScoreRank().equals("2")) {
				type = Constant.RANKING_ITEM_DETAIL;
			} else if (item.getScoreRank().equals("3")) {
				type = Constant.RANKING_ITEM_DETAIL;
			} else {
				type = Constant.RANKING_ITEM_SIMPLE;
			}
		}
		return type;
	}

	/***
	 * 添加列表中尚未包含的数据，有新增时排序并刷新
	 * 
	 * @param items 要添加的数据
	 * @return 是否有新增数据
	 */
	public synchronized boolean addData(final List<RankingNbItem> items) {
		// Items already present, compared with equals, are skipped. A later duplicate inside the
		// incoming list is also skipped, because the first copy is added before the second is
		// checked; for example, adding [A, B, A] to [A] appends only B.
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (!this.items.contains(items.get(i))) {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			// The sort and the refresh run only when something was added, so a call with nothing
			// new leaves both the order and the view untouched. The sort uses RankingNbItem's
			// natural ordering.
			Collections.sort(this.items);
			notifyDataSetChanged();
		}
		return hasadded;
	}

	public static void initView(ViewHolder viewHolder, View convertView) {
		// The inflated layout's root must be a RelativeLayout; it serves as the clickable row
		// body.
		viewHolder.mItemBody = (RelativeLayout) convertView;
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mNickname = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		viewHolder.mRank = (TextView) convertView.findViewById(R.id.rank_tv);
		viewHolder.mRankingIndicator = (ImageView) convertView
				.findViewById(R.id.indicator_iv);
		viewHolder.mRankValue = (TextView) convertView
				.findViewById(R.id.rank_value_tv);
		viewHolder.mPrivelegeIcon = (ImageView) convertView
				.findViewById(R.id.privilege_icon);
		viewHolder.mMedalsLL = (LinearLayout) convertView
				.findViewById(R.id.medals);
		// Storing the holder in the tag lets getView skip these findViewById lookups when the row
		// is recycled.
		convertView.setTag(viewHolder);
	}

	public static void initViewDetail(ViewHolderDetail holder, View convertView) {
		holder.mItemBody = (RelativeLayout) convertView;
		holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		holder.mNickname = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		holder.mRankMedal = (ImageView) convertView.findViewById(R.id.rank);
		holder.mRankOneBackground = (ImageView) convertView
				.findViewById(R.id.rank_one_bg);
		holder.mRankBackground = (ImageView) convertView
				.findViewById(R.id.rank_bg);
		holder.mRankingIndicator = (ImageView) convertView
				.findViewById(R.id.indicator_iv);
		holder.mRankValue = (TextView) convertView
				.findViewById(R.id.rank_value_tv);
		holder.mMedalsLL = (LinearLayout) convertView
				.findViewById(R.id.medals);
		convertView.setTag(holder);
	}

	public static void setItemDetail(Context mContext,
			ViewHolderDetail holder, RankingNbItem item,
			OnClickListener listener) {
		holder.item = item;
		holder.mItemBody.setOnClickListener(listener);
		// mContext must be an Activity for this cast. The avatar is requested at 144 by 144.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						144, item.getHeadPic()), holder.mIcon, true, 144, 144,
				false);

		String rank = item.getScoreRank();
		if (rank != null) {
			// A present rank must be numeric text, or parseInt throws NumberFormatException. Only
			// 1, 2 and 3 change the styling, which matches the ranks getItemViewType sends to this
			// row.
			int r = Integer.parseInt(rank);
			switch (r) {
			case 1:
				// First place gets one fixed text color and the rank-one background, without the
				// level-based nickname color that places two and three receive.
				holder.mNickname.setTextColor(Color.parseColor("#ffff8400"));
				holder.mRankValue.setTextColor(Color.parseColor("#ffff8400"));
				holder.mRankMedal.setImageResource(R.drawable.rank_one);
				holder.mRankBackground.setVisibility(View.INVISIBLE);
				holder.mRankOneBackground.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.mNickname.setTextColor(Color.parseColor("#ff000000"));
				holder.mRankValue.setTextColor(Color.parseColor("#ffa9a9a9"));
				holder.mRankMedal.setImageResource(R.drawable.rank_two);
				holder.mRankBackground.setVisibility(View.VISIBLE);
				holder.mRankOneBackground.setVisibility(View.INVISIBLE);
				// Runs after the plain black setTextColor, so any color LevelUtils sets from the
				// item's level replaces the black.
				LevelUtils
						.updateNicknameColor(holder.mNickname, item.getLevel(),
								Color.parseColor("#ff000000"));
				break;
			case 3:
				holder.mNickname.setTextColor(Color.parseColor("#ff000000"));
				holder.mRankValue.setTextColor(Color.parseColor("#ffa9a9a9"));
				holder.mRankMedal.setImageResource(R.drawable.rank_three);
				holder.mRankBackground.setVisibility(View.VISIBLE);
				holder.mRankOneBackground.setVisibility(View.INVISIBLE);
				LevelUtils
						.updateNicknameColor(holder.mNickname, item.getLevel(),
								Color.parseColor("#ff000000"));
				break;
			default:
				break;
			}
			// The avatar click, nickname and score are bound only when a rank is present; with a
			// null rank, a recycled row keeps the previous entry's values.
			holder.mIcon.setOnClickListener(listener);
			holder.mNickname.setText(item.getNickname());
			// The score is shown after a fixed label prefix.
			holder.mRankValue.setText("财富值 : " + item.getScore());
		}

		String status = item.getScoreStatus();
		if (status != null) {
			// A status of -1, 0 or 1 selects the fall, no-change or rise icon, and any other
			// number shows no-change. A null status skips this block, so the indicator keeps
			// whatever the recycled view last showed.
			int i = Integer.parseInt(status);
			switch (i) {
			case -1:
				holder.mRankingIndicator.setImageResource(R.drawable.fall);// 下跌
				break;
			case 0:
				holder.mRankingIndicator.setImageResource(R.drawable.no_change);// 不变
				break;
			case 1:
				holder.mRankingIndicator.setImageResource(R.drawable.rise);// 上升
				break;
			default:
				holder.mRankingIndicator.setImageResource(R.drawable.no_change);// 不变
				break;
			}
		}
		// The medal strip is rebuilt on every bind from the item's medals, growth level and level.
		LevelUtils.initMedalsAn(item.getMedals(), mContext,
				holder.mMedalsLL, item.getGrowthLevel(),
				item.getLevel());
	}

	public static void setItem(Context mContext, ViewHolder holder,
			RankingNbItem item, OnClickListener listener) {
		holder.item = item;

		holder.mItemBody.setOnClickListener(listener);
		// Has the same precondition as the detail row: mContext must be an Activity.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						144, item.getHeadPic()), holder.mIcon, true, 144, 144,
				false);

		holder.mIcon.setOnClickListener(listener);

		holder.mNickname.setText(item.getNickname());
		// The simple row shows the rank string exactly as received.
		holder.mRank.setText(item.getScoreRank());
		String status = item.getScoreStatus();
		if (status != null) {
			int i = Integer.parseInt(status);
			switch (i) {
			case -1:
				holder.mRankingIndicator.setImageResource(R.drawable.fall);// 下跌
				break;
			case 0:
				holder.mRankingIndicator.setImageResource(R.drawable.no_change);// 不变
				break;
			case 1:
				holder.mRankingIndicator.setImageResource(R.drawable.rise);// 上升
				break;
			default:
				holder.mRankingIndicator.setImageResource(R.drawable.no_change);// 不变
				break;
			}
		}

		// The score is set without the label that the detail row adds.
		holder.mRankValue.setText(item.getScore());

		LevelUtils.updateNicknameColor(holder.mNickname, item.getLevel(),
				Color.parseColor("#ff000000"));
		// Only the simple row shows a privilege icon, which is derived from the medals.
		LevelUtils.initPrivilege(item.getMedals(), holder.mPrivelegeIcon);
		LevelUtils.initMedalsAn(item.getMedals(), mContext,
				holder.mMedalsLL, item.getGrowthLevel(),
				item.getLevel());

	}

	/**
	 * Caches a simple row's child views so that each bind only assigns data; item records the
	 * entry bound last.
	 */
	public static class ViewHolder {
		ImageView mIcon;
		ImageView mPrivelegeIcon;
		TextView mNickname;
		TextView mRank;
		ImageView mRankingIndicator;
		TextView mRankValue;
		RelativeLayout mItemBody;
		LinearLayout mMedalsLL;

		public RankingNbItem item;
	}

	/**
	 * Plays the same role for the top-three detail row, holding the medal image and the two
	 * alternative backgrounds.
	 */
	public static class ViewHolderDetail {
		ImageView mIcon;
		TextView mNickname;
		TextView mRank;
		ImageView mRankingIndicator;
		ImageView mRankMedal;
		ImageView mRankOneBackground;
		ImageView mRankBackground;
		TextView mRankValue;
		RelativeLayout mItemBody;
		LinearLayout mMedalsLL;

		public RankingNbItem item;

	}

}
