/*
 * Shows a scrollable, letter-indexed list of games that can be sold, backed by a local DealGame
 * table that is synced with the server. Each time the fragment resumes, a sync runs. It reads the
 * latest stored time, then pulls new games page by page and inserts them, then optionally applies
 * server-side deletions, and finally reloads the whole table into the adapter. Worker-thread steps
 * hand off to the next step by posting messages to mHandle. The mSyncing flag keeps a second sync
 * from starting while one is still running.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.db.entity.game.DealGame;
import com.sky.maopao.deal.widget.IndexableListView;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own scroll listener, so the top visible row is recorded for the fast-scroll index.
 * It also handles clicks on the search field, the retry button and list rows.
 */
public class GameSellListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener { 
	private GameSellActivity mActivity;
	private View mErrorView, mLoadingView;
	private ProgressBar mProgressBar;
	private IndexableListView mListView;
	private TextView tv_SearchGame;
	private List<DealGame> mGameListData, mTempGameListData;
	/**
	 * First visible row, updated on every scroll; getPositionForSection compares against it.
	 */
	private int mCurrTopPosition;
	private GameAdapter mAdapter; 
	private List<String> mDelGameIds, mCustomGameIds, mDefaultCustomGameIds;
	/**
	 * Maps an uppercase pinyin initial to the list index where that letter's run of games begins.
	 */
	private Map<Character, Integer> mKeyPosition;
	private long mReqTime;
	private int mReqPageNo;
	private boolean mSyncing;
	private String mGetDealGameListResultMsg, mGetUpdateGameListResultMsg;
	/**
	 * Each code is -1 before a response arrives and -2 when parsing throws; otherwise it holds the
	 * server's "code" value.
	 */
	private int mGetDealGameListResultCode, mGetUpdateGameResultCode;
	/**
	 * Number of games requested per page from the listing endpoint.
	 */
	private static final int PAGE_SIZE = 500;
	private static final int MESSAGE_GET_DEAL_GAME_LIST_SUCCESS = 0, MESSAGE_GET_DEAL_GAME_LIST_FAILED = 1,
			MESSAGE_QUERY_TIME_SUCCESS = 2, MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS = 3,
			MESSAGE_GET_UPDATE_DEAL_GAME_FAILED = 4, MESSAGE_LOAD_DATA_SUCCESS = 5;
			 
	private static GameSellListFragment mFragment;
	
