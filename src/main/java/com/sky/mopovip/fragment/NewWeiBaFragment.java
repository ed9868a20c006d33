/*
 * Loads the user's followed games from the server, turns them into a horizontal row of choice
 * buttons in a list header, and shows a paged forum list for whichever button is selected.
 * initFragment fetches the games on the core thread pool and then, on the main handler, builds the
 * header (initTopRootView) and the pull-to-refresh list (initForumListView); the list clicks the
 * "all" button to trigger the first forum load. Each SoftItem keeps its own forum list and page
 * number, and currentSoftItem decides which ids the fetch, refresh and load-more calls send.
 * Following or unfollowing a game goes through attentionGame, which updates the header and list
 * only after the server reports success.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.WeibaListAdapter;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.floatwindow.ZmWindowManager;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.EditForumActivity;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.GiftsHomeActivity;
import com.sky.mopovip.MainTabBaseFragmentActivity;
import com.sky.mopovip.SearchFriendsActivity;
import com.sky.mopovip.SearchFriendsByConditionActivity;
import com.sky.mopovip.SearchGameActivity;
import com.sky.mopovip.SearchGamesActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.UnionActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewWeiBaFragment extends BaseFragment implements
		AbsListView.OnScrollListener {
	private final String TAG = "NewWeiBaFragment";
	/**
	 * Request code passed when starting the game search; the result is handled in
	 * onActivityResult, which switches on the result code.
	 */
	public final static int ADD_GAME = 0;
	/**
	 * Only one of these two header bars is visible at a time: the all-games choice shows
	 * weiba_head_bottom_lay, and a single game choice shows weiba_one_game_head_bottom_lay.
	 */
	private LinearLayout weiba_head_bottom_lay, weiba_one_game_head_bottom_lay;
	private LinearLayout zhaoyouxi_lay, add_friend_lay;
	private LinearLayout libao_lay, gonglue_lay;
	private LinearLayout wanban_lay, quanzi_lay;
	private LinearLayout qiulibao_lay, qushangcheng_lay;
	
	
	/**
	 * The two count views are filled from the selected game when its button is clicked;
	 * gengduohuati_tv opens the forum screen for currentSoftItem.
	 */
	TextView attentionCount_tv,forumCount_tv,gengduohuati_tv;
	
	
	
	/**
	 * Inflated once in initView and attached as the ListView header in initForumListView.
	 */
	View topRootView;
	/**
	 * Children are kept in a fixed order: the all button, one button per game, then the add button
	 * last. attentionGame depends on the add button being last when it inserts at
	 * getChildCount()-1.
	 */
	private LinearLayout topRootViewLL;
	private HorizontalScrollView mHorizontalScrollView;
	
	/**
	 * Stays empty until the game list loads; initForumListView then adds the pull-to-refresh view
	 * to it.
	 */
	RelativeLayout relativelayout;
	RelativeLayout net_err_lay;
	Button fail_btn;
	ProgressBar loading_progressBar;
	private View rootview;
	/**
	 * Assigned in onAttach; onCreate inflates with it, so it must be set before onCreate runs.
	 */
	private Context mContext;

	/**
	 * Set in onPause; onResume refreshes the list when more than five minutes (300000 ms) have
	 * passed since this time.
	 */
	long leaveTime = System.currentTimeMillis();

	private MyPullToRefreshView mPullListView;
	private ListView lv;
	public WeibaListAdapter adapter;

	/**
	 * Id of the pseudo item that stands for all games; comparing getId() against it picks the
	 * comma-joined id list instead of a single game id.
	 */
	final String allTagSoftItemId = "0";
	
	/**
	 * Null until the first button click, which initForumListView triggers through performClick.
	 * After that it is changed by button clicks and by attentionGame.
	 */
	SoftItem currentSoftItem;
	
	ChooseBtnViewHolder chooseAllGameBtnViewHolder;
	/**
	 * Holds the forum list and page number for the all-games view, just as each real SoftItem does
	 * for its own game.
	 */
	SoftItem allTagSoftItem = SoftItem.getInstance(allTagSoftItemId);
	/**
	 * Empty list given to the adapter when no forum data is available, so the adapter never
	 * receives null.
	 */
	List<ForumItem> list_null = new ArrayList<ForumItem>();
	/**
	 * Keyed by "all" for the all button and by getId() for each game button. Click handlers walk
	 * its values to hide every choice marker before showing one, so it is cleared whenever the
	 * header is rebuilt.
	 */
	Map<String, ChooseBtnViewHolder> ChooseBtnViewHoldermap = new HashMap<String, NewWeiBaFragment.ChooseBtnViewHolder>();
	
	private ImageView add_game_iv;
	
	
	/**
	 * Views are built here rather than in onCreateView, which only returns rootview; this relies
	 * on onAttach having already set mContext.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootview = View.inflate(mContext, R.layout.weiba_fragment, null);
		initView();
		initFragment();
	}

	private List<SoftItem> list;
	/**
	 * Sent as pageSize on every forum page request.
	 */
	int PAGESIZE = 6;
	
	/**
	 * Also called by fail_btn for a retry. The network call runs on the core pool, and all view
	 * changes are posted back to the main handler. A null game list shows the error layout, while
	 * an empty but non-null list still builds the header and forum list.
	 */
	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				list = getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							initTopRootView();
							initForumListView();
							// beginTime was last set by onResume or getListData, so the logged
							// value spans from that point to the moment the UI is ready.
							endTime = System.currentTimeMillis();
							Log.e(TAG, "time_passed--Millis->" + (endTime - beginTime));
						}
					}
				});
			}
		});
	}

	

	/**
	 * Rebuilds every header button from the game list and requires list to be non-null. It runs on
	 * the first load and again inside RefreshDataTask, so it starts by removing the old views and
	 * holders.
	 */
	public void initTopRootView() {
		topRootViewLL.removeAllViews();
		ChooseBtnViewHoldermap.clear();
		View weiba_allgame_btn_lay = View.inflate(mContext, R.layout.weiba_allgame_btn_lay, null);
		chooseAllGameBtnViewHolder = new ChooseBtnViewHolder();
		chooseAllGameBtnViewHolder.itembody = (RelativeLayout) weiba_allgame_btn_lay.findViewById(R.id.itembody);
		// The holder is stored as the view's tag so the click handler can get it back from the
		// clicked view.
		chooseAllGameBtnViewHolder.itembody.setTag(chooseAllGameBtnViewHolder);
		chooseAllGameBtnViewHolder.iv = (ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv1);
		//init 4 icons
		chooseAllGameBtnViewHolder.iv2 = (ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv2);
		chooseAllGameBtnViewHolder.iv3 = (ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv3);
		chooseAllGameBtnViewHolder.iv4 = (ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv4);
		
		chooseAllGameBtnViewHolder.choose_iv = (ImageView) weiba_allgame_btn_lay.findViewById(R.id.choose_iv);
		ChooseBtnViewHoldermap.put("all", chooseAllGameBtnViewHolder);
		
		chooseAllGameBtnViewHolder.itembody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A visible choice marker means the button is already selected, so a repeated
				// click does nothing and causes no refetch.
				ChooseBtnViewHolder vh = (ChooseBtnViewHolder) v.getTag();
				if(vh.choose_iv.getVisibility()!=View.VISIBLE){
					//refresh list
					if(weiba_head_bottom_lay.getVisibility()==View.GONE)weiba_head_bottom_lay.setVisibility(View.VISIBLE);
					if(weiba_one_game_head_bottom_lay.getVisibility()==View.VISIBLE)weiba_one_game_head_bottom_lay.setVisibility(View.GONE);
					// Resets the load-more state so scroll loading works again for the new
					// selection.
					mPullListView.resetHasMoreData();
					currentSoftItem = allTagSoftItem;
					// Hides every marker first, so exactly one button shows as selected after the
					// next line.
					for(ChooseBtnViewHolder holder:ChooseBtnViewHoldermap.values()){
						if(holder.choose_iv.getVisibility()==View.VISIBLE)holder.choose_iv.setVisibility(View.GONE);
					}
					vh.choose_iv.setVisibility(View.VISIBLE);
					
					getListDataByTag(currentSoftItem);
					// Jumps back to the header after switching data sets.
					lv.setSelection(0);
				}
			}
		});
		
		topRootViewLL.addView(weiba_allgame_btn_lay);

		// clearForumList is called on the all item and on each game before the header is rebuilt.
		// getListDataByTag fetches from the network only when getForumList() is null.
		allTagSoftItem.clearForumList();
		for (int i = 0; i < list.size(); i++) {
			SoftItem softItem = list.get(i);
			softItem.clearForumList();
			 
			 View weiba_one_game_btn_lay = initWeiba_one_game_btn_lay(i,softItem);
			// Only the first game gets the corner marker; it also gets no long-click in
			// initWeiba_one_game_btn_lay.
			if(i==0){
				View corner_iv = weiba_one_game_btn_lay.findViewById(R.id.corner_iv);
				corner_iv.setVisibility(View.VISIBLE);
			}
			topRootViewLL.addView(weiba_one_game_btn_lay);
		}
		// Shows up to four game icons inside the all button.
		initAllGameLayIcons(mContext,list,chooseAllGameBtnViewHolder);
		
		// The trailing add button reuses the one-game layout. Its image is given the id
		// R.id.add_game, which routes clicks through onClick to the game search.
		View weiba_one_game_btn_lay = View.inflate(mContext, R.layout.weiba_one_game_btn_lay, null);
		 add_game_iv = (ImageView) weiba_one_game_btn_lay.findViewById(R.id.iv);
		add_game_iv.setId(R.id.add_game);
		add_game_iv.setOnClickListener(this);
		add_game_iv.setBackgroundResource(R.drawable.add_attention);
		topRootViewLL.addView(weiba_one_game_btn_lay);
	}

	
	
	
	
	/**
	 * Maps list positions 0 to 3 onto iv, iv2, iv3 and iv4, and ignores games past the fourth. For
	 * example, a list of two games loads iv and makes iv2 visible and loads it, while iv3 and iv4
	 * keep their current visibility. It is static so attentionGame can redraw the icons after
	 * adding a game; mContext must be an Activity because of the cast.
	 */
	public static void initAllGameLayIcons(Context mContext,List<SoftItem> list,ChooseBtnViewHolder chooseAllGameBtnViewHolder) {
		for (int i = 0; i < list.size(); i++) {
			SoftItem softItem = list.get(i);
			switch (i) {
			case 0:
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
								144, softItem.getPic()), chooseAllGameBtnViewHolder.iv, false, 144, 144, false);
				break;
			case 1:
				chooseAllGameBtnViewHolder.iv2.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
								144, softItem.getPic()), chooseAllGameBtnViewHolder.iv2, false, 144, 144, false);
				break;
			case 2:
				chooseAllGameBtnViewHolder.iv3.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
								144, softItem.getPic()), chooseAllGameBtnViewHolder.iv3, false, 144, 144, false);
				break;
			case 3:
				chooseAllGameBtnViewHolder.iv4.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
								144, softItem.getPic()), chooseAllGameBtnViewHolder.iv4, false, 144, 144, false);
				break;

			default:
				break;
			}
			
			
			
			
		}
		
	}

	/**
	 * Pull-down runs RefreshDataTask (game list plus page 1) and pull-up runs GetDataTask (next
	 * page). The adapter starts with the empty list, and the header is added before setAdapter,
	 * which older ListView versions require. The final performClick on the all button is what
	 * starts the first forum fetch.
	 */
	private void initForumListView() {
		mPullListView = new MyPullToRefreshView(mContext);
		relativelayout.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnScrollListener(this);
		lv = mPullListView.getRefreshableView();
		
		lv.setHeaderDividersEnabled(false);
		lv.setDivider(null);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new RefreshDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}

				});
		LoadingLayout.setLastUpdateTime(mPullListView);
		
		try{
			//init listview
			adapter = new WeibaListAdapter(list_null, lv, getActivity(),null);
			lv.addHeaderView(topRootView);
			lv.setAdapter(adapter);
			chooseAllGameBtnViewHolder.itembody.performClick();
		}catch (Exception e) {
		}
		
	}

	

	/**
	 * Builds one game button. The holder is stored as the tag of the layout root, and the click
	 * handlers reach it through getParent().getParent(), so iv must sit exactly two levels below
	 * that root. The position i only controls whether a long-click is installed.
	 */
	public View initWeiba_one_game_btn_lay(int i,SoftItem softItem) {
		View weiba_one_game_btn_lay = View.inflate(mContext, R.layout.weiba_one_game_btn_lay, null);
		ChooseBtnViewHolder vh = new ChooseBtnViewHolder();
		vh.item = softItem;
		vh.choose_iv = (ImageView) weiba_one_game_btn_lay.findViewById(R.id.choose_iv);
		vh.iv = (ImageView) weiba_one_game_btn_lay.findViewById(R.id.iv);
		vh.game_name_tv = (TextView) weiba_one_game_btn_lay.findViewById(R.id.game_name_tv);
		vh.game_name_tv.setText(softItem.getName());
		
		vh.iv.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				ChooseBtnViewHolder vh = (ChooseBtnViewHolder) ((View) (v.getParent()
						.getParent())).getTag();
				 // currentSoftItem is updated even when this button is already selected; in that
				 // case nothing else changes.
				 currentSoftItem = vh.item;
				if(vh.choose_iv.getVisibility()!=View.VISIBLE){
					//refresh list
					if(weiba_head_bottom_lay.getVisibility()==View.VISIBLE)weiba_head_bottom_lay.setVisibility(View.GONE);
					if(weiba_one_game_head_bottom_lay.getVisibility()==View.GONE)weiba_one_game_head_bottom_lay.setVisibility(View.VISIBLE);
					attentionCount_tv.setText(currentSoftItem.getAttentionCount());
					forumCount_tv.setText(currentSoftItem.getForumCount());
					
					mPullListView.resetHasMoreData();
					for(ChooseBtnViewHolder holder:ChooseBtnViewHoldermap.values()){
						if(holder.choose_iv.getVisibility()==View.VISIBLE)holder.choose_iv.setVisibility(View.GONE);
					}
					vh.choose_iv.setVisibility(View.VISIBLE);
					getListDataByTag(currentSoftItem);
					lv.setSelection(0);
					
				}
			}
		});
		
		// The first game (position 0) cannot be unfollowed from here. Every other button opens a
		// confirmation dialog on long-press.
		if(i==0){
			vh.iv.setOnLongClickListener(null);
		}else{
			vh.iv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final ChooseBtnViewHolder vh = (ChooseBtnViewHolder) ((View) (v.getParent().getParent()))
							.getTag();
					
					final AlertDialog ad = new AlertDialog.Builder(mContext).create();
					
					View view = View.inflate(mContext, R.layout.my_alert_dialog_2btn, null);
					((TextView)view.findViewById(R.id.title_tv)).setText("温馨提示");
					((TextView)view.findViewById(R.id.msg_tv)).setText("确定取消关注吗？");
					TextView negative_btn = ((TextView)view.findViewById(R.id.negative_btn));
					negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					TextView positive_btn = ((TextView)view.findViewById(R.id.positive_btn));
					positive_btn.setText("确定");
					positive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
							// A progress dialog is shown while attentionGame runs on the pool and
							// is dismissed after the request returns. attentionGame flips the
							// item's follow state only when the server reports success.
							ToolUtils.showpd(mContext);
							
								MyApp.getInstance().coreThreadPool.execute(new Runnable() {
									@Override
									public void run() {
										attentionGame(softItem);
										ToolUtils.dismissDialog();
									}
								});
						}
					});
					ad.show();
					// Set after show() because AlertDialog installs its own layout when it is
					// first shown, which would replace content set earlier.
					ad.setContentView(view);
					return true;
				}
			});
		}
		
		
		weiba_one_game_btn_lay.setTag(vh);
		// Registered under getId(), the same key the all-button handler and RefreshDataTask walk
		// or look up.
		ChooseBtnViewHoldermap.put(softItem.getId(), vh);
		
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						144, softItem.getPic()), vh.iv, false, 144, 144, false);
		
		return weiba_one_game_btn_lay;
	}
	
	
	
	
	
	
	
	
	/**
	 * Chooses the ids (the comma list for the all item, otherwise the game id). A cached forum
	 * list is shown at once; if there is none, the item's page number is reset, the first page is
	 * fetched on the pool behind a progress dialog, and the result is stored on the item before
	 * the adapter gets it. A failed fetch leaves getForumList() null, so the next selection tries
	 * again.
	 */
	public void getListDataByTag(final SoftItem softItem){
		final String ids;
		if(softItem.getId().equals(allTagSoftItemId)){
			ids = getAllGameId();
		}else{
			ids = softItem.getGameId();
		}
		
		if(softItem.getForumList()==null){
			ToolUtils.showpd(mContext);
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					softItem.resetCurrentPageNo();
					softItem.setForumList(getListData(softItem.getPageNo(),ids));
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							ToolUtils.dismissDialog();
							if (softItem.getForumList()==null) {
								adapter.setData(list_null);
							}else{
								adapter.setData(softItem.getForumList());
							}
						}
					});
				}
			});
		}else{
			adapter.setData(softItem.getForumList());
		}
	}
	
	/**
	 * Builds "0" followed by each game's getId(); for example, games with ids 12 and 34 give
	 * "0,12,34". It returns null when the game list has not loaded.
	 */
	public String getAllGameId(){
		String ids = null;
		if(list!=null){
			ids="0";
			for(SoftItem item:list){
				ids+=","+item.getId();
			}
		}
		return ids;
	}
	
	
	
	
	
	
	/**
	 * Dispatches clicks for all header areas, the add button and the retry button by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_game:
			startActivityForResult(SearchGameActivity.getStartIntent(mContext,null,null), ADD_GAME);
			break;
		case R.id.neck_edit_btn:
			String ids;
			// The edit screen receives "0" for the all view rather than the full id list that
			// fetches send.
			if(currentSoftItem.getId().equals(allTagSoftItemId)){
				ids = "0";
			}else{
				ids = currentSoftItem.getGameId();
			}
			startActivityForResult(EditForumActivity.getStartIntent(mContext, "weiba",ids ,null), 13453);
			break;
		case R.id.fail_btn:
			initFragment();
			break;
		case R.id.zhaoyouxi_lay:
			
			startActivity(SearchGamesActivity.getStartIntent(mContext, null, null));
			break;
		case R.id.qiulibao_lay:
			 
			startActivity(new Intent(mContext, GiftsHomeActivity.class));
			break;
		case R.id.add_friend_lay:
			 
			startActivity(new Intent(mContext, SearchFriendsActivity.class));
			break;
		case R.id.qushangcheng_lay:
			 
			mContext.startActivity(new Intent(mContext, UnionActivity.class));
			break;
		case R.id.libao_lay:
			
			startActivity(GiftsGameListActivity.getStartIntent(mContext, currentSoftItem.getGameId()));
			break;
		case R.id.gonglue_lay:
			
			startActivity(StrategyListActivity.getStartIntent(mContext, currentSoftItem.getGameId()));
			break;
		case R.id.wanban_lay:
			if(currentSoftItem!=null){
				// Only opens when the selection has both a game id and a name. The chat case below
				// joins the game chat before opening the group chat screen with mode 2.
				if(currentSoftItem.getGameId()!=null&&currentSoftItem.getName()!=null){
					startActivity(SearchFriendsByConditionActivity.getStartIntent(mContext, currentSoftItem.getGameId()));
				}
			}
			
			break;
		case R.id.quanzi_lay:
			if(currentSoftItem!=null){
				if(currentSoftItem.getGameId()!=null&&currentSoftItem.getName()!=null){
					IMChatService.joinGameChat(UserInfo.getUserInfo().getUser_id(),
							currentSoftItem.getGameId());

					Intent groupchatIntent = GroupChatActivity
							.getStartIntent(mContext, 2,
									currentSoftItem.getGameId(), currentSoftItem.getName(),currentSoftItem.getPic());
					startActivity(groupchatIntent);
				}
			}
			break;
		case R.id.gengduohuati_tv:
			startActivity(ForumNewActivity.getStartIntent(mContext, currentSoftItem.getGameId(), currentSoftItem.getName()));
			break;
		default:
			break;
		}
	}

	/**
	 * Switches on the result code. RESULT_OK carries a game picked in the search, which is
	 * followed unless it is already in the list. PUBLISHDYNAMICSUCESS carries a newly posted forum
	 * item, which is put on top of both that game's list and the all list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			String gameId = data.getStringExtra("gameId");
			if(gameId!=null){
				final SoftItem softItem = SoftItem.getItemFromCache(gameId);
				if(list.contains(softItem)){
					ToolUtils.showmsg("已经关注了此游戏");
					// Returning here skips the super.onActivityResult call at the end.
					return;
				}
				if(softItem!=null){
				// attentionGame does network work, so it runs on the pool; it posts its own UI
				// changes back to the main handler.
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							attentionGame(softItem);
						}
					});
				}
			}
			break;
			case ForumNewActivity.PUBLISHDYNAMICSUCESS:
				try{
					JSONObject resultObj = new JSONObject(data.getStringExtra("result"));
					String gameId_t = data.getStringExtra("gameId");
					ForumItem item = ForumItem.compileItem(resultObj.getJSONObject("result"));
					if(item!=null){
						SoftItem softItem = SoftItem.getInstance(gameId_t);
						softItem.addOneDataOnTop(item);
						
						allTagSoftItem.addOneDataOnTop(item);
						if(adapter!=null)adapter.notifyDataSetChanged();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pull-down refresh. It first reloads the game list and, if that succeeds, rebuilds the header
	 * on the main thread and restores the selection marker. If the selected game's holder is gone
	 * from the map, it falls back to clicking the all button. It then fetches page 1 for the
	 * current selection.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<ForumItem>> {

		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			// 重新获取标签栏数据
			List<SoftItem> templist = getListData();
			if(templist!=null){
				list = templist;
			MyApp.handler.post(new Runnable() {
				@Override
				public void run() {
					initTopRootView();
					
					if(currentSoftItem.getId().equals(allTagSoftItemId))chooseAllGameBtnViewHolder.choose_iv.setVisibility(View.VISIBLE);
					else {
						ChooseBtnViewHolder vh = ChooseBtnViewHoldermap.get(currentSoftItem.getGameId());
						if(vh!=null){
							vh.choose_iv.setVisibility(View.VISIBLE);
						}else{
							chooseAllGameBtnViewHolder.itembody.performClick();
						}
					}
					
				}
			});
			}
			String ids;
			// Ids are read from currentSoftItem on the background thread, at the moment this line
			// runs.
			if(currentSoftItem.getId().equals(allTagSoftItemId)){
				ids = getAllGameId();
			}else{
				ids = currentSoftItem.getGameId();
			}
			return getListData(1,ids);
		}

		@Override
		protected void onPostExecute(List<ForumItem> result) {
			// Only a successful fetch replaces the stored list and resets the page to 1.
			// Completing the pull and resetting has-more happen either way, so the refresh
			// indicator always stops.
			if (result != null) {
				currentSoftItem.setPageNo(1);
				currentSoftItem.setForumList(result);
				adapter.setData(result);
				adapter.notifyDataSetChanged();
				adapter.updateAllImg();
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	// 获取数据任务，线程为上拉获取更多数据
	private class GetDataTask extends AsyncTask<Void, Void, List<ForumItem>> {
		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			String ids;
			if(currentSoftItem.getId().equals(allTagSoftItemId)){
				ids = getAllGameId();
			}else{
				ids = currentSoftItem.getGameId();
			}
			return getListData(currentSoftItem.getPageNo()+1,ids);
		}

		@Override
		protected void onPostExecute(List<ForumItem> result) {
			// A failed fetch (null) leaves hasMoreData true so the user can pull again; only an
			// empty page marks the end. The page number advances only when adapter.addData returns
			// true. For example, at page 2 it requests page 3, and six items that are accepted
			// move pageNo to 3.
			boolean hasMoreData = true;
			if (result != null) {
				if (result.size() == 0) {
					hasMoreData = false;
				} else {
					if (adapter.addData(result)) {
						currentSoftItem.increaseCurrentpageNo();
						
						adapter.updateAllImg();
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}
	
	
	
	/**
	 * Fetches one forum page and returns the parsed items, an empty list if the server returned
	 * none, or null on a null response, a false flag or any exception. On null it shows the
	 * server's msg when there is one, otherwise the default message. The local list shadows the
	 * game-list field, and this method also overwrites the shared beginTime and endTime. Callers
	 * run it off the main thread.
	 */
	public List<ForumItem> getListData(int pageNum,String ids) {
		List<ForumItem> list = null;
		String errorMsg = "获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", PAGESIZE + ""));
			param.add(new BasicNameValuePair("gameId", ids));
			beginTime = System.currentTimeMillis();
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.forumapp.example/app/forum/theme/listPageForWeiba",
					param);
			
			endTime = System.currentTimeMillis();
			Log.e(TAG, "数据获取时间间隔--Millis->" + (endTime - beginTime));
			if(resultObj!=null){
				// Entries that ForumItem.compileItem turns into null are skipped, so the list can
				// be shorter than the page size without meaning the end.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<ForumItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ForumItem item = ForumItem.compileItem(obj);
							if (item != null)
								list.add(item);
						}
						endTime = System.currentTimeMillis();
						Log.e(TAG, "数据解析时间间隔--Millis->" + (endTime - beginTime));
					}
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			ToolUtils.showmsg(errorMsg);
		}
		return list;
	}
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onPause() {
		// This timestamp feeds the five-minute auto-refresh check in onResume.
		leaveTime = System.currentTimeMillis();
		ZmWindowManager.removeSmallWindow(mContext);
		super.onPause();
	}

	/**
	 * Starts the floating window service only while the main activity's first tab button is
	 * checked; any failure of the cast or lookup is ignored. It then auto-refreshes after more
	 * than 300000 ms away: leaving at time t and returning at t+301000 pulls once the list exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			MainTabBaseFragmentActivity mainActivity = ((MainTabBaseFragmentActivity) getActivity());
			if (mainActivity.tab_activity_radiogbutton1.isChecked()) {
				ZmWindowManager.onStartFloatService(mContext, this); // 启动悬浮窗服务
			} 
		} catch (Exception e) {
		}
		beginTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - leaveTime > 5 * 60 * 1000&&mPullListView!=null)
			mPullListView.doPullRefreshing(true, 0);
		if(adapter!=null)adapter.notifyDataSetChanged();
	}

	// 点击栏目项标题，返回顶部
	@Override
	public void selectTop() {
		if (lv != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				lv.setSelection(0);
			} else {
				lv.setSelection(0);
			}
			if (mPullListView != null)
				mPullListView.doPullRefreshing(true, 0);
		} 
	}
	
	
	
	/**
	 * Fetches the followed-game list. It returns null on any failure, or a list with null-compiled
	 * entries skipped. The local list shadows the field; initFragment and RefreshDataTask assign
	 * the result themselves.
	 */
	public List<SoftItem> getListData() {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.forumapp.example/app//forum/theme/loadForumGames",
					param);
			if (ToolUtils.DEBUG_ENABLED)
				Log.d(TAG, "resultObj--->"+resultObj.toString());

			if(resultObj!=null){
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<SoftItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						SoftItem item = SoftItem.compileItem(obj);
						if (item != null)
							list.add(item);
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	
	

	

	/**
	 * Called from onCreate once rootview exists. Header controls come from topRootView, and the
	 * loading, error and list container views come from rootview. Every clickable area is routed
	 * to this fragment's onClick.
	 */
	public void initView() {
		topRootView = View.inflate(mContext, R.layout.weiba_fragment_head, null);
		mHorizontalScrollView = (HorizontalScrollView) topRootView.findViewById(R.id.horizontal_lay);
		topRootViewLL = (LinearLayout) topRootView.findViewById(R.id.root);
		weiba_head_bottom_lay =  (LinearLayout) topRootView.findViewById(R.id.weiba_head_bottom_lay);
		weiba_one_game_head_bottom_lay =  (LinearLayout) topRootView.findViewById(R.id.weiba_one_game_head_bottom_lay);
		
		zhaoyouxi_lay = (LinearLayout) topRootView.findViewById(R.id.zhaoyouxi_lay);
		zhaoyouxi_lay.setOnClickListener(this);
		add_friend_lay = (LinearLayout) topRootView.findViewById(R.id.add_friend_lay);
		add_friend_lay.setOnClickListener(this);
		
		libao_lay = (LinearLayout) topRootView.findViewById(R.id.libao_lay);
		libao_lay.setOnClickListener(this);
		gonglue_lay = (LinearLayout) topRootView.findViewById(R.id.gonglue_lay);
		gonglue_lay.setOnClickListener(this);
		
		wanban_lay = (LinearLayout) topRootView.findViewById(R.id.wanban_lay);
		wanban_lay.setOnClickListener(this);
		quanzi_lay = (LinearLayout) topRootView.findViewById(R.id.quanzi_lay);
		quanzi_lay.setOnClickListener(this);
		
		 attentionCount_tv = (TextView) topRootView.findViewById(R.id.attentionCount_tv);
		 forumCount_tv = (TextView) topRootView.findViewById(R.id.forumCount_tv);
		 gengduohuati_tv = (TextView) topRootView.findViewById(R.id.gengduohuati_tv);
		 gengduohuati_tv.setOnClickListener(this);
		 
		
		qiulibao_lay = (LinearLayout) topRootView.findViewById(R.id.qiulibao_lay);
		qiulibao_lay.setOnClickListener(this);
		qushangcheng_lay = (LinearLayout) topRootView.findViewById(R.id.qushangcheng_lay);
		qushangcheng_lay.setOnClickListener(this);
		
		
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		
		relativelayout = (RelativeLayout) rootview.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
	}

	/**
	 * Returns the view already built in onCreate, so the inflater and container are not used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return rootview;
	}

	/**
	 * Timing marks shared by initFragment, onResume and getListData, used only for log output; -1
	 * until first set.
	 */
	long beginTime = -1,endTime=-1;
	
	
	
	
	
	
	
	/**
	 * Runs on a pool thread. After the server reports success it posts a main-thread toggle of the
	 * item's isAttention ("1" becomes "0", and any other value, null included, becomes "1"). A
	 * followed game gets a new button inserted before the add button, built with position 2 so it
	 * has a long-click and no corner marker. An unfollowed game is removed, the selection falls
	 * back to the all item if needed, and RefreshDataTask rebuilds the header.
	 */
	public void attentionGame(final SoftItem item){
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			param.add(new BasicNameValuePair("gameId", item.getGameId()));

			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.forumapp.example/app/gameGift/attention",
					param);

			if(resultObj!=null){
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							String oldState = item.getIsAttention();
							String newState ;
							if ("1".equals(oldState)) {
								newState = "0";
							} else {
								newState = "1";
							}
							
							item.setIsAttention(newState);
							
							if ("1".equals(item.getIsAttention())) {
								if(!list.contains(item)){
									ToolUtils.addAttentionGameSetting(item);
									topRootViewLL.addView(initWeiba_one_game_btn_lay(2,item), topRootViewLL.getChildCount()-1);
									list.add(item);
									initAllGameLayIcons(mContext, list, chooseAllGameBtnViewHolder);
								}
								
							} else {
								list.remove(item);
								ToolUtils.removeAttentionGameSetting(item);
								if(currentSoftItem.equals(item))currentSoftItem = allTagSoftItem;
								new RefreshDataTask().execute();
							}
						}
					});
					
					// A non-null result object is passed to NotificationUtils on the main thread;
					// its exceptions are caught there so the toggle already posted is unaffected.
					if(!resultObj.isNull("result")){
						final JSONObject jsonObject = resultObj.getJSONObject("result");
						if(jsonObject!=null){
							MyApp.handler.post(new Runnable() {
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
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}else{
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared holder for both button kinds: the all button fills itembody, iv, iv2 to iv4 and
	 * choose_iv, while game buttons fill item, iv, game_name_tv and choose_iv. item is therefore
	 * null for the all button.
	 */
	public class ChooseBtnViewHolder {
		SoftItem item;
		RelativeLayout itembody;
		TextView game_name_tv;
		ImageView choose_iv;
		ImageView iv,iv2,iv3,iv4;
	}




	/**
	 * Once scrolling settles or flings, a first visible position above 20 (for example 25) runs
	 * the in-animation of the floating window, and anything lower runs the out-animation.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if(view.getFirstVisiblePosition()>20)ZmWindowManager.startInAnim(mContext);
			else ZmWindowManager.startOutAnim(mContext);
		}
	}




	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * Scrolls the game row to its right end. The work is posted so widths are measured by the time
	 * it runs, and the Handler is bound to the calling thread's looper, so it must be called from
	 * the main thread. For example, 900 px of content in a 720 px view scrolls to 180; narrower
	 * content clamps to 0.
	 */
	private void scrollToEnd(){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				int offset = topRootViewLL.getMeasuredWidth()- mHorizontalScrollView.getWidth();
				if (offset < 0) {
					offset = 0;
				}
				mHorizontalScrollView.scrollTo(offset, 0);
			}
		});
	}

}
