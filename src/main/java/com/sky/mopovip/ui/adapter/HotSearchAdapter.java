/*
 * Adapter for the hot-search grid. Each cell shows a game's icon and name from the GameItem list
 * handed to notifyDataSetChanged(List), which replaces the whole list. A cell is inflated only
 * when no view is offered for reuse, and its ViewHolder is kept in the view's tag.
 */
package com.sky.mopovip.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovipandroid.R;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter{

	private List<GameItem> games;
	private Context context;
	/**
	 * The default logo is shown when the picture URL is empty or loading fails. Images are cached
	 * in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_game_logo_default)
				.showImageOnFail(R.drawable.ic_game_logo_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
	
	public HotSearchAdapter(Context context) {
		this.context = context;
	}
	
	public void notifyDataSetChanged(List<GameItem> games) {
		this.games = games;
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameItem item = (GameItem) getItem(position);
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.hot_search_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = item.getGamePic();
		// With no URL the whole icon area is hidden. The else branch must make it visible again,
		// because a recycled cell may have been hidden before.
		if(TextUtils.isEmpty(url)) {
			viewHolder.gameHeadLay.setVisibility(View.GONE);
		}else {
			viewHolder.gameHeadLay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, viewHolder.gamePic, options);
		}
		viewHolder.gameName.setText(item.getGameName());
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Empty until the first list arrives; a null list counts as zero cells.
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder extends BaseViewHolder{

		@ViewInject(R.id.gameHeadLay)
		RelativeLayout gameHeadLay;
		@ViewInject(R.id.gamePic)
		ImageView gamePic;
		@ViewInject(R.id.gameName)
		TextView gameName;
		@ViewInject(R.id.giftImg)
		ImageView giftImg;
		
		public ViewHolder(View view) {
			super(view);
		}
		
	}
}
