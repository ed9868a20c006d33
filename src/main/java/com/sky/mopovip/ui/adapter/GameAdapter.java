/*
 * Adapter for rows of GameItem games: icon, optional rank number, name, type and size, a count
 * line, and a download button with a progress bar. getView binds each row and records in map which
 * game id each reused holder now shows. onDownLoadNotify looks a DownLoadFile's id up through
 * findHolder and repaints the matching row's button and progress on MyApp.handler. The list is
 * supplied through notifyDataSetChanged(List), and mDownOrAt picks which count is shown and which
 * source value the download listener gets.
 */
package com.sky.mopovip.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovipandroid.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GameAdapter extends BaseAdapter implements OnDownLoadListener{

	private Context context;
	private List<GameItem> data;
	private boolean showPosition;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_game_logo_default)
				.showImageOnFail(R.drawable.ic_game_logo_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Holder-to-game-id map, shared by getView and the download callbacks. Putting a reused holder
	 * overwrites its old id, so each holder maps to the game it currently shows.
	 */
	private Map<GameViewHolder,String> map = Collections.synchronizedMap(new HashMap<GameViewHolder,String>());
	private String mDownOrAt;

	 /*
     * Tab type: "0" download, "1" attention
     */ 
    public GameAdapter(Context context, String downOrAt) {
		this.context = context;
		this.mDownOrAt = downOrAt;
	}
    
	/**
	 * Leaves mDownOrAt null, so getView sets no count text and builds the download listener
	 * without a source value.
	 */
	public GameAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GameItem item = (GameItem) getItem(position);
		
		GameViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.game_item, null);
			holder = new GameViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (GameViewHolder) convertView.getTag();
		}
		map.put(holder, item.getGameId());
		if(showPosition) {
			holder.position.setVisibility(View.VISIBLE);
			// Positions start at zero, so the first row shows rank 1.
			holder.position.setText(String.valueOf(position + 1));
		}else {
			holder.position.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(item.getGamePic(), holder.gamePic, options);
		holder.gift.setVisibility(item.getGiftCount() > 0 ? View.VISIBLE : View.GONE);
		holder.gameName.setText(item.getGameName());
		holder.gameTypeSize.setText(item.getType() + " " + item.getSize());
		
		// -1 means neither tab type matched. The "0" tab passes 3 and the "1" tab passes 4 to the
		// download listener.
		int from = -1;
		if("0".equals(mDownOrAt)){
			  holder.weekDownCount.setText("下载" + item.getDownCount() + "次");
			  from = 3;
		}else if("1".equals(mDownOrAt)){
			  holder.weekDownCount.setText("关注" + item.getAttention_count() + "次");
			  from = 4;
		}
		DownLoadClickListener listener = null;
		if(from == -1){
			listener = new DownLoadClickListener(false);
		}else{
		    listener = new DownLoadClickListener(false,from);
		}
		DownLoadClickListener.initDownLoadLay(context, 
				GameItem.toSoftItem(item), 
				holder.download_btn, 
				holder.download_progress, 
				listener, 
				MyApp.getInstance().getResources().getColor(R.color.common_black), 
				R.drawable.download_btn_bg);
		
		holder.gamePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context must be an Activity, or this cast throws when the icon is tapped.
				IntentManager.goGameDetail((Activity)context, item.getGameId(),item.getGameName());
			}
		});
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Returns 0 until a list is supplied, so getItem and getView are not reached while data is
		// null.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class GameViewHolder extends BaseViewHolder{

		public GameViewHolder(View view) {
			super(view);
		}

		@ViewInject(R.id.gamePic)
		ImageView gamePic;
		
		@ViewInject(R.id.position)
		TextView position;
		
		@ViewInject(R.id.gameName)
		TextView gameName;
		
		@ViewInject(R.id.download_progress)
		ProgressBar download_progress;
		
		@ViewInject(R.id.download_btn)
		TextView download_btn;
		
		@ViewInject(R.id.gameTypeSize)
		TextView gameTypeSize;
		
		@ViewInject(R.id.weekDownCount)
		TextView weekDownCount;
		
		@ViewInject(R.id.gift)
		ImageView gift;
		
	}
	
	private GameViewHolder findHolder(String gameId){
		GameViewHolder vh = null;
		// Iterating a synchronizedMap needs a lock on the map itself. The scan returns the first
		// holder mapped to gameId, or null when no bound row shows that game.
		synchronized (map) {
			Set<Entry<GameViewHolder, String>> set = map.entrySet();
			Iterator<Entry<GameViewHolder, String>> i = set.iterator();
			while(i.hasNext()){
				Entry<GameViewHolder, String> entry = i.next();
				String id = entry.getValue();
				if(id.equals(gameId)){
					vh = entry.getKey();
					break;
				}
			}
		}
		return vh;
	}

	public void notifyDataSetChanged(List<GameItem> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	public boolean isShowPosition() {
		return showPosition;
	}

	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	@Override
	public void onDownLoadNotify(final DownLoadFile item) {
		final GameViewHolder vh = findHolder(item.getSoftId());
		// A null holder means the game is on no bound row, so the update is dropped.
		if(vh != null){
			// Posted so that the view changes run on MyApp.handler's thread, not on the thread
			// that delivered the notification.
			MyApp.handler.post(new Runnable() {
				
				@Override
				public void run() {
					String state = item.getState();
					// While paused, the button shows the percentage instead of the state, so 42
					// becomes "42%". The progress bar is set in either case.
					if(state.equals("暂停")){
						vh.download_btn.setTextColor(Color.BLACK);
						vh.download_btn.setText(item.getProgresspercentage() + "%");
					}else{
						vh.download_btn.setTextColor(Color.BLACK);
						vh.download_btn.setText(state);
					}
					vh.download_progress.setProgress(item.getProgresspercentage());
				}
			});

		}
		
	}
}
