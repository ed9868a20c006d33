/*
 * Binds a SoftItem to a list row that has no download control. initHeadView makes a fresh adapter
 * ViewHolder, then initView looks up the row's child views, wires the click listeners and stores
 * the holder as the row's tag. setItem then fills the texts and starts an asynchronous 144x144
 * icon load. The overloads that take isShow also show or hide the player-count line. Both setItem
 * versions cast the Context to Activity, so callers must pass an Activity.
 */
package com.ff.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

public class HomeAcitivitySoftLvItemNoDownloadLay {
	/**
	 * 初始化游戏推荐相关item
	 */
	public static void initHeadView(View convertView,Context mContext,SoftItem item,OnClickListener clickListener,OnClickListener iconClickListener){
		// A new holder is built on every call, so any holder already in the view's tag is
		// replaced, not reused.
		HomeActivitySoftListAdapter.ViewHolder holder = new HomeActivitySoftListAdapter.ViewHolder();
		initView(holder,convertView,clickListener,iconClickListener);
		setItem(mContext,item,holder);
	}

	/**
	 * 初始化游戏推荐相关item
	 */
	public static void initHeadView(View convertView,Context mContext,SoftItem item,OnClickListener clickListener,OnClickListener iconClickListener,boolean isShow){
		HomeActivitySoftListAdapter.ViewHolder holder = new HomeActivitySoftListAdapter.ViewHolder();
		initView(holder,convertView,clickListener,iconClickListener);
		setItem(mContext,item,holder,isShow);
	}
	
	/**
	 * Must run before setItem, because setItem writes to the view fields filled here; an id
	 * missing from the layout leaves a field null and setItem then throws.
	 */
	public static void initView(HomeActivitySoftListAdapter.ViewHolder holder,View convertView,OnClickListener clickListener,OnClickListener iconClickListener){
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.list_bmp1 = (ImageView) convertView.findViewById(R.id.list_bmp1);
		holder.soft_name1 = (TextView) convertView.findViewById(R.id.soft_name1);
		holder.soft_size1 = (TextView) convertView.findViewById(R.id.soft_size1);
		holder.soft_type = (TextView) convertView.findViewById(R.id.soft_type);
		// 在玩人数
		holder.game_player_number = (TextView)convertView.findViewById(R.id.game_player_number);
		holder.comment_star1 = (RatingBar) convertView.findViewById(R.id.comment_star1);
		// The forum and gift areas share one listener, so it has to tell them apart by the clicked
		// view's id.
		convertView.findViewById(R.id.forum_lay).setOnClickListener(clickListener);
		convertView.findViewById(R.id.gift_lay).setOnClickListener(clickListener);
		holder.list_bmp1.setOnClickListener(iconClickListener);
		// The holder kept as the tag carries softItem, which setItem assigns, so code reading the
		// tag later can reach the bound item.
		convertView.setTag(holder);
	}

	public static void setItem(Context mContext,SoftItem softItem,HomeActivitySoftListAdapter.ViewHolder holder){
		holder.softItem = softItem;
		holder.soft_name1.setText(softItem.getName());
		holder.soft_type.setText(softItem.getType());
		// The count is the download count plus a fixed suffix, e.g. 120 gives "120人在玩".
		holder.game_player_number.setText(softItem.getDownCount()+"人在玩");
		holder.soft_size1.setText("  "+softItem.getSize());

		// The cast makes a non-Activity context throw ClassCastException; 144 is passed both to
		// the prefix helper and as the requested width and height.
		AsyncListIconLoader
		.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(
						(Activity)mContext,144,softItem.getPic()), holder.list_bmp1,
				false, 144,144, false);
	}
	
	/**
	 * Same binding as the other setItem, except that isShow decides whether the player-count line
	 * appears.
	 */
	public static void setItem(Context mContext,SoftItem softItem,HomeActivitySoftListAdapter.ViewHolder holder,boolean isShow){
		holder.softItem = softItem;
		holder.soft_name1.setText(softItem.getName());
		holder.soft_type.setText(softItem.getType());
		//属于游戏的时候的设置---Start
		if(isShow){
			holder.game_player_number.setVisibility(View.VISIBLE);
			holder.game_player_number.setText(softItem.getDownCount()+"人在玩");
		}else{
			// GONE, not INVISIBLE, so the hidden count also gives up its space in the row.
			holder.game_player_number.setVisibility(View.GONE);
		}
		//-----End
		holder.soft_size1.setText("  "+softItem.getSize());
		
		AsyncListIconLoader
		.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(
						(Activity)mContext,144,softItem.getPic()), holder.list_bmp1,
						false, 144,144, false);
	}
}
