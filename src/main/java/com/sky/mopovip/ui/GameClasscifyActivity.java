/*
 * Shows a paged, pull-to-refresh list of games filtered by category and ranking, with per-row
 * download buttons that follow download progress. Every load goes through search(), which starts a
 * SearchTask that posts searchParams and hands the parsed rows to onPostExecute. That method
 * decides whether to replace or append, advances pageNo and sets isLastPage. Grid picks, sort
 * picks and pull-to-refresh all reset pageNo to 1 before searching, while reaching the last row
 * asks for the next page. The list adapter is registered with MyDownloadManager in onCreate,
 * unregistered in onDestroy, and maps bound rows to game ids so progress updates can find their
 * row.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.common.ParamField;
import com.sky.common.TransFormUtil;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.adapter.GamesClassifyAdapter;
import com.sky.mopovip.ui.holder.ClassifyTabHolder;
import com.sky.mopovip.ui.holder.ClassifyTabHolder.OnClassifyTabClickListener;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovip.ui.holder.SearchHeadHolder;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameClasscifyActivity extends Activity{
	
	private PullToRefreshListView pullToRefreshListView;
	public static final String intentKey_goBackBtn="goBackBtn";//若传递这个参数且值为true，则显示搜索头里的返回按钮

	/**
	 * Shared query state read by every SearchTask: it starts at page 1 with 12 rows per page and
	 * rank "0", and pageNo is advanced only in onPostExecute after a full page.
	 */
	private SearchParams searchParams=new SearchParams(1, 12, "全部", "0");
	
	/**
	 * Set from each successful response: true when fewer than pageSize rows came back, which stops
	 * onLastItemVisible from requesting more.
	 */
	private boolean isLastPage=false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the download manager stops calling back into
		// this adapter once the activity is gone.
		MyDownloadManager.getInstance(this).unRegisterOnDownLoadListener(pullToReFreshListAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_activity2);
		
		searchHead=findViewById(R.id.searchHead);
		new SearchHeadHolder(this, searchHead);
		
		if(getIntent().getBooleanExtra(intentKey_goBackBtn, false)){
			searchHead.findViewById(R.id.back).setVisibility(View.VISIBLE);
		}
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		pullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				// Update the LastUpdatedLabel
				GameClasscifyActivity.this.pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Without this check, every scroll to the bottom after the final page would
				// request that page again, since pageNo is not advanced on a short page.
				if(!isLastPage){
					search();
				}
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Resetting to page 1 makes onPostExecute replace the list rather than append to
				// it.
				GameClasscifyActivity.this.searchParams.pageNo=1;
				
				search();
			}
		});
		
		final ListView actualListView = pullToRefreshListView.getRefreshableView();
		
		registerForContextMenu(actualListView);
		
		pullToReFreshListAdapter=new PullToReFreshListAdapter();
		
		// The adapter receives download progress so it can update visible rows, until onDestroy.
		MyDownloadManager.getInstance(this).registerOnDownLoadListener(pullToReFreshListAdapter);
		
		actualListView.setAdapter(pullToReFreshListAdapter);
		
		// The first load runs before the tab and filter views are wired and uses the default
		// searchParams.
		search();
		
		tabLayout=findViewById(R.id.tab);
		sortLay=(RadioGroup) findViewById(R.id.sortLay);
		gridView=(GridView) findViewById(R.id.gridView);
		shadow=findViewById(R.id.shadow);
		
		tabHolder=new ClassifyTabHolder(tabLayout);
		
		tabHolder.setListener(new OnClassifyTabClickListener() {
			@Override
			public void onClassifyTabClick(String id) {
				// Tab "1" toggles the category grid and tab "2" toggles the sort choices; each
				// closes the other panel first so only one is open at a time, and any other id
				// closes both.
				if("1".equals(id)){
					hide(sortLay);
					if( isShowing(gridView) ){
						hide(gridView);
					}else{
						show(gridView);
					}
				}else if("2".equals(id)){
					hide(gridView);
					if( isShowing(sortLay) ){
						hide(sortLay);
					}else{
						show(sortLay);
					}
				}else{
					hide();
				}
			}
		});
		
		sortLay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio button to rankId "0", "1" or "2"; an unknown id falls
				// back to "0".
				switch (checkedId) {
				case R.id.rb1:
					searchParams.rankId="0";
					break;
				case R.id.rb2:
					searchParams.rankId="1";
					break;
				case R.id.rb3:
					searchParams.rankId="2";
					break;
				default:
					searchParams.rankId="0";
				}
				hide();
				searchParams.pageNo=1;
				// The rows are cleared and the list scrolled to the top before searching, so old
				// results are not shown under the new filter.
				pullToReFreshListAdapter.clear();
				actualListView.setSelection(0);
				search();
			}
		});
		
		final GamesClassifyAdapter gridAdapter=new GamesClassifyAdapter(this);
		
		gridView.setAdapter(gridAdapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// The grid position, as a string, is the key into ConstantValue.CLASSIFY, and the
				// value found there becomes the type filter sent with the search.
				String key=new Integer(position).toString();
				String type=ConstantValue.CLASSIFY.get(key);
				
				searchParams.type=type;
				
				gridAdapter.setDefaultValue(position);
				gridAdapter.notifyDataSetChanged();
				hide();
				searchParams.pageNo=1;
				pullToReFreshListAdapter.clear();
				actualListView.setSelection(0);
				search();
			}
		});
		
		shadow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	
	private View searchHead;
	private RadioGroup sortLay;
	private View tabLayout;
	private View shadow;
	private GridView gridView;
	private  ClassifyTabHolder tabHolder;
	
	/**
	 * Closes both drop-down panels and resets the tab bar through tabHolder.resetLayout().
	 */
	protected void hide(){
		hide(gridView);
		hide(sortLay);
		
		tabHolder.resetLayout();
	}
	
	private boolean isShowing(View view){
		return view.getVisibility()==View.VISIBLE;
	}
	
	private void hide(View view){
		if(isShowing(view)){
			// Only acts on a visible panel; the animation is given the view's current height, and
			// the shadow overlay is hidden along with the panel.
			Animation anim=new DropDownAnim(view, view.getHeight(), false);
			anim.setDuration(330);
			anim.start();
			
			view.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
		}
	}
	
	private void show(View view){
		if(!isShowing(view)){
			// The shadow overlay is shown too, and its click handler closes the panels again.
			Animation anim=new DropDownAnim(view, view.getHeight(), true);
			anim.setDuration(330);
			anim.start();
			
			view.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
		}
	}
	
	PullToReFreshListAdapter pullToReFreshListAdapter;
	
	private void search(){
		// A new task is made for each call, since an AsyncTask instance can be executed only once.
		new SearchTask().execute();
	}
	
	//分页
	class SearchParams{
		@ParamField
		Integer pageNo,pageSize;
		
		@ParamField
		String type,rankId;
		
		public SearchParams(Integer pageNo,Integer pageSize,String type,String rankId){
			this.pageNo=pageNo;
			this.pageSize=pageSize;
			this.type=type;
			this.rankId=rankId;
		}
	}
	
	class SearchTask extends AsyncTask<Void, Void, List<GameItem>>{
		private static final String api="indexGame/getSearchGameByParam";
		@Override
		protected List<GameItem> doInBackground(Void... params) {
			List<NameValuePair> list=TransFormUtil.Pojo2NVP(searchParams);
			List<GameItem> giList=null;
			try {
				String url="http://www.gameserver.example/gameserver/"+api;
				org.json.JSONObject result =MyHttpClient.executePost(url, list);
				// Any flag other than "true" leaves giList null, so onPostExecute treats it like a
				// network or parse failure; a missing key throws and ends the same way.
				boolean success=result.getString("flag").equals("true");
				if(success){
					org.json.JSONObject searchResult=result.getJSONObject("result");
					
					JSONArray rows = searchResult.getJSONArray("results");
					
					giList=new ArrayList<GameItem>();
					
					if(rows!=null)
					for(int i=0;i<rows.length();i++){
						org.json.JSONObject row=rows.getJSONObject(i);
						// Each row is turned back into JSON text and mapped onto GameItem with
						// Gson, and null results are skipped.
						GameItem gi=new Gson().fromJson(row.toString(), GameItem.class);
						if(gi!=null)
						giList.add(gi);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SearchTask", ExceptionUtils.getFullStackTrace(e));
				// Null signals failure to onPostExecute, which then leaves pageNo unchanged, so
				// the next attempt asks for the same page.
				giList=null;
			} 
			return giList;
		}
		
		@Override
		protected void onPostExecute(List<GameItem> result) {
			
			if(result==null){
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
			}else{
				
				// Append is decided before pageNo changes: page 1 replaces the list, and later
				// pages add to it.
				boolean append=GameClasscifyActivity.this.searchParams.pageNo>1;
				// A full page means more may follow. With pageSize 12, page 1 returns 12 rows, so
				// pageNo becomes 2; page 2 returns 5 rows, so isLastPage becomes true and pageNo
				// stays 2.
				boolean isMoreRemaind=GameClasscifyActivity.this.searchParams.pageSize==result.size();
				isLastPage=!isMoreRemaind;
				
				if(!isMoreRemaind){
					Toast.makeText(GameClasscifyActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
					// Switches the list to pull-from-start only, so the pull gesture at the end of
					// the list is no longer offered.
					pullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}else{
					GameClasscifyActivity.this.searchParams.pageNo++;
				}
				
				if(append){
					pullToReFreshListAdapter.add(result);
				}else{
					pullToReFreshListAdapter.clear();
					pullToReFreshListAdapter.add(result);
				}
				
				if(searchParams.pageNo<=1&&result.size()==0){
					//首次搜索为空
					pullToReFreshListAdapter.clear();
				}
				
				pullToReFreshListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				
				super.onPostExecute(result);
			}
		}
	}
	
	class PullToReFreshListAdapter extends BaseAdapter implements OnDownLoadListener{

		/**
		 * clear() and add() do not notify the list view; onPostExecute calls notifyDataSetChanged
		 * after using them.
		 */
		private List<GameItem> itemList=new ArrayList<GameItem>(0);
		
		public void clear(){
			itemList.clear();
		}
		
		public void add(List<GameItem> itemList){
			this.itemList.addAll(itemList);
		}
		
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public GameItem getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Maps each view holder to the game id it last displayed. A recycled holder is put again
		 * with its new id in getView, so the map follows which row shows which game, and
		 * findHolder locks it while iterating.
		 */
		private Map<GameViewHolder, String> map = Collections.synchronizedMap(new HashMap<GameViewHolder, String>());

		/**
		 * Shows the default game logo for an empty or failed image URI, and caches loaded images
		 * in memory and on disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_game_logo_default)
				.showImageOnFail(R.drawable.ic_game_logo_default).cacheInMemory(true).cacheOnDisk(true).build();
		
		public class GameViewHolder extends BaseViewHolder{
			public GameViewHolder(View itemView) {
				super(itemView);
			}
			
			@ViewInject(R.id.position)
			TextView position;
			
			@ViewInject(R.id.gameName)
			TextView gameName;
			
			@ViewInject(R.id.weekDownCount)
			TextView weekDownCount;
			
			@ViewInject(R.id.gift)
			ImageView gift;
			
			@ViewInject(R.id.gamePic)
			ImageView gamePic;
			
			@ViewInject(R.id.gameTypeSize)
			TextView gameTypeSize;
			
			@ViewInject(R.id.download_btn)
			TextView download_btn;
			
			@ViewInject(R.id.download_progress)
			ProgressBar download_progress;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GameItem item=getItem(position);
			GameViewHolder holder;
			// A new row is inflated and tagged with its holder only when no recycled view is
			// given; otherwise the tagged holder is reused.
			if(convertView==null){
				convertView=View.inflate(GameClasscifyActivity.this, R.layout.game_item, null);
				holder=new GameViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(GameViewHolder)convertView.getTag();
			}
			
			map.put(holder, item.getGameId());
			
			// Goes through the local ImageLoader wrapper, which rewrites the path before loading.
			ImageLoader.getInstance().displayImage(item.getGamePic(), holder.gamePic, options);
			
			holder.gift.setVisibility(item.getGiftCount()>0?View.VISIBLE:View.GONE);
			
			holder.gameName.setText(item.getGameName());
			holder.gameTypeSize.setText(item.getType()+" "+item.getSize());
			holder.weekDownCount.setText("下载"+item.getDownCount()+"次");
			
			// Sets up the download button and progress bar for this game from its SoftItem form.
			DownLoadClickListener.initDownLoadLay(GameClasscifyActivity.this, GameItem.toSoftItem(item),
	                holder.download_btn, holder.download_progress, new DownLoadClickListener(false,6),
	                MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg);
			
			holder.gamePic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentManager.goGameDetail(GameClasscifyActivity.this, item.getGameId(), item.getGameName());
				}
			});
			
			return convertView;
		}
		
		private GameViewHolder findHolder(String softId){
			// Iterating a synchronized map needs the map's own lock. The method returns the first
			// holder bound to this id, or null when no bound row shows the game.
			synchronized (map) {
				Set<Entry<GameViewHolder, String>> ent = map.entrySet();
				Iterator<Entry<GameViewHolder, String>> iterator = ent.iterator();
				while (iterator.hasNext()) {
					Entry<GameViewHolder, String> next = iterator.next();
					String gameId = next.getValue();
					if (gameId.equals(softId)) {
						return next.getKey();
					}
				}
			}
			return null;
		}

		@Override
		public void onDownLoadNotify(final DownLoadFile item) {
			// Notifications for games with no bound row are ignored.
			final GameViewHolder vh = findHolder(item.getSoftId());
			if (vh != null) {
				// View changes are posted to MyApp.handler rather than made directly in this
				// callback.
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						String state = item.getState();
						// For the state "暂停" the button shows the percentage, and any other state
						// text is shown as it is; the progress bar is updated in both cases.
						if (state.equals("暂停")) {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(item.getProgresspercentage() + "%");
						} else {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(state);
						}
						vh.download_progress.setProgress(item.getProgresspercentage());
					}
				});
			}
		}
	}
	
}
