/*
 * Shows users ranked by a sort value, with each row giving the rank, nickname and invitation
 * count. The constructor and addData both order the shared list ascending by the sort value parsed
 * as a long. getView binds each row through a holder cached in the row tag. Ranks 1 to 3 get their
 * own text colors, and every other rank uses the normal color.
 */
package com.ff.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sky.mopovip.model.RankingShareItem;
import com.sky.mopovipandroid.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingShareListViewAdapter extends BaseAdapter implements
		OnClickListener {

	List<RankingShareItem> items;
	Context mContext;

	public RankingShareListViewAdapter(List<RankingShareItem> items,
			Context context) {
		this.items = items;
		this.mContext = context;
		// Sorts the caller's list in place. Values are compared as numbers, so "2" comes before
		// "10", which plain string order would reverse. Every sort value must parse as a long, or
		// parseLong throws.
		Collections.sort(items, new Comparator<RankingShareItem>() {
			@Override
			public int compare(RankingShareItem lhs, RankingShareItem rhs) {
				long lhsSort = Long.parseLong(lhs.getSort());
				long rhsSort = Long.parseLong(rhs.getSort());
				// The sign of the difference decides the order. Equal values return 0 and keep
				// their relative order, because Collections.sort is stable.
				if (lhsSort - rhsSort < 0)
					return -1;
				if (lhsSort - rhsSort > 0)
					return 1;
				return 0;
			}
		});
	}

	public List<RankingShareItem> getItems() {
		return items;
	}

	/**
	 * Unlike the constructor, this does not sort the new list.
	 */
	public void setItems(List<RankingShareItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RankingShareItem getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final RankingShareItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ranking_share_item,
					null);
			// The adapter itself is set as the body's click listener once, when the row is
			// inflated, not on every bind.
			initView(holder, convertView, this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setItem(mContext, holder, item, this);

		return convertView;
	}

	/***
	 * 添加列表中尚未包含的数据，有新增时按排名排序并刷新
	 * 
	 * @param items 要添加的数据
	 * @return 是否有新增数据
	 */
	public synchronized boolean addData(final List<RankingShareItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			// Entries already present by equals are skipped, and the list is re-sorted and
			// refreshed only when at least one entry was added.
			if (!this.items.contains(items.get(i))) {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			Collections.sort(this.items, new Comparator<RankingShareItem>() {
				@Override
				public int compare(RankingShareItem lhs, RankingShareItem rhs) {
					long lhsSort = Long.parseLong(lhs.getSort());
					long rhsSort = Long.parseLong(rhs.getSort());
					if (lhsSort - rhsSort < 0)
						return -1;
					if (lhsSort - rhsSort > 0)
						return 1;
					return 0;
				}
			});
			notifyDataSetChanged();
		}
		return hasadded;
	}

	public static void initView(ViewHolder viewHolder, View convertView,
			OnClickListener onClickListener) {
		viewHolder.mItemBody = (RelativeLayout) convertView;
		viewHolder.mItemBody.setOnClickListener(onClickListener);
		viewHolder.mNickname = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		viewHolder.mRank = (TextView) convertView.findViewById(R.id.rank_tv);
		viewHolder.mRankValue = (TextView) convertView
				.findViewById(R.id.rank_value_tv);
		convertView.setTag(viewHolder);
	}

	public static void setItem(Context mContext, ViewHolder holder,
			RankingShareItem item, OnClickListener listener) {
		holder.item = item;
		// The sort value must also fit in an int here, because binding uses parseInt while sorting
		// uses parseLong.
		int rank = Integer.parseInt(item.getSort());
		switch(rank){
		case 1:
			holder.mNickname.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_1_text_color));
			holder.mRank.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_1_text_color));
			holder.mRankValue.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_1_text_color));
			break;
		case 2:
			holder.mNickname.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_2_text_color));
			holder.mRank.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_2_text_color));
			holder.mRankValue.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_2_text_color));
			break;
		case 3:
			holder.mNickname.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_3_text_color));
			holder.mRank.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_3_text_color));
			holder.mRankValue.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_3_text_color));
			break;
		default:
			// Every branch sets all three colors, so a recycled row that last showed a top-three
			// entry is reset to the normal color.
			holder.mNickname.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_normal_text_color));
			holder.mRank.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_normal_text_color));
			holder.mRankValue.setTextColor(mContext.getResources().getColor(R.color.ranking_share_rank_normal_text_color));
			break;
		}
		holder.mRank.setText(item.getSort());
		holder.mRankValue.setText(item.getInvitationCount());
		holder.mNickname.setText(item.getNickname());

	}

	/**
	 * Caches the row's three text views and its body so that binding skips the view lookups.
	 */
	public static class ViewHolder {
		TextView mNickname;
		TextView mRank;
		TextView mRankValue;
		RelativeLayout mItemBody;

		public RankingShareItem item;

	}

}