	/**
	 * Lazily creates one static instance and returns it on later calls, so callers share the same
	 * fragment and its state.
	 */
	public static GameSellListFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GameSellListFragment();
		}
		return mFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GameSellActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_list_test, null);
		tv_SearchGame = (TextView)view.findViewById(R.id.search);
		mListView = (IndexableListView)view.findViewById(R.id.game_list);
		mLoadingView = view.findViewById(R.id.relativelayout);
		mErrorView = view.findViewById(R.id.net_err_lay);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
		
		tv_SearchGame.setOnClickListener(this);
		view.findViewById(R.id.fail_btn).setOnClickListener(this);	
		mListView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GameAdapter(); 
		mListView.setAdapter(mAdapter);
		mListView.setFastScrollEnabled(true);
		mListView.setOnScrollListener(this);  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Custom ids are reread and a full sync starts every time the fragment resumes, unless one is still running.
		mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
		mCustomGameIds = MyApp.getInstance().getCustomGameIds();
		initData();
	}
	
	/**
	 * The adapter is normally already created in onActivityCreated, so this usually just refreshes
	 * the list.
	 */
	private void updateDealGameView() {
		if (mAdapter == null) {
			mAdapter = new GameAdapter(); 
			mListView.setAdapter(mAdapter);
			mListView.setFastScrollEnabled(true);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns at once if a sync is running, so a resume and a retry tap cannot start overlapping
	 * syncs. The search field and list stay disabled until the load succeeds.
	 */
	private void initData() {
		if (mSyncing) {
			return;
		}
		mSyncing = true;
		tv_SearchGame.setEnabled(false);
		mListView.setEnabled(false);
		mLoadingView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// The database query runs on the pool thread, and the result is passed back
				// through a message. Paging then starts from the handler.
				mReqTime = DealGame.queryLatestTime(mActivity);
				mHandle.obtainMessage(MESSAGE_QUERY_TIME_SUCCESS).sendToTarget();
			}
		});
	}
	
	/**
	 * Each call fetches one page. When more pages remain, the call schedules the next page from
	 * the worker thread, so pages are fetched one after another, never in parallel.
	 */
	private void requestDealGameList(final String time, final int pageNo) {
		mReqPageNo = pageNo;
		// The buffer is cleared for each page, so batchInsert receives only the current page's
		// rows.
		if (mTempGameListData == null) {
			mTempGameListData = new ArrayList<DealGame>();
		} else {
			mTempGameListData.clear();
		}
		mGetDealGameListResultCode = -1;
		mGetDealGameListResultMsg = mActivity.getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String paramStr = "?userId=" + UserInfo.getUserId() + "&createTime=" + time + "&pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE;
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.game-trade.example/app/trade/choiceGame" + paramStr, null);
					if (respObj != null) { 
						mGetDealGameListResultCode = respObj.getInt("code");
						if (mGetDealGameListResultCode == 200) {
							JSONObject resultObj = respObj.getJSONObject("result");
							JSONArray arr = resultObj.getJSONArray("items");
							int length = arr.length();
							for (int i = 0; i < length; i++) {
								// each item: id,name,pic,customState,updateTime
								String[] item = arr.getString(i).split(",");
								DealGame game = new DealGame();
								game.mGameId = item[0];
								game.mGameName  = item[1];
								game.mGamePic = item[2];
								// Pinyin of the name drives both the letter headers and the
								// fast-scroll index.
								game.mGameNamePinYin = ToolUtils.getPinYin(item[1]);
								game.mGameCustomState = Integer.parseInt(item[3]);
								game.mUpdateTime = Long.parseLong(item[4]);
								game.mFlag = DealGame.FLAG_INSERT;
								mTempGameListData.add(game);
							}
							DealGame.batchInsert(mActivity, mTempGameListData);
							int totalPage = resultObj.getInt("totalPage");
							int currentPageNo = resultObj.getInt("pageNo");
							// Example: with totalPage 3, a response for pageNo 1 requests page 2,
							// and pageNo 3 ends paging. Later pages reuse mReqTime as the time
							// filter.
							if (currentPageNo < totalPage) {
								requestDealGameList(ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime), currentPageNo + 1);
							} else {																	  
								// The deletion pass runs only when the stored latest time is
								// positive. Otherwise the table is reloaded right after the last
								// page.
								if (mReqTime > 0) {
									requestUpdateDealGames(ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime));
								} else {
									mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_SUCCESS).sendToTarget();
								}
							}
						} else {
							mGetDealGameListResultMsg = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
						}
					} else {
						mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					mGetDealGameListResultCode = -2;
					mGetDealGameListResultMsg = mActivity.getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Asks the server for deleted or updated games since the given time. Only entries with
	 * operCode 2 are collected and removed locally; other operCodes are ignored here.
	 */
	private void requestUpdateDealGames(final String time) {   
		if (mDelGameIds == null) {
			mDelGameIds = new ArrayList<String>();
		} else {
			mDelGameIds.clear();
		}
		mGetUpdateGameResultCode = -1;
		mGetUpdateGameListResultMsg = mActivity.getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String paramStr = "?operateTime=" + time;
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.game-trade.example/app/trade/choiceDeleteAndUpdateGame" + paramStr, null);
					if (respObj != null) { 
						mGetUpdateGameResultCode = respObj.getInt("code");
						if (mGetUpdateGameResultCode == 200) {
							JSONArray arr = respObj.getJSONArray("result");
							int length = arr.length();
							JSONObject obj;
							String gameId;
							for (int i = 0; i < length; i++) {
								obj = arr.getJSONObject(i);
								gameId = obj.getString("gameId");
								if (obj.getInt("operCode") == 2) {//operCode: 2=删除
									mDelGameIds.add(gameId);
								}
							} 
							// Skips the database call when nothing was deleted.
							if (mDelGameIds.size() > 0) {
								DealGame.batchDelete(mActivity, mDelGameIds);
							}
							mHandle.obtainMessage(MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS).sendToTarget();
						} else {
							mGetUpdateGameListResultMsg = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_GET_UPDATE_DEAL_GAME_FAILED).sendToTarget();
						} 
					} else {
						mHandle.obtainMessage(MESSAGE_GET_UPDATE_DEAL_GAME_FAILED).sendToTarget();
					}
				} catch (Exception e) { 
					mGetUpdateGameResultCode = -2;
					mGetUpdateGameListResultMsg = mActivity.getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_GET_UPDATE_DEAL_GAME_FAILED).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs on the pool thread. It reads every stored game and records where each run of
	 * same-initial games starts. Then it posts both results together in one message.
	 */
	private void loadDealGames() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				final List<DealGame> gameListData = DealGame.queryAll(mActivity);
				final Map<Character, Integer> keyPosition = new HashMap<Character, Integer>();
				if (gameListData != null) {
					int size = gameListData.size();
					char first;
					// Example: initials A, A, B, B, C give A→0, B→2, C→4. If a letter shows up
					// again in a later separate run, that later start overwrites the earlier one.
					for (int i = 0; i < size; i++) {      
						first = gameListData.get(i).mGameNamePinYin.toUpperCase().charAt(0);
						if (i == 0) {
							keyPosition.put(first, i);
						} else {
							char preFirst = gameListData.get(i - 1).mGameNamePinYin.toUpperCase().charAt(0);
							if (preFirst != first) {
								keyPosition.put(first, i);
							}
						}
					}
				}
				mHandle.obtainMessage(MESSAGE_LOAD_DATA_SUCCESS, new Object[] { gameListData, keyPosition }).sendToTarget();
			}
		});
	}

	/**
	 * Uses the no-argument Handler, which binds to the looper of the thread that creates the
	 * fragment. View changes in handleMessage run on that thread.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {   
			case MESSAGE_GET_DEAL_GAME_LIST_SUCCESS:
			case MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS: 
				loadDealGames();
				break;
			case MESSAGE_LOAD_DATA_SUCCESS:
				Object[] loaded = (Object[]) msg.obj;
				mGameListData = (List<DealGame>) loaded[0];
				mKeyPosition = (Map<Character, Integer>) loaded[1];
				// The sync flag is cleared only on load success or failure, so a new sync can
				// start after either outcome.
				mSyncing = false;
				mLoadingView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mListView.setEnabled(true);
				tv_SearchGame.setEnabled(true);
				updateDealGameView();
				break; 
			case MESSAGE_QUERY_TIME_SUCCESS:
				requestDealGameList(ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime), 1);
				break;
			case MESSAGE_GET_DEAL_GAME_LIST_FAILED:
			// Clears the sync flag so retry works. The loading layer stays visible with the error
			// view on it, and search and the list stay disabled.
			case MESSAGE_GET_UPDATE_DEAL_GAME_FAILED:
				mSyncing = false;
				mProgressBar.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			mActivity.showFragment(GameSellActivity.INDEX_SEARCH);
			break;
			
		case R.id.fail_btn:
			// The retry button restarts the whole sync from the latest-time query.
			initData();
			break; 
		default:
			break; 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		mCurrTopPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mGameListData directly, so this relies on the list having been
		// loaded.
		DealGame game = mGameListData.get(position);
		Intent intent = new Intent(mActivity, GoodSellConditionActivity.class);
		intent.putExtra("gameId", game.mGameId);
		intent.putExtra("gameName", game.mGameName);
		startActivity(intent);
	}
	
	
	/**
	 * Also feeds the fast-scroll letter index. Section indexes match the characters of mSections,
	 * with '#' at 0 and A–Z at 1–26.
	 */
	final class GameAdapter extends BaseAdapter implements SectionIndexer { 
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		@Override
		public int getCount() {
			return mGameListData != null ? mGameListData.size() : 0;
		}

		@Override
		public DealGame getItem(int position) {
			// Returns null only when nothing has been loaded yet.
			return mGameListData != null ? mGameListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;  
			// Reuses recycled rows and keeps their child views in a ViewHolder tag to avoid
			// repeated lookups.
			if (view == null) { 
				view = LayoutInflater.from(mActivity).inflate(R.layout.item_game_list, null, false);
				holder = new ViewHolder(); 
				holder.mHeader = (TextView) view.findViewById(R.id.header);
				holder.mGameLogo = (ImageView) view.findViewById(R.id.game_logo);
				holder.mGameName = (TextView) view.findViewById(R.id.game_name);
				holder.mGameState = (TextView) view.findViewById(R.id.game_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			DealGame dealGame = mGameListData.get(position);
			String first = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			holder.mHeader.setText(first);
			// The letter header shows on the first row and on any row whose initial differs from
			// the row above. Example: rows "apple", "avatar", "bubble" show A, hide it, then show
			// B.
			if (position == 0) {
				holder.mHeader.setVisibility(View.VISIBLE);
			} else {
				DealGame preGame = mGameListData.get(position - 1);
				String preFirst = preGame.mGameNamePinYin.substring(0, 1).toUpperCase();
				if (preFirst.equals(first)) {
					holder.mHeader.setVisibility(View.GONE);
				} else {	
					holder.mHeader.setVisibility(View.VISIBLE);
				}
			}
			
			AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60, dealGame.mGamePic),
                    holder.mGameLogo, false, getResources().getDimensionPixelSize(R.dimen.dp60), getResources().getDimensionPixelSize(R.dimen.dp60), true);
			holder.mGameName.setText(dealGame.mGameName);
			// The state label is always hidden, and getCustomState is not called here.
			holder.mGameState.setVisibility(View.GONE);
			return view;
		}
		
		@SuppressWarnings("unused")
		private String getCustomState(String gameId) {
			if (mDefaultCustomGameIds != null && mDefaultCustomGameIds.contains(gameId)) {
				return getString(R.string.customed);
			} else if (mCustomGameIds != null && mCustomGameIds.contains(gameId)) {
				return getString(R.string.will_custom);
			}  
			return "";
		}
	
		@Override
		public int getPositionForSection(int section) { 
			// Section 0 ('#') always jumps to the top.
			if (section == 0) {
		    	return 0;
		    }
		    // Example: section 2 is 'B'. If B maps to 40 and row 0 is at the top, this returns 40.
		    // It returns -1 when no game starts with B, or when row 40 is already the top row.
		    char key = mSections.charAt(section); 
		    if (mKeyPosition.containsKey(key)) {
		    	int position = mKeyPosition.get(key);
		    	if (position != mCurrTopPosition) {
			    	return position;
		    	}
		    }
		    return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0, so the indexer never tracks the current letter
			// from the scroll position.
			return 0;
		}

		@Override
		public Object[] getSections() { 
			// Builds 27 single-character strings in the same order as mSections.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}
	}
	
	final class ViewHolder {
		public TextView mHeader;
		public ImageView mGameLogo;
		public TextView mGameName, mGameState;
	}
}
