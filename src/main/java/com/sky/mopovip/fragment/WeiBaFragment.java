/*
 * Shows a feed of forum topics for the games the user follows, with a horizontal header of game
 * buttons that filters the list. onCreate inflates the layouts, and initFragment loads the
 * followed games on MyApp's thread pool. On the main handler it then builds the header
 * (initTopRootView) and the pull-to-refresh list (initForumListView), which clicks the all-games
 * button to load the first page. Each SoftItem caches its own page number and topic list, and the
 * adapter is pointed at the cached list of the selected button. Pull-down reloads the games and
 * page one, pull-up appends the next page, and following or unfollowing a game edits the header in
 * place.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeiBaFragment extends BaseFragment implements AbsListView.OnScrollListener{
	private final String TAG="WeiBaFragment";
	/**
	 * Id of the pseudo-item that stands for all followed games; getListDataByTag, onClick and both
	 * tasks test getId().equals("0") to pick this case.
	 */
	final String allTagSoftItemId="0";
	
	/**
	 * Obtained through SoftItem.getInstance like any other game, and holds the combined topic list
	 * and page number while the all-games button is selected.
	 */
	SoftItem allTagSoftItem=SoftItem.getInstance(allTagSoftItemId);
	
	public WeibaListAdapter adapter;
	private ListView lv;
	private MyPullToRefreshView mPullListView;
	private Context mContext;
	private LinearLayout topRootViewLL;
	/**
	 * Followed games from the last successful load; null until initFragment's fetch returns, and
	 * replaced wholesale by RefreshDataTask. Header buttons are built from it in list order.
	 */
	private List<SoftItem> list;
	/**
	 * Set at construction and on each onPause; onResume compares against it to decide whether an
	 * automatic refresh is due.
	 */
	long leaveTime=System.currentTimeMillis();
	TextView attentionCount_tv,forumCount_tv;
	private ImageView add_game_iv;
	/**
	 * Shared empty list handed to the adapter when a game has no loaded topics, so the adapter is
	 * never given null.
	 */
	List<ForumItem> list_null=new ArrayList<ForumItem>();
	
	private LinearLayout weiba_head_bottom_lay;
	private LinearLayout weiba_one_game_head_bottom_lay;
	RelativeLayout relativelayout;
	
	private LinearLayout zhaoyouxi_lay;
	private LinearLayout add_friend_lay;
	
	private LinearLayout libao_lay;
	private LinearLayout gonglue_lay;
	private LinearLayout wanban_lay;
	private LinearLayout quanzi_lay;

	private LinearLayout qiulibao_lay;
	private LinearLayout qushangcheng_lay;
	
	/**
	 * Null until the first header click, which initForumListView simulates; onClick and both tasks
	 * dereference it and depend on that click having run.
	 */
	SoftItem currentSoftItem;
	ChooseBtnViewHolder chooseAllGameBtnViewHolder;
	/**
	 * Holders are keyed "all" for the all-games button and by SoftItem id for each game. The click
	 * handlers walk its values to hide every selection marker before showing one, so at most one
	 * marker is visible.
	 */
	Map<String, ChooseBtnViewHolder> ChooseBtnViewHoldermap=new HashMap<String,WeiBaFragment.ChooseBtnViewHolder>();
	TextView gengduohuati_tv;
	private HorizontalScrollView mHorizontalScrollView;
	
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	View topRootView;
	private View rootview;
	/**
	 * Topics per page sent by getListData; GetDataTask counts pages in units of this size.
	 */
	int PAGESIZE=6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach sets mContext and runs before onCreate in the fragment lifecycle, so inflation
		// here has a context. The root is built once, and onCreateView returns this same view.
		rootview = View.inflate(mContext, R.layout.weiba_fragment, null);
		initView();
		initFragment();
	}
	
	@Override
	public void initFragment() {
		uninit=false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The network fetch runs on the pool thread; the view changes are posted to MyApp.handler
		// because views may only be touched on the main thread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list=getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// getListData returns null on any failure, which shows the error panel,
						// whose fail_btn reruns initFragment. An empty list counts as success and
						// gives a header with only the all-games and add buttons.
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							initTopRootView();
							initForumListView();
							// beginTime was last set by getListData or onResume, so this logs the
							// time since that point, not since initFragment began.
							endTime=System.currentTimeMillis();
							Log.e(TAG, "time_passed--Millis->"+(endTime-beginTime));
						}
					}
				});
			}
		});
	}

	public void initTopRootView() {
		// Rebuilds the header from nothing so RefreshDataTask can call it again; the map is
		// cleared together with the views so it keeps no holders for removed buttons.
		topRootViewLL.removeAllViews();
		ChooseBtnViewHoldermap.clear();
		View weiba_allgame_btn_lay = View.inflate(mContext, R.layout.weiba_allgame_btn_lay, null);
		chooseAllGameBtnViewHolder=new ChooseBtnViewHolder();
		chooseAllGameBtnViewHolder.itembody=(RelativeLayout) weiba_allgame_btn_lay.findViewById(R.id.itembody);
		chooseAllGameBtnViewHolder.itembody.setTag(chooseAllGameBtnViewHolder);
		chooseAllGameBtnViewHolder.iv=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv1);
		chooseAllGameBtnViewHolder.iv2=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv2);
		chooseAllGameBtnViewHolder.iv3=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv3);
		chooseAllGameBtnViewHolder.iv4=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv4);
		chooseAllGameBtnViewHolder.choose_iv=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.choose_iv);
		ChooseBtnViewHoldermap.put("all", chooseAllGameBtnViewHolder);
		chooseAllGameBtnViewHolder.itembody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseBtnViewHolder vh=(ChooseBtnViewHolder) v.getTag();
				if(vh.choose_iv.getVisibility()!=View.VISIBLE){
					if(weiba_head_bottom_lay.getVisibility()==View.GONE){
						weiba_head_bottom_lay.setVisibility(View.VISIBLE);
					}
					if(weiba_one_game_head_bottom_lay.getVisibility()==View.VISIBLE){
						weiba_one_game_head_bottom_lay.setVisibility(View.GONE);
					}
					// A new selection starts paging again, so the pull-up footer must stop
					// reporting that no more data exists.
					mPullListView.resetHasMoreData();
					currentSoftItem=allTagSoftItem;
					for (Iterator iterator = ChooseBtnViewHoldermap.values().iterator(); iterator.hasNext();) {
						ChooseBtnViewHolder chooseBtnViewHolder = (ChooseBtnViewHolder) iterator.next();
						if(chooseBtnViewHolder.choose_iv.getVisibility()==View.VISIBLE){
							chooseBtnViewHolder.choose_iv.setVisibility(View.GONE);
						}
					}
					vh.choose_iv.setVisibility(View.VISIBLE);
					// Shows the cached topics or loads page one for all games, then scrolls to
					// position 0, which is the header view.
					getListDataByTag(currentSoftItem);
					lv.setSelection(0);
				}
			}
		});
		topRootViewLL.addView(weiba_allgame_btn_lay);
		
		// Clearing every cached topic list makes getListDataByTag fetch each game again the next
		// time it is selected after a rebuild.
		allTagSoftItem.clearForumList();
		View weiba_one_game_btn_lay;
		
		for(int i=0;i<list.size();i++){
			SoftItem item=list.get(i);
			item.clearForumList();
			weiba_one_game_btn_lay=initWeiba_one_game_btn_lay(i, item);
			// Only the first game button gets the corner marker; initWeiba_one_game_btn_lay also
			// disables the long-press for index 0.
			if(i==0){
				weiba_one_game_btn_lay.findViewById(R.id.corner_iv).setVisibility(View.VISIBLE);
			}
			topRootViewLL.addView(weiba_one_game_btn_lay);
		}
		initAllGameLayIcons(mContext,list, chooseAllGameBtnViewHolder);
		// The add button reuses the game-button layout and must stay the last child, because
		// attentionGame inserts new games at childCount-1.
		weiba_one_game_btn_lay=View.inflate(mContext, R.layout.weiba_one_game_btn_lay, null);
		add_game_iv=(ImageView) weiba_one_game_btn_lay.findViewById(R.id.iv);
		// Gives the image the add_game id so the fragment's onClick switch recognizes it.
		add_game_iv.setId(R.id.add_game);
		add_game_iv.setOnClickListener(this);
		add_game_iv.setBackgroundResource(R.drawable.add_attention);
		topRootViewLL.addView(weiba_one_game_btn_lay);
	}
	
	/**
	 * Fills the all-games button with the icons of the first four games in list order: index 0 to
	 * iv, 1 to iv2, 2 to iv3 and 3 to iv4. Games past the fourth add no icon. With two games only
	 * iv and iv2 receive images, and iv2 to iv4 are switched to visible only when a game fills
	 * them. mContext must be an Activity because of the cast.
	 */
	public static void initAllGameLayIcons(Context mContext,List<SoftItem> list,ChooseBtnViewHolder chooseAllGameBtnViewHolder){
		SoftItem item;
		for(int i=0;i<list.size();i++){
			item=list.get(i);
			switch (i) {
			case 0:
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,144, item.getPic()),
						chooseAllGameBtnViewHolder.iv, false,144,144,false);
				break;
			case 1:
				chooseAllGameBtnViewHolder.iv2.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,144, item.getPic()),
						chooseAllGameBtnViewHolder.iv2, false,144,144,false);
				break;
			case 2:
				chooseAllGameBtnViewHolder.iv3.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,144, item.getPic()),
						chooseAllGameBtnViewHolder.iv3, false,144,144,false);
				break;
			case 3:
				chooseAllGameBtnViewHolder.iv4.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,144, item.getPic()),
						chooseAllGameBtnViewHolder.iv4, false,144,144,false);
				break;
			default:
				break;
			}
		}
	}

	private void initForumListView() {
		// A new pull-to-refresh view is created and added into relativelayout on each successful
		// initFragment run.
		mPullListView=new MyPullToRefreshView(mContext);
		relativelayout.addView(mPullListView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnScrollListener(this);
		
		lv = mPullListView.getRefreshableView();
		lv.setHeaderDividersEnabled(false);
		lv.setDivider(null);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新业务
				new RefreshDataTask().execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多业务
				new GetDataTask().execute();
			}
		});
		LoadingLayout.setLastUpdateTime(mPullListView);
		try {
			// The adapter starts with the empty list. The header is added before setAdapter
			// because older ListView versions reject addHeaderView once an adapter is set.
			adapter = new WeibaListAdapter(list_null, lv, getActivity(), null);
			lv.addHeaderView(topRootView);
			lv.setAdapter(adapter);
			// The simulated click selects all games, sets currentSoftItem and loads the first
			// page. Any exception in this block is swallowed, which leaves the list empty.
			chooseAllGameBtnViewHolder.itembody.performClick();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds one followed-game button. Only i == 0 versus non-zero matters: 0 disables the
	 * unfollow long-press, and attentionGame passes 2 for newly followed games.
	 */
	public View initWeiba_one_game_btn_lay(int i,final SoftItem item) {
		View view= View.inflate(mContext, R.layout.weiba_one_game_btn_lay, null);
		ChooseBtnViewHolder vh=new ChooseBtnViewHolder();
		
		vh.item=item;
		vh.choose_iv=(ImageView) view.findViewById(R.id.choose_iv);
		vh.iv=(ImageView) view.findViewById(R.id.iv);
		vh.game_name_tv=(TextView) view.findViewById(R.id.game_name_tv);
		vh.game_name_tv.setText(item.getName());
		vh.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder is tagged on the inflated root at the end of this method, so this
				// lookup needs the icon to sit exactly two parents below that root.
				ChooseBtnViewHolder vh=(ChooseBtnViewHolder) ((View)v.getParent().getParent()).getTag();
				currentSoftItem=vh.item;
				if(vh.choose_iv.getVisibility()!=View.VISIBLE){
					if(weiba_head_bottom_lay.getVisibility()==View.VISIBLE){
						weiba_head_bottom_lay.setVisibility(View.GONE);
					}
					if(weiba_one_game_head_bottom_lay.getVisibility()==View.GONE){
						weiba_one_game_head_bottom_lay.setVisibility(View.VISIBLE);
					}
					// The item's counts fill the single-game header panel, which replaces the
					// all-games panel.
					attentionCount_tv.setText(currentSoftItem.getAttentionCount());
					forumCount_tv.setText(currentSoftItem.getForumCount());
					mPullListView.resetHasMoreData();
					for (Iterator iterator = ChooseBtnViewHoldermap.values().iterator(); iterator.hasNext();) {
						ChooseBtnViewHolder chooseBtnViewHolder = (ChooseBtnViewHolder) iterator.next();
						if(chooseBtnViewHolder.choose_iv.getVisibility()==View.VISIBLE){
							chooseBtnViewHolder.choose_iv.setVisibility(View.GONE);
						}
					}
					vh.choose_iv.setVisibility(View.VISIBLE);
					getListDataByTag(currentSoftItem);
					lv.setSelection(0);
				}
			}
		});
		if(i==0){
			vh.iv.setOnLongClickListener(null);
		}else{
			vh.iv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final ChooseBtnViewHolder vh=(ChooseBtnViewHolder) ((View)v.getParent().getParent()).getTag();
					// setContentView comes after show because an AlertDialog installs its own
					// content when first shown, and that would replace a view set earlier.
					final AlertDialog ad=new AlertDialog.Builder(mContext).create();
					View view=View.inflate(mContext,R.layout.my_alert_dialog_2btn,null);
					((TextView)view.findViewById(R.id.title_tv)).setText("温馨提示");
					((TextView)view.findViewById(R.id.msg_tv)).setText("确定取消关注吗？");
					TextView negative_btn=(TextView) view.findViewById(R.id.negative_btn);
					negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					TextView positive_btn=(TextView) view.findViewById(R.id.positive_btn);
					positive_btn.setText("确定");
					positive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
							// The progress dialog is shown here and dismissed on the pool thread
							// after attentionGame returns; attentionGame posts its own UI changes
							// to the handler.
							ToolUtils.showpd(mContext);
							MyApp.getInstance().coreThreadPool.execute(new Runnable() {
								@Override
								public void run() {
									// Uses the item captured when the button was built.
									// attentionGame flips the follow flag, so for a followed game
									// this request unfollows it.
									attentionGame(item);
									ToolUtils.dismissDialog();
								}
							});
						}
					});
					ad.show();
					ad.setContentView(view);
					return true;
				}
			});
		}
		view.setTag(vh);
		// Stored under getId; RefreshDataTask later looks holders up by getGameId.
		ChooseBtnViewHoldermap.put(item.getId(), vh);
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity)mContext,144, item.getPic()),
				vh.iv, false,144,144,false);
		return view;
	}

	/**
	 * 获取具体标签内容
	 * @param softItem
	 */
	public void getListDataByTag(final SoftItem softItem) {
		// For all games the gameId parameter is the comma list from getAllGameId; otherwise it is
		// the single game's id.
		final String gameIds;
		if(softItem.getId().equals("0")){
			gameIds=getAllGameId();
		}else{
			gameIds=softItem.getGameId();
		}
		// A null topic list means the game is not loaded yet or its last load failed, because a
		// failed null result is stored too. A loaded list, even an empty one, is shown without a
		// network call.
		if(softItem.getForumList()==null){
			ToolUtils.showpd(mContext);
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Paging restarts at the item's first page before the fetch.
					softItem.resetCurrentPageNo();
					List<ForumItem> tempList=getListData(softItem.getPageNo(), gameIds);
					softItem.setForumList(tempList);
					
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							ToolUtils.dismissDialog();
							if(softItem.getForumList()==null){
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
	 * Returns null before the games load; otherwise it returns "0" followed by each game id. For
	 * ids 5 and 9 the result is "0,5,9", and with no games it is just "0".
	 */
	public String getAllGameId(){
		String ids=null;
		if(list!=null){
			ids="0";
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				SoftItem item = (SoftItem) iterator.next();
				ids+=","+item.getId();
			}
		}
		return ids;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_game:
			// The search result returns through onActivityResult as RESULT_OK with a gameId extra.
			this.startActivityForResult(SearchGameActivity.getStartIntent(mContext, null, null), ADD_GAME);
			break;
		case R.id.neck_edit_btn:
			String gameId;
			// A post made while all games are shown is tagged with game id "0".
			if(currentSoftItem.getId().equals("0")){
				gameId="0";
			}else{
				gameId=currentSoftItem.getGameId();
			}
			startActivityForResult(EditForumActivity.getStartIntent(mContext, "weiba", gameId, null),13453);
			break;
		case R.id.fail_btn:
			initFragment();
			break;
		case R.id.zhaoyouxi_lay:
			this.startActivity(SearchGamesActivity.getStartIntent(mContext, null, null));
			break;
		case R.id.qiulibao_lay:
			this.startActivity(new Intent(mContext,GiftsHomeActivity.class));
			break;
		case R.id.add_friend_lay:
			this.startActivity(new Intent(mContext,SearchFriendsActivity.class));
			break;
		case R.id.qushangcheng_lay:
			mContext.startActivity(new Intent(mContext, UnionActivity.class));
			break;
		case R.id.libao_lay:
			this.startActivity(GiftsGameListActivity.getStartIntent(mContext,currentSoftItem.getGameId()));
			break;
		case R.id.gonglue_lay:
			this.startActivity(StrategyListActivity.getStartIntent(mContext, currentSoftItem.getGameId()));
			break;
		case R.id.wanban_lay:
			// The player search and the group chat both need a selected game with a game id and a
			// name; without them the tap does nothing.
			if(currentSoftItem!=null&&currentSoftItem.getGameId()!=null&&currentSoftItem.getName()!=null){
				startActivity(SearchFriendsByConditionActivity.getStartIntent(mContext, currentSoftItem.getGameId()));
			}
			break;
		case R.id.quanzi_lay:
			if(currentSoftItem!=null&&currentSoftItem.getGameId()!=null&&currentSoftItem.getName()!=null){
				// Joins the game's chat through IMChatService before opening the group chat screen
				// with type 2 and the game's id, name and picture.
				IMChatService.joinGameChat(UserInfo.getUserInfo().getUser_id(), currentSoftItem.getGameId());

				Intent groupchatIntent = GroupChatActivity.getStartIntent(mContext,
						2, currentSoftItem.getGameId(),
						currentSoftItem.getName(), currentSoftItem.getPic());
				startActivity(groupchatIntent);
			}
			break;
		case R.id.gengduohuati_tv:
			this.startActivity(ForumNewActivity.getStartIntent(mContext, currentSoftItem.getGameId(), currentSoftItem.getName()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String gameId;
		SoftItem item;
		JSONObject resultObj;
		// This switch tests resultCode, not requestCode. RESULT_OK carries a gameId from the
		// add-game search. PUBLISHDYNAMICSUCESS carries a newly posted topic.
		switch (resultCode) {
		case Activity.RESULT_OK:
			gameId=data.getStringExtra("gameId");
			if(gameId!=null){
				// Looks the game up in SoftItem's cache. If the game is already followed the
				// method returns at once, so super.onActivityResult is not reached on that path.
				item=SoftItem.getItemFromCache(gameId);
				if(list.contains(item)){
					ToolUtils.showmsg("已经关注了此游戏");
					return;
				}else{
					if(item!=null){
						// The follow request runs on the pool thread; on success attentionGame
						// adds the header button itself.
						MyApp.getInstance().coreThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								attentionGame(item);
							}
						});
					}
				}
			}
			break;
		case ForumNewActivity.PUBLISHDYNAMICSUCESS:
			try {
				resultObj=new JSONObject(data.getStringExtra("result"));
				gameId=data.getStringExtra("gameId");
				// The new topic goes to the top of both its game's list and the all-games list, so
				// either view shows it after notifyDataSetChanged.
				ForumItem forumItem=ForumItem.compileItem(resultObj.getJSONObject("result"));
				if(forumItem!=null){
					SoftItem softItem=SoftItem.getInstance(gameId);
					softItem.addOneDataOnTop(forumItem);
					allTagSoftItem.addOneDataOnTop(forumItem);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Shared timing marks used only for log output; pool threads, AsyncTask threads and onResume
	 * all write them.
	 */
	long beginTime=-1,endTime=-1;
	/**
	 * Fetches one page of topics for gameId, which is a single id or a comma list. It returns null
	 * on a network failure, a false flag or any exception. On a false flag it shows the server's
	 * msg, otherwise the default message. On success it returns a list that may be empty. Items
	 * that compileItem rejects are dropped, so a page can hold fewer than PAGESIZE topics.
	 */
	public List<ForumItem> getListData(int pageNum,String gameId) {
		List<ForumItem> list = null;
		String errorMsg="获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", ""+pageNum));
			param.add(new BasicNameValuePair("pageSize", ""+(PAGESIZE)));
			param.add(new BasicNameValuePair("gameId", gameId));
			beginTime=System.currentTimeMillis();
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-host.example/api/forum/theme/listPageForWeiba", param);
			endTime=System.currentTimeMillis();
			Log.e(TAG, "数据获取时间间隔--Millis->"+(endTime-beginTime));
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array=resultObj.getJSONObject("result").getJSONArray("results");
					list=new ArrayList<ForumItem>();
		            if (array!=null) {
		            	JSONObject obj=null;
		            	ForumItem item=null;
		            	for(int i=0;i<array.length();i++){
		            		obj=array.getJSONObject(i);
		            		item=ForumItem.compileItem(obj);
		            		if(item!=null){
		            			list.add(item);
		            		}
		            	}
						endTime=System.currentTimeMillis();
						Log.e(TAG, "数据解析时间间隔--Millis->"+(endTime-beginTime));
		            }
				}else {
					errorMsg=resultObj.getString("msg");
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
		leaveTime=System.currentTimeMillis();
		// The float window is removed when the fragment leaves; onResume restarts it only while
		// the first tab is checked.
		ZmWindowManager.removeSmallWindow(mContext);
		super.onPause();	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			MainTabBaseFragmentActivity activity=(MainTabBaseFragmentActivity) getActivity();
			// If the host is not a MainTabBaseFragmentActivity, the cast throws and the catch
			// skips the float window.
			if(activity.tab_activity_radiogbutton1.isChecked()){
				ZmWindowManager.onStartFloatService(mContext, this);
			}
		} catch (Exception e) {
		}
		beginTime=System.currentTimeMillis();
		// 60*5*1000 is 300000 ms. A return more than five minutes after onPause triggers a
		// pull-down refresh, which runs RefreshDataTask.
		if((System.currentTimeMillis()-leaveTime)>60*5*1000){
			if(mPullListView!=null){
				mPullListView.doPullRefreshing(true, 0);
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 *android 发送点击命令，触顶刷新；
	 */
	@Override
	public void selectTop() {
		if (lv != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				lv.setSelection(0);
			}else {
				lv.setSelection(0);
			}
			// Besides scrolling to the top, a tap on the current tab starts a pull-down refresh.
			if(mPullListView!=null){
				mPullListView.doPullRefreshing(true, 0);
			}
		}
	}
	
	/**
	 * Loads the followed games. It returns null on a failure or a false flag, and an empty list
	 * when the flag is true but no entry compiles.
	 */
	public List<SoftItem> getListData() {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-host.example/api//forum/theme/loadForumGames", param);
			if(ToolUtils.DEBUG_ENABLED)Log.d(TAG, "resultObj--->"+resultObj.toString());
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array=resultObj.getJSONArray("result");
					list=new ArrayList<SoftItem>();
		            if (array!=null) {
		            	JSONObject obj=null;
		            	SoftItem item=null;
		            	for(int i=0;i<array.length();i++){
		            		obj=array.getJSONObject(i);
		            		item=SoftItem.compileItem(obj);
		            		if(item!=null){
		            			list.add(item);
		            		}
		            	}
		            }
				}else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static final int ADD_GAME=0;

	/**
	 * Game buttons fill iv, choose_iv, game_name_tv and item. The all-games button fills itembody
	 * and iv to iv4 and leaves item null.
	 */
	public class ChooseBtnViewHolder {
		/** 红点块 */
		ImageView choose_iv;
		/** 关注图标 */
		ImageView iv,iv2,iv3,iv4;
		/** 关注名字 */
		TextView game_name_tv;
		/** 关注Item */
		RelativeLayout itembody;
		SoftItem item;
	}
	
	/**
	 * Must run after rootview is inflated, because the loading, error and container views come
	 * from it. The header controls come from topRootView, which initForumListView adds as the list
	 * header.
	 */
	public void initView() {
		topRootView = View.inflate(mContext, R.layout.weiba_fragment_head, null);
		mHorizontalScrollView=(HorizontalScrollView) topRootView.findViewById(R.id.horizontal_lay);
		
		topRootViewLL=((LinearLayout) topRootView.findViewById(R.id.root));
		weiba_head_bottom_lay=(LinearLayout) topRootView.findViewById(R.id.weiba_head_bottom_lay);
		weiba_one_game_head_bottom_lay=(LinearLayout) topRootView.findViewById(R.id.weiba_one_game_head_bottom_lay);
		zhaoyouxi_lay=(LinearLayout) topRootView.findViewById(R.id.zhaoyouxi_lay);
		zhaoyouxi_lay.setOnClickListener(WeiBaFragment.this);
		add_friend_lay=(LinearLayout) topRootView.findViewById(R.id.add_friend_lay);
		add_friend_lay.setOnClickListener(WeiBaFragment.this);
		
		libao_lay=(LinearLayout) topRootView.findViewById(R.id.libao_lay);
		libao_lay.setOnClickListener(WeiBaFragment.this);
		gonglue_lay=(LinearLayout) topRootView.findViewById(R.id.gonglue_lay);
		gonglue_lay.setOnClickListener(WeiBaFragment.this);
		wanban_lay=(LinearLayout) topRootView.findViewById(R.id.wanban_lay);
		wanban_lay.setOnClickListener(WeiBaFragment.this);
		quanzi_lay=(LinearLayout) topRootView.findViewById(R.id.quanzi_lay);
		quanzi_lay.setOnClickListener(WeiBaFragment.this);
		
		attentionCount_tv=(TextView) topRootView.findViewById(R.id.attentionCount_tv);
		forumCount_tv=(TextView) topRootView.findViewById(R.id.forumCount_tv);
		
		gengduohuati_tv=(TextView) topRootView.findViewById(R.id.gengduohuati_tv);
		gengduohuati_tv.setOnClickListener(WeiBaFragment.this);

		qiulibao_lay=(LinearLayout) topRootView.findViewById(R.id.qiulibao_lay);
		qiulibao_lay.setOnClickListener(WeiBaFragment.this);
		qushangcheng_lay=(LinearLayout) topRootView.findViewById(R.id.qushangcheng_lay);
		qushangcheng_lay.setOnClickListener(WeiBaFragment.this);
		
		loading_progressBar=((ProgressBar) rootview.findViewById(R.id.loading_progressBar));
		net_err_lay=((RelativeLayout) rootview.findViewById(R.id.net_err_lay));
		relativelayout=((RelativeLayout) rootview.findViewById(R.id.relativelayout));
		fail_btn=(Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootview;
	}
	
	/**
	 * Sends a follow toggle for the item. The caller runs it off the main thread, and it posts
	 * every view change to MyApp.handler.
	 */
	public void attentionGame(final SoftItem item) {
		String errorMsg="操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-host.example/api/gameGift/attention", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							 // The new state is the opposite of the old one: "1" becomes "0", and
							 // anything else, including null, becomes "1".
							 String oldState = item.getIsAttention();//旧的关注状态
							 String newState;
				             if("1".equals(oldState)){
				            	 newState="0";
				             }else{
				            	 newState="1";
				             }
				             item.setIsAttention(newState);
				             if("1".equals(item.getIsAttention())){
				            	 if(!list.contains(item)){
				            			ToolUtils.addAttentionGameSetting(item);
				            			// The new button goes before the last child, the add
				            			// button. Index 2 gives it the unfollow long-press and no
				            			// corner marker.
				            			topRootViewLL.addView(initWeiba_one_game_btn_lay(2,item),topRootViewLL.getChildCount()-1);
				            			list.add(item);
				            			initAllGameLayIcons(mContext, list,chooseAllGameBtnViewHolder);
				            	 }
				             }else{
				            	 list.remove(item);
				            	 ToolUtils.removeAttentionGameSetting(item);
				            	 // If the unfollowed game was on screen, the view falls back to
				            	 // all games before RefreshDataTask rebuilds the header and
				            	 // reloads page one.
				            	 if(currentSoftItem.equals(item)){
				            		 currentSoftItem=allTagSoftItem;
				            	 }
				            	 new RefreshDataTask().execute();
				             }	
						}
					});
					// An optional result object is handed to NotificationUtils on the main thread.
					if (! resultObj.isNull("result")) {
						final JSONObject jsonObject = resultObj.getJSONObject("result");
						if (jsonObject!=null) {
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
				}else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}else {
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pull-up task that requests the page after the current one; with pageNo 2 it fetches page 3.
	 * The page counter advances only when adapter.addData returns true.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ForumItem>> {
		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			String gameIds;
			if(currentSoftItem.getId().equals("0")){
				gameIds=getAllGameId();
			}else{
				gameIds=currentSoftItem.getGameId();
			}
			return getListData(currentSoftItem.getPageNo()+1, gameIds);
		}
		
		@Override
		protected void onPostExecute(List<ForumItem> result) {
			boolean isHaveMore=true;
			if(result!=null){
				// An empty page ends paging. A null result from a failure keeps more-data true so
				// the user can pull again.
				if (result.size()==0) {
					isHaveMore=false;
				}else {
					if(adapter.addData(result)){
						currentSoftItem.increaseCurrentpageNo();
						adapter.updateAllImg();
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(isHaveMore);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}
	
 /**
  * Pull-down task that reloads the followed games and then page one of the current selection.
  */
 private class RefreshDataTask extends AsyncTask<Void, Void, List<ForumItem>> {
		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			List<SoftItem> templist=getListData();
			if(templist!=null){
				// list is replaced on the background thread, and the header is rebuilt later on
				// the main thread from the new list.
				list=templist;
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						initTopRootView();
						if(currentSoftItem.getId().equals("0")){
							chooseAllGameBtnViewHolder.choose_iv.setVisibility(View.VISIBLE);
						}else{
							// Looks the holder up by game id. With no holder, such as when the
							// game is no longer followed, performClick selects all games.
							ChooseBtnViewHolder vh=ChooseBtnViewHoldermap.get(currentSoftItem.getGameId());
							if(vh!=null){
								vh.choose_iv.setVisibility(View.VISIBLE);
							}else{
								chooseAllGameBtnViewHolder.itembody.performClick();
							}
						}
					}
				});
			}
			String gameIds;
			if(currentSoftItem.getId().equals("0")){
				gameIds=getAllGameId();
			}else{
				gameIds=currentSoftItem.getGameId();
			}
			// getAllGameId reads list, which the code above may already have replaced with the
			// fresh games.
			return getListData(1, gameIds);
		}
		
		@Override
		protected void onPostExecute(List<ForumItem> result) {
			if(result!=null){
				// Resets the page to one and caches the result, so a later selection shows this
				// list without a fetch.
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only on idle or fling: past row 20 the float window animates in, otherwise it
		// animates out.
		if(scrollState==SCROLL_STATE_IDLE||scrollState==SCROLL_STATE_FLING){
			if(view.getFirstVisiblePosition()>20){
				ZmWindowManager.startInAnim(mContext);
			}else{
				ZmWindowManager.startOutAnim(mContext);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	/**
	 * 滚动到最右边*
	 */
	private void scrollToEnd()
	{
		new Handler().post(new Runnable()
		{
			public void run()
			{
				// With 900 px of content and a 480 px viewport the offset is 420; narrower content
				// clamps to 0. The work is posted so it runs after layout has measured both
				// widths.
				int offset = topRootViewLL.getMeasuredWidth()-mHorizontalScrollView.getWidth();
				if (offset < 0)
				{
					offset = 0;
				}

				mHorizontalScrollView.scrollTo(offset, 0);
			}
		});
	}

}
