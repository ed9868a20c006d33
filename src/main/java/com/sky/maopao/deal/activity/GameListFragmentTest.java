/*
 * Shows a list of deal games sorted by pinyin with an A–Z fast-scroll index, after syncing a local
 * game table with the server. Each resume runs a chain of steps. initData reads the newest stored
 * update time on a pool thread. requestDealGameList then fetches and inserts every page, and
 * requestUpdateDealGames runs when that time is positive. Finally loadDealGames reads all rows,
 * records where each initial letter starts and refreshes the adapter. Each background step reports
 * through a message to mHandle, whose switch starts the next step, so every step runs only after
 * the one before it. Tapping a row passes that game to the host activity and finishes it.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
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
import com.sky.mopovip.model.GameInfo;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListFragmentTest extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	/**
	 * Message codes sent from pool threads to mHandle. Each code selects the next step, the final
	 * UI update or the error state.
	 */
	private static final int MESSAGE_GET_DEAL_GAME_LIST_SUCCESS = 0;
	private static final int MESSAGE_GET_DEAL_GAME_LIST_FAILED  = 1;
	private static final int MESSAGE_QUERY_TIME_SUCCESS         = 2;
	private static final int MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS = 3;
	private static final int MESSAGE_GET_UPDATE_DEAL_GAME_FAILED  = 4;
	private static final int MESSAGE_LOAD_DATA_SUCCESS            = 5;
	
	/**
	 * Rows requested per page. Further pages are fetched while the returned pageNo is below
	 * totalPage.
	 */
	private static final int PAGE_SIZE = 500;
	
	/**
	 * Cached by getInstance, so every caller gets the same fragment object until the process ends.
	 */
	private static GameListFragmentTest mFragment;
	
	private GameChoiceActivity mActivity;
	private TextView           mSearchView;
	private IndexableListView  mGameListView;
	private View mLoadingView;
	private View mErrorView;
	private ProgressBar mProgressBar;
	
	/**
	 * Game ids marked deleted (operCode 2) in the update response. They are removed from the local
	 * table in one batch.
	 */
	private List<String> mDelGameIds;
	private List<DealGame> mGameListData;
	/**
	 * Maps an uppercase initial letter to the index of the first row starting with it.
	 * loadDealGames fills it and getPositionForSection reads it.
	 */
	private Map<Character, Integer> mKeyPosition;
	
	/**
	 * Newest update time in the local table. A value above zero adds the update/delete request
	 * after paging; otherwise loading follows paging directly.
	 */
	private long   mReqTime;
	/**
	 * First visible row, kept by onScroll. getPositionForSection returns -1 instead of jumping to
	 * the row already on top.
	 */
	private int    mCurrTopPosition;
	private int    mReqPageNo;
	private int    mGetDealGameListResultCode;
	private String mGetDealGameListResultMsg;
	private int    mGetUpdateGameResultCode;
	private String mGetUpdateGameListResultMsg;
	
	/**
	 * Buffer for one page of parsed games. It is cleared at the start of each page request and
	 * reused.
	 */
	private List<DealGame> mTempGameListData;
	
	private List<String> mDefaultCustomGameIds;
	private List<String> mCustomGameIds;
	
	private GameAdapter mAdapter;
	
	/**
	 * Set when a sync starts and cleared by the load-success or failure message, so a second
	 * initData call only resets the UI.
	 */
	private boolean mLoading;
	
	public static GameListFragmentTest getInstance() {
		if (null == mFragment) {
			mFragment = new GameListFragmentTest();
		}
		return mFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a GameChoiceActivity, or this cast throws ClassCastException.
		mActivity = (GameChoiceActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_list_test, null);
		mSearchView   = (TextView)view.findViewById(R.id.search);
		mGameListView = (IndexableListView) view.findViewById(R.id.game_list);
		mLoadingView  = view.findViewById(R.id.relativelayout);
		mErrorView    = view.findViewById(R.id.net_err_lay);
		mProgressBar  = (ProgressBar)view.findViewById(R.id.progress);
		
		mSearchView.setOnClickListener(this);
		// The retry button on the error view restarts the whole sync through initData.
		view.findViewById(R.id.fail_btn).setOnClickListener(this);
		mGameListView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GameAdapter();
		mGameListView.setAdapter(mAdapter);
		mGameListView.setFastScrollEnabled(true);
		mGameListView.setOnScrollListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so the state column uses the app's current custom-game lists.
		// initData then re-syncs every time the fragment resumes.
		mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
		mCustomGameIds        = MyApp.getInstance().getCustomGameIds();
		mActivity.updateTitle(getString(R.string.choice_game));
		initData();
	}
	
	
	/**
	 * Creates and attaches the adapter only if onActivityCreated has not already done so;
	 * otherwise it just redraws the rows.
	 */
	private void updateDealGameView() {
		if (null == mAdapter) {
			mAdapter = new GameAdapter();
			mGameListView.setAdapter(mAdapter);
			mGameListView.setFastScrollEnabled(true);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initData() {
		// The UI is locked and the loading view shown before the mLoading check, so a repeated
		// call while a sync runs still shows the loading state.
		mSearchView.setEnabled(false);
		mGameListView.setEnabled(false);
		mLoadingView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		
		if (mLoading) {
			return;
		}
		mLoading = true;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. The handler reads mReqTime when it gets
				// MESSAGE_QUERY_TIME_SUCCESS and formats it for page 1.
				mReqTime = DealGame.queryLatestTime(mActivity);
				mHandle.obtainMessage(MESSAGE_QUERY_TIME_SUCCESS).sendToTarget();
			}
		});
	}
	
	/**
	 * Fetches one page since time, stores it, then either requests the next page or moves to the
	 * update step. Later pages are requested from the pool thread itself. The time string uses %20
	 * in place of the space because it is placed straight into the query string.
	 */
	private void requestDealGameList(final String time, final int pageNo) {
		mReqPageNo = pageNo;
		if (null == mTempGameListData) {
			mTempGameListData = new ArrayList<DealGame>();
		} else {
			mTempGameListData.clear();
		}
		// Defaults reported if no response arrives. The exception path sets -2 and a parse-error
		// message instead.
		mGetDealGameListResultCode = -1;
		mGetDealGameListResultMsg = mActivity.getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String paramStr = "?userId=" + UserInfo.getUserId() + "&createTime="
							+ time + "&pageNo=" + pageNo + "&pageSize=" + PAGE_SIZE;
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.gamedeal.example/deal/trade/choiceGame" + 
							paramStr, null);
					if (null != respObj) {
						mGetDealGameListResultCode = respObj.getInt("code");
						// Only code 200 counts as success; any other code sends the server's msg
						// to the failure path.
						if (200 == mGetDealGameListResultCode) {
							JSONObject resultObj = respObj.getJSONObject("result");
							JSONArray arr = resultObj.getJSONArray("items");
							String[] item;
							int length = arr.length();
							for (int i = 0; i < length; i ++) {
								// Each item is one comma-separated string, read by position as id,
								// name, picture, custom state and update time.
								item = arr.getString(i).split(",");
								DealGame game = new DealGame();
								game.mGameId   = item[0];
								game.mGameName = item[1];
								game.mGamePic  = item[2];
								// The pinyin drives the section headers and the index map built in
								// loadDealGames.
								game.mGameNamePinYin   = ToolUtils.getPinYin(item[1]);
								game.mGameCustomState  = Integer.parseInt(item[3]);
								game.mUpdateTime       = Long.parseLong(item[4]);
								game.mFlag             = DealGame.FLAG_INSERT;
								mTempGameListData.add(game);
							}
							// Each page is written to the table as soon as it is parsed, so pages
							// already stored stay there if a later page fails.
							DealGame.batchInsert(mActivity, mTempGameListData);
							int totalPage = resultObj.getInt("totalPage");
							int resultPageNo = resultObj.getInt("pageNo");
							
							// Example: if totalPage is 3, pages 1 and 2 each request the next
							// page, and page 3 moves on to the update or load step.
							if (resultPageNo < totalPage) {
								requestDealGameList(ToolUtils.formatDateLong2String(
										"yyyy-MM-dd%20HH:mm:ss", mReqTime), 
										resultPageNo + 1);
							} else {
								if (mReqTime > 0) {
									requestUpdateDealGames(ToolUtils.formatDateLong2String(
											"yyyy-MM-dd%20HH:mm:ss", mReqTime));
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
	 * Asks the server which games changed since time. Only deletions are acted on here; entries
	 * with any other operCode are ignored.
	 */
	private void requestUpdateDealGames(final String time) {
		if (null == mDelGameIds) {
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
					JSONObject respObj = MyHttpClient.executeGetObj("http://www.gamedeal.example/deal/trade/choiceDeleteAndUpdateGame" + 
							paramStr, null);
					if (null != respObj) {
						mGetUpdateGameResultCode = respObj.getInt("code");
						if (200 == mGetUpdateGameResultCode) {
							JSONArray arr = respObj.getJSONArray("result");
							int length = arr.length();
							for (int i = 0; i < length; i ++) {
								JSONObject obj = arr.getJSONObject(i);
								String gameId = obj.getString("gameId");
								// operCode 2 marks a deleted game
								if (2 == obj.getInt("operCode")) {
									mDelGameIds.add(gameId);
								}
							}
							
							// Skips the database call when nothing was deleted. Success is
							// reported either way.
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
					
				} catch (Exception ex) {
					mGetUpdateGameResultCode = -2;
					mGetUpdateGameListResultMsg = mActivity.getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_GET_UPDATE_DEAL_GAME_FAILED).sendToTarget();
					ex.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Reads every stored game on a pool thread and records the first index of each run of equal
	 * initial letters. Example: pinyins "an", "ao", "bei" give A→0, B→2. The map only covers whole
	 * letters if queryAll returns rows grouped by initial.
	 */
	private void loadDealGames() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				final List<DealGame> gameListData = DealGame.queryAll(mActivity);
				final Map<Character, Integer> keyPosition = new HashMap<Character, Integer>();
				if (null != gameListData) {
					int size = gameListData.size();
					char first;
					char preFirst;
					for (int i = 0; i < size; i ++) {
						first = gameListData.get(i).mGameNamePinYin.toUpperCase().charAt(0);
						if (0 == i) {
							keyPosition.put(first, i);
						} else {
							preFirst = gameListData.get(i - 1).mGameNamePinYin.toUpperCase().charAt(0);
							if (preFirst != first) {
								keyPosition.put(first, i);
							}
						}
					}
				}
				// Posting to mHandle makes the list and map fields change on the handler's thread,
				// where the adapter reads them.
				mHandle.post(new Runnable() {
					
					@Override
					public void run() {
						mGameListData = gameListData;
						if (null != gameListData) {
							// When the query returns null, the list becomes empty but the previous
							// index map is kept.
							mKeyPosition = keyPosition;
						}
						mHandle.obtainMessage(MESSAGE_LOAD_DATA_SUCCESS).sendToTarget();
					}
				});
			}
		});
	}
	
	/**
	 * Created without a Looper argument, so it runs messages on the thread that creates the
	 * fragment.
	 */
	private Handler mHandle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MESSAGE_GET_DEAL_GAME_LIST_SUCCESS:
				loadDealGames();
				break;
				
			case MESSAGE_QUERY_TIME_SUCCESS:
				requestDealGameList(ToolUtils.formatDateLong2String(
						"yyyy-MM-dd%20HH:mm:ss", mReqTime), 1);
				break;
				
			case MESSAGE_GET_UPDATE_DEAL_GAME_SUCCESS:
				loadDealGames();
				break;
				
			// End of a successful sync: unlocks the list and search box, hides the loading views
			// and redraws with the new data.
			case MESSAGE_LOAD_DATA_SUCCESS:
				mLoading = false;
				mLoadingView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mGameListView.setEnabled(true);
				mSearchView.setEnabled(true);
				updateDealGameView();
				break;
				
			// Failure from either request: the progress bar is hidden and the error view shown,
			// but the list and search stay disabled until a retry succeeds.
			case MESSAGE_GET_DEAL_GAME_LIST_FAILED:
			case MESSAGE_GET_UPDATE_DEAL_GAME_FAILED:
				mLoading = false;
				mProgressBar.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.search:
			mActivity.showFragmnet(GameChoiceActivity.INDEX_SEARCH);
			break;
			
		case R.id.fail_btn:
			initData();
			break;
		}
	}
	
	/**
	 * Adapter over mGameListData. It is also the SectionIndexer behind the fast-scroll letters.
	 */
	final class GameAdapter extends BaseAdapter implements SectionIndexer {
		
		/**
		 * Section 0 is '#' and sections 1 to 26 are the letters, matching the indexes passed to
		 * getPositionForSection.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		@Override
		public int getCount() {
			return null != mGameListData ? mGameListData.size() : 0;
		}

		@Override
		public DealGame getItem(int position) {
			return null != mGameListData ? mGameListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_list, null, false);
				holder = new ViewHolder();
				holder.mHeader     = (TextView)convertView.findViewById(R.id.header);
				holder.mGameLogo  = (ImageView)convertView.findViewById(R.id.game_logo);
				holder.mGameName   = (TextView)convertView.findViewById(R.id.game_name);
				holder.mGameState  = (TextView)convertView.findViewById(R.id.game_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// A header shows only on the first row of each initial letter, which is found by
			// comparing with the row before it.
			DealGame dealGame = mGameListData.get(position);
			String first = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			holder.mHeader.setText(first);
			
			if (0 == position) {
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

			// Loads a 60-sized thumbnail of the game picture into the recycled logo view at the
			// dp60 dimension.
			AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60, dealGame.mGamePic), 
					holder.mGameLogo, false, getResources().getDimensionPixelSize(R.dimen.dp60), 
					getResources().getDimensionPixelSize(R.dimen.dp60), true);
			
			holder.mGameName.setText(dealGame.mGameName);
			holder.mGameState.setText(getCustomState(dealGame.mGameId));
			return convertView;
		}
		
		/**
		 * A game in the default list is labelled as already chosen even if it is also in the
		 * custom list. A game in neither list gets an empty string.
		 */
		private String getCustomState(String gameId) {
			if (null != mDefaultCustomGameIds && mDefaultCustomGameIds.contains(gameId)) {
				return getString(R.string.customed);
			} else if (null != mCustomGameIds && mCustomGameIds.contains(gameId)) {
				return getString(R.string.will_custom);
			}
			return "";
		}
		
		@Override
		public int getPositionForSection(int section) {
			if (0 == section) {
				return 0;
			}
			char key = mSections.charAt(section);
			if (mKeyPosition.containsKey(key)) {
				int pos = mKeyPosition.get(key);
				if (pos != mCurrTopPosition) {
					return pos;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}
	
	}
	final class ViewHolder {
		public TextView  mHeader;
		public ImageView mGameLogo;
		public TextView  mGameName;
		public TextView  mGameState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Remembers the top row for the same-position check in getPositionForSection.
		mCurrTopPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into mGameListData.
		DealGame game = mGameListData.get(position);
		mActivity.requestBrowseCustomGame(game.mGameId);
		mActivity.mGameInfo = new GameInfo(UserInfo.getUserId(), 
				game.mGameId, game.mGamePic, game.mGameName);
		mActivity.finishForResult();
	}

}
