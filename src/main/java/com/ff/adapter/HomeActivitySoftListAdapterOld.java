/*
 * Binds SoftItem rows into a ListView for SearchGameActivity, reusing inflated rows through the
 * ViewHolder that initView stores as each row's tag. getView fills a row with the static setItem
 * and then wires the action button. For a game already followed, a tap runs attentionGame on the
 * app's core thread pool; it posts to the server and, on success, flips the item's attention flag
 * and label on the main handler. For any other game, a tap hands the game id back to the calling
 * activity and finishes it. viewHolderMap lets downloadNotify find the visible row for a download
 * and update its button text and progress.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GameNewsListActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.HomeSoftItemUnionActivity;
import com.sky.mopovip.SearchGameActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.HomeGuidePopupWindow;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeActivitySoftListAdapterOld extends BaseAdapter implements View.OnClickListener{
	/**
	 * The rows shown; addData appends to this list and setData swaps in another.
	 */
	public List<SoftItem> data;
	SearchGameActivity mContext;
	ListView lv;
	/**
	 * Maps each SoftItem id to the row view most recently bound to it; because rows are recycled,
	 * an entry can point at a view now showing another item, which findHolder checks by comparing
	 * ids.
	 */
	HashMap<String,View> viewHolderMap = new HashMap<String,View>();
	/**
	 * Set by the constructor and cleared by initHolderPosition once it has measured a row.
	 */
	boolean first_home_in;
	public HomeActivitySoftListAdapterOld(List<SoftItem> data, ListView lv, SearchGameActivity mContext,boolean first_home_in) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
		this.first_home_in = first_home_in;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SoftItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final SoftItem item=getItem(position);
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder that initView stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.home_acitivity_soft_lv_item, null);
			
			// Passing this adapter as the listener routes icon taps to the list_bmp1 case of
			// onClick.
			initView(holder, convertView,this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Written on every bind, so after scrolling the latest row bound to an id replaces the
		// earlier entry.
		viewHolderMap.put(item.getId(), convertView);
		 // setItem runs first, so the label and click listener set below are the ones download_btn
		 // ends up with.
		 setItem(mContext, item, holder, new DownLoadClickListener(false));
		// "1" marks a followed game; its tap shows a progress dialog and runs attentionGame off
		// the main thread, because that method makes a blocking network call.
		if("1".equals(item.getIsAttention())){
			holder.download_btn.setText("取消关注");
			holder.download_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
						ToolUtils.showpd(mContext);
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							attentionGame(item,holder.download_btn);
							// Dismissed on the worker as soon as attentionGame returns, whether
							// the request succeeded, failed or threw.
							ToolUtils.dismissDialog();
						}
					});
					
				}
				
			});
		}else{
			holder.download_btn.setText("关注");
			// For an unfollowed game no request is made: the tap returns the game id as RESULT_OK
			// to whatever started SearchGameActivity and closes it.
			holder.download_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("gameId", item.getGameId());
					mContext.setResult(Activity.RESULT_OK,intent);
					mContext.finish();
					
				}

				});
		}
		return convertView;
	}
	/**
	 * Static so a holder can be filled without an adapter instance; mContext must be an Activity
	 * because of the cast made for the icon load.
	 */
	public static void setItem(Context mContext,SoftItem softItem ,ViewHolder holder,View.OnClickListener clickListener){
		holder.softItem=softItem;
		holder.soft_name1.setText(softItem.getName());
		holder.soft_type.setText(softItem.getType());
		holder.game_player_number.setText(" | "+softItem.getDownCount()+"人在玩");
		holder.soft_size1.setText(" | "+softItem.getSize());
		// 评分
		try {
			if(softItem.getStar()!=null){
				// The rating string is parsed and truncated toward zero, so "4.7" shows 4 stars; a
				// null string shows 3, and an unparseable one is caught and leaves the bar at
				// whatever a recycled row last showed.
				int rat=(int) Float.parseFloat(softItem.getStar());
				
				holder.comment_star1.setRating(rat);
			}else{
				holder.comment_star1.setRating(3.0f);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or "0" gift count hides the gifts layout; the null checks matter because initView
		// never assigns gifts_layout or union_layout.
		if(ToolUtils.isNull(holder.softItem.getGiftCount())||"0".equals(holder.softItem.getGiftCount())){
			
			if(holder.gifts_layout!=null)holder.gifts_layout.setVisibility(View.GONE);
		}else{
			if(holder.gifts_layout!=null)holder.gifts_layout.setVisibility(View.VISIBLE);
		}
		if(ToolUtils.isNull(holder.softItem.getSocietyCount())||"0".equals(holder.softItem.getSocietyCount())){
			if(holder.union_layout!=null)holder.union_layout.setVisibility(View.GONE);
		}else{
			if(holder.union_layout!=null)holder.union_layout.setVisibility(View.VISIBLE);
		}
		// Requests a 144 by 144 icon from the shared loader for this row's picture.
		AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,144, softItem.getPic()),
				holder.list_bmp1, false, 144,144, false);

		DownLoadClickListener.initDownLoadLay(mContext, holder.softItem, holder.download_btn,
				holder.download_progress, clickListener,MyApp.getInstance().getResources().getColor(R.color.common_black),R.drawable.download_btn_bg);
		holder.download_btn.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_black));
		// Reset so a recycled row does not keep another item's download progress until
		// downloadNotify updates it.
		holder.download_progress.setProgress(0);
	
	}
	/**
	 * Runs on a worker thread and posts gameId to the server. On flag "true" it toggles
	 * isAttention, "1" becoming "0" and any other value, null included, becoming "1". Every view
	 * change is posted to MyApp.handler because views may only be touched on the main thread. Any
	 * other flag shows the server's msg, and a null response shows the generic failure text.
	 * Exceptions, such as a missing "flag" key, are only printed.
	 */
	public void attentionGame(final SoftItem item,final TextView download_btn) {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.appserver.example/app/gameGift/attention", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// The toggle and the label change run in the same posted runnable, so state
					// and button text change together on the main thread.
					MyApp.handler.post(new Runnable(){

						@Override
						public void run() {
							
								String oldState = item.getIsAttention();
								String newState;
								if("1".equals(oldState)){
									newState= "0";
								}else{
									newState="1";
								}
								item.setIsAttention(newState);
							if("1".equals(item.getIsAttention())){
								download_btn.setText("取消关注");
							}else{
								download_btn.setText("关注");
							}
						}
						
					});
						
					// An optional "result" object goes to NotificationUtils.addReturnMethod on the
					// main thread; its exceptions are caught there, so they cannot undo the toggle
					// already posted.
					if (!resultObj.isNull("result")) {
						final JSONObject jsonObject = resultObj.getJSONObject("result");
						if (jsonObject != null) {
							MyApp.handler.post(new Runnable(){

								@Override
								public void run() {
									try {
										NotificationUtils.addReturnMethod(jsonObject, mContext);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
							});
							
						}
					}
					
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			} else {
				ToolUtils.showmsg(errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Most cases reach the row's holder by climbing three
		// parents to a LinearLayout; the icon case climbs one. Those casts depend on the row
		// layout's nesting, so changing that layout's depth breaks them.
		switch (v.getId()) {
		case R.id.forum_lay://论坛点击
			ViewHolder holderfl = (ViewHolder) ((LinearLayout)v.getParent().getParent().getParent() ).getTag();
			Intent intent = ForumNewActivity.getStartIntent(mContext, holderfl.softItem.getGameId(),holderfl.softItem.getName());
			mContext.startActivity(intent);
			break;
		case R.id.game_news_layout://资讯点击
			ViewHolder holder = (ViewHolder) ((LinearLayout)v.getParent().getParent().getParent() ).getTag();
			Intent newsIntent = GameNewsListActivity.getStartIntent(mContext,holder.softItem.getGameId());
			mContext.startActivity(newsIntent);
			break;
		case R.id.list_bmp1:
			ViewHolder holderim = (ViewHolder) ((View)v.getParent() ).getTag();
			Intent detailIntent = NewGameDetailActivity.getStartIntent(mContext, holderim.softItem.getId(), holderim.softItem.getName());
			mContext.startActivity(detailIntent);
			break;
		case R.id.gifts_layout:
			ViewHolder holderg = (ViewHolder)( (LinearLayout)v.getParent().getParent().getParent() ).getTag();
			// Same empty-count rule as setItem: a null or "0" count shows a toast instead of
			// opening the gift list.
			if(ToolUtils.isNull(holderg.softItem.getGiftCount())||"0".equals(holderg.softItem.getGiftCount())){
				ToolUtils.showmsg("该游戏暂无礼包");
			}else{
				Intent giftsIntent = GiftsGameListActivity.getStartIntent(mContext, holderg.softItem.getGameId());
				mContext.startActivity(giftsIntent);
			}
			break;
		case R.id.union_layout:
			ViewHolder holderu = (ViewHolder)( (LinearLayout)v.getParent().getParent().getParent() ).getTag();
			if(ToolUtils.isNull(holderu.softItem.getSocietyCount())||"0".equals(holderu.softItem.getSocietyCount())){
				ToolUtils.showmsg("该游戏暂无公会入驻");
			}else{
				Intent unionIntent = HomeSoftItemUnionActivity
						.getStartIntent(mContext, holderu.softItem.getName());
				mContext.startActivity(unionIntent);
			}
			break;
		case R.id.strategy_layout:
			ViewHolder holdersl = (ViewHolder)( (LinearLayout)v.getParent().getParent().getParent() ).getTag();
			Intent intentsl = StrategyListActivity.getStartIntent(mContext, holdersl.softItem.getGameId());
			mContext.startActivity(intentsl);
			break;
		default:
			break;
		
		}
		
	}
	
	/**
	 * Looks up the row's child views, gives only the icon a click listener, and stores the holder
	 * as the row's tag for reuse by getView and the position-based lookups.
	 */
	public void initView(ViewHolder holder, View convertView, View.OnClickListener clickListener) {
		holder.itembody = (RelativeLayout)convertView
				.findViewById(R.id.itembody);
		holder.download_layout = (RelativeLayout)convertView
				.findViewById(R.id.download_layout);
		holder.list_bmp1 = (ImageView) convertView
				.findViewById(R.id.list_bmp1);
		holder.list_bmp1.setOnClickListener(clickListener);
		holder.soft_name1 = (TextView) convertView
				.findViewById(R.id.soft_name1);
		holder.soft_size1 = (TextView) convertView
				.findViewById(R.id.soft_size1);
		holder.soft_type = (TextView) convertView
				.findViewById(R.id.soft_type);
		holder.game_player_number = (TextView) convertView
				.findViewById(R.id.game_player_number);
		holder.comment_star1 = (RatingBar) convertView
				.findViewById(R.id.comment_star1);
		holder.download_btn = (TextView) convertView.findViewById(R.id.download_btn);
		holder.download_progress = (ProgressBar) convertView
				.findViewById(R.id.download_progress);
		convertView.setTag(holder);
	}
	/**
	 * Calls updateImg for every visible position, first to last inclusive.
	 */
	public void updateAllImg(){
		int  firstPosition = lv.getFirstVisiblePosition();  
	 
		int lastPosition = lv.getLastVisiblePosition();  
		 
		/**遍历当前可见的所有item*/  
		for(int i = firstPosition; i <= lastPosition; i++){  
			updateImg(i);
			  
		}  	
	}
	public void updateImg(int position){
		
		// Subtracts one for a header at index 0, so position 0 returns early. Example: with first
		// visible position 3 and position 5, chilePosition is 4, showPosition is 2, and the child
		// index is 2, the third visible row.
		int chilePosition = position - 1;  
		if(chilePosition < 0) return; //头或尾 
		/**在每次获取ListView的一个item时候要和header和footer做区别，不然有可能会出现bug*/  
		int showPosition = lv.getFirstVisiblePosition() - 1;  
		chilePosition = chilePosition - showPosition;  
		View convertView = lv.getChildAt(chilePosition);  
		
		if (convertView == null || convertView.getTag() == null) {  
			return;
		}  
		
		ViewHolder holder = (ViewHolder) convertView.getTag();  
		
		
	}
	/**
	 * Synchronized so concurrent callers do not interleave. Items are appended in order unless
	 * already present by SoftItem.equals, and a duplicate inside the argument is added once. The
	 * adapter refreshes only when something was added; an empty list returns false.
	 */
	public synchronized boolean addData(final List<SoftItem> data){
		boolean hasadded=false;
		for(int i=0;i<data.size();i++){
			if(!this.data.contains(data.get(i))){
				this.data.add(data.get(i));
				hasadded=true;
			}
		}
		if(hasadded){
			notifyDataSetChanged();
		}
		return hasadded;
	}
	
	/**
	 * Static and public so setItem's callers can build and fill one; the fields below soft_type's
	 * group stay null unless assigned elsewhere.
	 */
	public static class ViewHolder {
		public SoftItem softItem;
		public RelativeLayout download_layout;
		public ImageView list_bmp1;
		public TextView soft_name1;
		public TextView soft_size1;
		public TextView soft_type;
		public TextView game_player_number;
		public RatingBar comment_star1;
		public RelativeLayout itembody;
		public TextView download_btn;
		public ProgressBar download_progress;
		public TextView open_tv;
		public ImageView arrow_down_iv;
		LinearLayout game_news_layout;
		HorizontalScrollView son_ll_layout;
		LinearLayout strategy_layout;
		LinearLayout gifts_layout;
		LinearLayout union_layout;
	}
	/**
	 * Returns the holder only while the row last registered for softID still shows that id; a row
	 * rebound to another item yields null.
	 */
	private ViewHolder findHolder(String softID) {
		View v=viewHolderMap.get(softID);
		if(v!=null){
			ViewHolder holder=(ViewHolder) v.getTag();
			if(holder!=null && holder.softItem.getId().equals(softID))return holder;
		}
		return null;
	}
	/**
	 * Static window coordinates shared with other code: x is the gifts layout's left edge and y is
	 * soft_type's top plus 3 dp, both filled by initHolderPosition.
	 */
	public static int[] positionHolder=new int[2];
	public void initHolderPosition(final HomeGuidePopupWindow.CallBack call){
		// Scrolls to position 1 and waits 200 ms for layout before measuring child 1. If that
		// child has no holder or no gifts layout, call is never invoked.
		lv.setSelection(1);
		MyApp.handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				View convertView = lv.getChildAt(1);  
				
				if (convertView == null || convertView.getTag() == null) {  
					return;
				}  
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder.gifts_layout == null) {
					return;
				}
				int[] positionHoldersoft_type=new int[2];
				int[] positionHoldergifts_layout=new int[2];
				holder.soft_type.getLocationInWindow(positionHoldersoft_type);
				holder.gifts_layout.getLocationInWindow(positionHoldergifts_layout);
				positionHolder[0]=positionHoldergifts_layout[0];
				// The y value comes from soft_type and the x value from gifts_layout; getDPsize(3)
				// converts the 3 dp offset to pixels.
				positionHolder[1]=positionHoldersoft_type[1]+MyApp.getInstance().getDPsize(3);
				// Cleared before the callback, so the callback sees the flag already false.
				first_home_in=false;
				call.callBack();
				}
			
			
		},200);
		
	}
	/**
	 * Callable from any thread, because the update is posted to the main handler. If no visible
	 * row is bound to this soft id, nothing happens. A paused state shows the percentage, and any
	 * other state shows its own text. The progress bar always takes the percentage.
	 */
	public void downloadNotify(final DownLoadFile item){
		MyApp.handler.post(new Runnable(){

			@Override
			public void run() {
		final ViewHolder vh=findHolder(item.getSoftId());
		if(vh==null)return;
		String state=item.getState();
		if (state.equals("暂停")) {
			vh.download_btn.setTextColor(Color.BLACK);
			vh.download_btn.setText(item
					.getProgresspercentage()
					+ "%");
		} else{
			vh.download_btn.setTextColor(Color.BLACK);
			vh.download_btn.setText(state);
		}
		
		vh.download_progress.setProgress(item.getProgresspercentage());
	}
		});
	}
	
	/**
	 * Replaces the list reference, so later addData calls append to the new list.
	 */
	public void  setData(List<SoftItem> list){
		this.data=list;
		notifyDataSetChanged();
	}
	
	
}
