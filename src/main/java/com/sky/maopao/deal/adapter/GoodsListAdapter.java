/*
 * Binds a list of GoodInfo items to list rows, one inflated row layout per item. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, so each child view is looked up only
 * once per row. For each row it loads the corner and game icons through AsyncListIconLoader, then
 * sets the price, the type-and-zone line, the trade counts and the title.
 */
package com.sky.maopao.deal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.maopao.deal.obj.GoodInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Either the caller's own list or a new empty list when null was passed, so it is never null
	 * and getCount and getItem need no null check.
	 */
	private ArrayList<GoodInfo> mData ;

	/**
	 * The list is kept by reference, not copied, so items the caller adds later appear after
	 * notifyDataSetChanged.
	 */
	public GoodsListAdapter(Context context, ArrayList<GoodInfo> data) {
		this.context = context;
		if (data == null) {
			mData = new ArrayList<GoodInfo>();
		} else {
			mData = data;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		GoodInfo goodInfo = (GoodInfo) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.deal_listitem_goods_briefinfo, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_cornerLogo = (ImageView) convertView
					.findViewById(R.id.corner_logo);
			viewHolder.iv_gameLogo = (ImageView) convertView
					.findViewById(R.id.logo);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tv_typeAndZone = (TextView) convertView.findViewById(R.id.type_and_zone);
			viewHolder.tv_SuccessAndFailureCount = (TextView) convertView.findViewById(R.id.success_failure_count);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (viewHolder != null) {
			// Rows are recycled, so visibility is set in both branches; otherwise a reused row
			// that once showed a platform icon would keep showing it.
			if (goodInfo.getPlatformPic() == null) {
				viewHolder.iv_cornerLogo.setVisibility(View.GONE);
			} else {
				viewHolder.iv_cornerLogo.setVisibility(View.VISIBLE);
				// The context is cast to Activity, so the adapter must be built with an Activity
				// context or this throws ClassCastException; width and height both use the dp60
				// dimension in pixels.
				AsyncListIconLoader.getInstance(context).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								(Activity) context, 60,
								goodInfo.getPlatformPic()),
						viewHolder.iv_cornerLogo,
						false, context.getResources().getDimensionPixelSize(R.dimen.dp60),context.getResources().getDimensionPixelSize(R.dimen.dp60),true);
			}
			AsyncListIconLoader.getInstance(context).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(
							(Activity) context, 60, goodInfo.getGameLogo()),
					viewHolder.iv_gameLogo,
					false, context.getResources().getDimensionPixelSize(R.dimen.dp60),context.getResources().getDimensionPixelSize(R.dimen.dp60),true);
			viewHolder.tv_price.setText(context.getResources().getString(R.string.gooddetail_price,goodInfo.getPrice()));
			StringBuilder strb = new StringBuilder("");
			// Example: type "A" and zone "B" give "A | B"; a zone alone gives " | B"; neither
			// gives an empty string.
			if(goodInfo.getTypeName()!=null){
				strb.append(goodInfo.getTypeName());
			}
			if(goodInfo.getZoneName()!=null){
				strb.append(" | ");
				strb.append(goodInfo.getZoneName());
			}
			viewHolder.tv_typeAndZone.setText(strb.toString());
			
			// For 3 successes and 1 failure the text reads "成功3笔  失败1笔".
			String successText = "成功" + goodInfo.getTradeSuccessCount() + "笔  ";
			String failureText = "失败" + goodInfo.getTradeFailureCount()+ "笔";
			viewHolder.tv_SuccessAndFailureCount.setText(successText+failureText);

			strb = new StringBuilder("");
			// A null title becomes an empty string, so a recycled row's old title is always
			// replaced.
			if (goodInfo.getTitle() != null) {
				strb.append(goodInfo.getTitle());
			}
			viewHolder.tv_title.setText(strb.toString());
		}

		return convertView;

	}

	 /**
	  * Holds the six child views found when a row is inflated, stored as that row's tag.
	  */
	 class ViewHolder {

		ImageView iv_cornerLogo;
		ImageView iv_gameLogo;
		TextView tv_title;
		TextView tv_price;
		TextView tv_SuccessAndFailureCount;
		TextView tv_typeAndZone;
	}

}
