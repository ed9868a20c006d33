/*
 * Shows a list of tradable games sorted by pinyin, with letter headers and a fast-scroll letter
 * index, after syncing a local database with a server. A sync is a chain of steps: initData reads
 * the latest stored time on a pool thread. The handler formats that time and calls
 * requestDealGameList, which downloads pages of 500, batch-inserts each page and moves on to the
 * next page until the last one. If a stored time existed, requestUpdateDealGames then deletes the
 * games that the server marks with operCode 2. Both success paths end in loadDealGames, which
 * reads every row and builds the letter-to-position map, then hands both back to the main thread.
 * mSyncing lets only one chain run at a time, and it is cleared only on load or failure.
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

public class GameBuyListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Message codes that pool threads post to mHandle; the two failure codes share one branch.
	 */
	private static final int MESSAGE_GET_DEAL_GAME_LIST_SUCCESS = 0;
	private static final int MESSAGE_GET_DEAL_GAME_LIST_FAILED = 1;
	private static final int MESSAGE_QUERY_TIME_SUCCESS = 2;
	private static final int MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS = 3;
	private static final int MESSAGE_GET_UPDATE_DEAL_GAME_FAILED = 4;
	private static final int MESSAGE_LOAD_DATA_SUCCESS = 5;

	/**
	 * Sent as pageSize on every list request; paging goes on while the server's pageNo is below
	 * totalPage.
	 */
	private static final int PAGE_SIZE = 500;

	// 宿主页面
	private GameBuyActivity mActivity;
	private TextView tv_SearchGame;
	private IndexableListView mListView;
	private View mLoadingView;
	private View mErrorView;
	private ProgressBar mProgressBar;

	/**
	 * getInstance hands back this same object after the first call, so list data and mSyncing
	 * persist while the process lives.
	 */
	private static GameBuyListFragment mFragment;
	
	public static GameBuyListFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GameBuyListFragment();
		}
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GameBuyActivity or this cast throws; it serves both as the Context
		// for every database call and for switching to the search fragment.
		mActivity = (GameBuyActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_list_test, null);
		tv_SearchGame = (TextView) view.findViewById(R.id.search);
		mListView = (IndexableListView) view.findViewById(R.id.game_list);
		mLoadingView = view.findViewById(R.id.relativelayout);
		mErrorView = view.findViewById(R.id.net_err_lay);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

		tv_SearchGame.setOnClickListener(this);
		view.findViewById(R.id.fail_btn).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter reads mGameListData directly, so it can be attached before any data exists
		// and then shows zero rows.
		mAdapter = new GameAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setFastScrollEnabled(true);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
		mCustomGameIds = MyApp.getInstance().getCustomGameIds();
		// Every resume re-runs the full sync unless one is still running: latest-time query,
		// paged download, delete pass, reload.
		initData();
	}

	/**
	 * Refreshes in place when the adapter exists; the creation branch covers a load that finishes
	 * before onActivityCreated has made the adapter.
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
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the fragment; every view change and every next sync step is routed through it.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_GET_DEAL_GAME_LIST_SUCCESS:
				// 加载数据库数据
				loadDealGames();
				break;
			case MESSAGE_QUERY_TIME_SUCCESS:
				// 请求服务器
				String timeStr = ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime);
				requestDealGameList(timeStr, 1);
				break;
			case MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS:
				loadDealGames();
				break;
			case MESSAGE_LOAD_DATA_SUCCESS:
				Object[] result = (Object[]) msg.obj;
				// Unchecked casts that match the array order built in loadDealGames: index 0 is
				// the list, index 1 is the letter map.
				mGameListData = (List<DealGame>) result[0];
				mKeyPosition = (Map<Character, Integer>) result[1];
				mSyncing = false;
				mLoadingView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mListView.setEnabled(true);
				tv_SearchGame.setEnabled(true);
				updateDealGameView();
				break;
			case MESSAGE_GET_DEAL_GAME_LIST_FAILED:
			// Only the progress bar is hidden here; the list and search stay disabled until a
			// later sync loads successfully.
			case MESSAGE_GET_UPDATE_DEAL_GAME_FAILED:
				mSyncing = false;
				mProgressBar.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	// 加载数据
	private void initData() {
		// Makes resume and retry taps no-ops while a chain is running.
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

				// Runs on a pool thread; the handler reads mReqTime only after this message
				// arrives.
				mReqTime = DealGame.queryLatestTime(mActivity);
				mHandle.obtainMessage(MESSAGE_QUERY_TIME_SUCCESS).sendToTarget();
			}
		});
	}

	// 请求服务器最新数据
	private void requestDealGameList(final String time, final int pageNo) {

		mReqPageNo = pageNo;
		// The buffer is emptied before each page so batchInsert receives only this page's rows.
		if (mTempGameListData == null) {
			mTempGameListData = new ArrayList<DealGame>();
		} else {
			mTempGameListData.clear();
		}
		// Defaults that stay in place when the response is null; -2 below marks a thrown
		// exception.
		mGetDealGameListResultCode = -1;
		mGetDealGameListResultMsg = mActivity.getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					// For example page 2 gives ?userId=…&createTime=<time>&pageNo=2&pageSize=500.
					String paramStr = "?userId="+UserInfo.getUserId()+"&createTime="+time+"&pageNo="
							+pageNo+"&pageSize="+PAGE_SIZE;
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.api.example/gamedeal/trade/choiceGame"+paramStr, null);
					if (respObj != null) {
						mGetDealGameListResultCode = respObj.getInt("code");
						if (mGetDealGameListResultCode == 200) {

							JSONObject resultObj = respObj.getJSONObject("result");
							JSONArray arr = resultObj.getJSONArray("items");
							int length = arr.length();
							for (int i = 0; i < length; i++) {
								// 每项为逗号分隔: id,名称,图片,定制状态,更新时间
								String[] item = arr.getString(i).split(",");
								DealGame game = new DealGame();
								game.mGameId = item[0];
								game.mGameName = item[1];
								game.mGamePic = item[2];
								game.mGameNamePinYin = ToolUtils.getPinYin(item[1]);
								game.mGameCustomState = Integer.parseInt(item[3]);
								game.mUpdateTime = Long.parseLong(item[4]);
								game.mFlag = DealGame.FLAG_INSERT;
								mTempGameListData.add(game);
							}
							// 批量插入
							DealGame.batchInsert(mActivity, mTempGameListData);
							int totalPage = resultObj.getInt("totalPage");
							int currentPageNo = resultObj.getInt("pageNo");
							// With totalPage 3, pages 1 and 2 each queue the next request on a new
							// pool task, and page 3 falls through to the finishing branch.
							if (currentPageNo < totalPage) {
								// Every page reuses the same mReqTime, so all pages share one
								// createTime filter.
								String timeStr = ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime);
								requestDealGameList(timeStr, currentPageNo + 1);
							} else {
								// The delete pass runs only when an earlier sync left a positive
								// time; otherwise the list goes straight to loading.
								if (mReqTime > 0) {
									String timeStr = ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime);
									// 更新或者删除的游戏
									requestUpdateDealGames(timeStr);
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

	// 根据时间请求游戏列表(增量)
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
					String paramStr = "?operateTime="+time;
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.api.example/gamedeal/trade/choiceDeleteAndUpdateGame"+paramStr, null);
					if (respObj != null) {
						mGetUpdateGameResultCode = respObj.getInt("code");
						if (mGetUpdateGameResultCode == 200) {
							JSONArray arr = respObj.getJSONArray("result");
							int length = arr.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = arr.getJSONObject(i);
								String gameId = obj.getString("gameId");
								int operCode = obj.getInt("operCode");	
								// Only operCode 2 is acted on; any other code is skipped.
								if (operCode == 2) {
									// 删除
									mDelGameIds.add(gameId);
								}
							}

							// Skips the database call when the server listed nothing to delete.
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

	// 查询全部游戏
	private void loadDealGames() {

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The map and the adapter headers both assume that rows sharing an initial are
				// contiguous, so they depend on the order queryAll returns.
				List<DealGame> gameListData = DealGame.queryAll(mActivity);
				Map<Character, Integer> keyPosition = new HashMap<Character, Integer>();
				if (gameListData != null) {
					int size = gameListData.size();
					for (int i=0; i<size; i++) {
						// Records only the first row of each initial; for the pinyin values abc,
						// ade, bcd the map becomes {A:0, B:2}. An empty pinyin string throws here.
						char first = gameListData.get(i).mGameNamePinYin.toUpperCase().charAt(0);
						if (i == 0) {
							keyPosition.put(first, i);
						} else {
							char preFirst = gameListData.get(i-1).mGameNamePinYin.toUpperCase().charAt(0);
							if (preFirst != first) {
								keyPosition.put(first, i);
							}
						}
					}
				}
				// The map is built off the main thread and passed with the list so the handler
				// swaps both in together.
				mHandle.obtainMessage(MESSAGE_LOAD_DATA_SUCCESS,
						new Object[] { gameListData, keyPosition }).sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// The search fragment is shown through the host activity rather than started here.
			mActivity.showFragment(GameBuyActivity.INDEX_SEARCH);
			break;
		case R.id.fail_btn:
			// 重新加载
			initData();
			break;
		default:
			break;
		}
	}

	// 第一个可见的位置
	private int mCurrTopPosition;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for getPositionForSection, which compares a letter's row against the current top
		// row.
		mCurrTopPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mGameListData directly, so the list must have no header rows.
		DealGame game = mGameListData.get(position);
		Intent intent = new Intent(mActivity, GoodsListActivity.class);
		intent.putExtra("gameId", game.mGameId);
		intent.putExtra("gameName", game.mGameName);
		startActivity(intent);
	}

	// ===================================================================================

	private int mReqPageNo; 	// 第几页
	private long mReqTime;		// 请求时间

	private List<DealGame> mTempGameListData; 	// 请求回来的数据
	private List<DealGame> mGameListData; 		// 数据库查回来的全部

	private int mGetDealGameListResultCode;		// 请求游戏列表结果码
	private String mGetDealGameListResultMsg;	// 请求游戏结果信息描述

	private int mGetUpdateGameResultCode;		// 请求更新游戏结果码
	private String mGetUpdateGameListResultMsg;	// 请求更新游戏结果信息

	private List<String> mDelGameIds;			// 需要删除的游戏id

	private List<String> mDefaultCustomGameIds;  // 固定游戏，已定制
	private List<String> mCustomGameIds;   		 // 临时游戏，将定制
	private Map<Character, Integer> mKeyPosition; // 将每个字母相应ui位置保存

	private GameAdapter mAdapter;

	private boolean mSyncing;	// 同步进行中

	// ==========================================================================================

	final class GameAdapter extends BaseAdapter implements SectionIndexer {

		/**
		 * Index 0, "#", covers names that start with a non-letter; indexes 1 to 26 map to A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 设置索引标题
		@Override
		public int getCount() {
			return (mGameListData != null) ? mGameListData.size() : 0;
		}

		@Override
		public DealGame getItem(int position) {
			return (mGameListData != null) ? mGameListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_list, null, false);
				viewHolder = new ViewHolder();

				viewHolder.mHeader = (TextView) convertView.findViewById(R.id.header);
				viewHolder.mGameLogo = (ImageView) convertView.findViewById(R.id.game_logo);
				viewHolder.mGameName = (TextView) convertView.findViewById(R.id.game_name);
				viewHolder.mGameState = (TextView) convertView.findViewById(R.id.game_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 填充数据
			DealGame dealGame = mGameListData.get(position);
			// Uses the same uppercased first pinyin character as the letter map, so headers and
			// index jumps agree.
			String currChar = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			viewHolder.mHeader.setText(currChar);
			// A header shows on the first row and wherever the initial differs from the row above;
			// recycled views need both branches to reset visibility.
			if (position == 0) {
				viewHolder.mHeader.setVisibility(View.VISIBLE);
			} else {
				// 群组
				DealGame preDealGame = mGameListData.get(position - 1);
				String preChar = preDealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
				if (preChar.equals(currChar)) {
					viewHolder.mHeader.setVisibility(View.GONE);
				} else {
					viewHolder.mHeader.setVisibility(View.VISIBLE);
				}
			}

			// 加载图片
			AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60,
							dealGame.mGamePic), viewHolder.mGameLogo, false,
					getResources().getDimensionPixelSize(R.dimen.dp60),
					getResources().getDimensionPixelSize(R.dimen.dp60), true);
			viewHolder.mGameName.setText(dealGame.mGameName);
			// The state label is hidden for every row.
			viewHolder.mGameState.setVisibility(View.GONE);
			return convertView;
		}

		// 获取游戏定制状态
		private String getCustomState(String gameId) {
			if (mDefaultCustomGameIds != null && mDefaultCustomGameIds.contains(gameId)) {
				return getString(R.string.customed);
			}
			if (mCustomGameIds != null && mCustomGameIds.contains(gameId)) {
				return getString(R.string.will_custom);
			}
			return "";
		}

		@Override
		public int getPositionForSection(int section) {
			int position;
			// Section 0 always maps to row 0.
			if (section == 0) {
				// 数字或者其他
				position = 0;
			} else {
				char key = mSections.charAt(section);
				// Returns -1 when no game starts with the letter or when that letter's first row
				// is already the top visible row.
				if (mKeyPosition.containsKey(key)) {
					position = mKeyPosition.get(key);
					if (position == mCurrTopPosition) {
						position = -1;
					}
				} else {
					position = -1;
				}
			}
			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns 0 for every position.
			return 0 ;
		}

		@Override
		public Object[] getSections() {
			// Builds one single-character string per entry of mSections, 27 in all.
			String[] sections = new String[mSections.length()];  
			for(int i=0; i<mSections.length(); i++) {  
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections; 
		}
	}

	/**
	 * Cached in each row view's tag so getView finds the child views without searching again on
	 * reuse.
	 */
	final class ViewHolder {
		public TextView mHeader;
		public ImageView mGameLogo;
		public TextView mGameName;
		public TextView mGameState;
	}
}
