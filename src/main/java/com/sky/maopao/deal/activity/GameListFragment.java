/*
 * Shows the list of games available for trading and keeps a local copy of it in step with the
 * server. Each resume runs a chain of messages: a pool thread reads the latest stored update time,
 * the handler turns that time into a request for page 1, and a second pool thread parses the
 * reply, batch-inserts the games and reloads the whole local table. The handler is where the UI is
 * updated once the background work ends: it hides the loading view and refreshes the adapter on
 * success, or shows the error view and a toast on failure. The retry button restarts the chain
 * from initData.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.db.entity.game.DealGame;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListFragment extends Fragment implements View.OnClickListener {

	// 消息码
	private static final int MESSAGE_GET_DEAL_GAME_LIST_SUCCESS = 0;
	private static final int MESSAGE_GET_DEAL_GAME_LIST_FAILED = 1;
	/**
	 * QUERY_TIME_SUCCESS starts the list request; the other two codes end the chain.
	 */
	private static final int MESSAGE_QUERY_TIME_SUCCESS = 2;
	
	// 每页要求返回的游戏个数
	private static final int PAGE_SIZE = 500;
	
	// 组件
	private TextView mSearchView;
	private ListView mGameListView;
	private View mLoadingView;
	private View mErrorView;
	private ProgressBar mProgressBar;
	
	/**
	 * Shared static instance handed out by getInstance, so its fields carry over between uses.
	 */
	private static GameListFragment mFragment;
	/**
	 * Set in onAttach; the cast means any other host activity throws ClassCastException.
	 */
	private GameChoiceActivity mActivity;
	
	private int mReqPageNo;
	/**
	 * Written by the worker thread, then read by the handler once MESSAGE_QUERY_TIME_SUCCESS
	 * arrives.
	 */
	private long mReqTime;
	
	/**
	 * -1 before a reply is parsed, the server's code after that, -2 after an exception; the
	 * handler shows only the message on failure.
	 */
	private int mGetDealGameListResultCode;
	private String mGetDealGameListResultMsg;
	
	/**
	 * Full list from DealGame.queryAll, replaced only on success; the adapter reads it directly.
	 */
	private List<DealGame> mGameListData;
	private List<DealGame> mTempGameListData;
	private GameAdapter mAdapter;
	
	/**
	 * 单例
	 */
	public static GameListFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GameListFragment();
		}
		return mFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GameChoiceActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_game_list, null);
		mSearchView = (TextView) v.findViewById(R.id.search);
		mGameListView = (ListView) v.findViewById(R.id.game_list);
		mLoadingView = v.findViewById(R.id.relativelayout);
		mErrorView = v.findViewById(R.id.net_err_lay);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
		mSearchView.setOnClickListener(this);
		v.findViewById(R.id.fail_btn).setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter exists before any data arrives; getCount reports 0 until mGameListData is
		// set.
		mAdapter = new GameAdapter();
		mGameListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reruns the whole load, including a return from the search screen.
		mActivity.updateTitle(getString(R.string.choice_game));
		initData();
	}
	
	private void updateDealGameView() {
		if (mAdapter == null) {
			mAdapter = new GameAdapter();
			mGameListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Locks search and the list and shows the spinner, so nothing can be tapped until a result
	 * arrives.
	 */
	private void initData() {
		mSearchView.setEnabled(false);
		mGameListView.setEnabled(false);
		mLoadingView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				// The local store is queried off the main thread, and the result goes back through
				// the handler.
				mReqTime = DealGame.queryLatestTime(mActivity);
				mHandle.obtainMessage(MESSAGE_QUERY_TIME_SUCCESS).sendToTarget();
			}
		});
	}

	/**
	 * 请求游戏列表数据
	 */
	private void requestDealGameList(final String time, final int pageNo) {
		mReqPageNo = pageNo;
		if (mTempGameListData == null) {
			mTempGameListData = new ArrayList<DealGame>();
		} else {
			mTempGameListData = new ArrayList<DealGame>();
		}
		// Captured locally, so the worker adds to the list made for its own request even if the
		// field is later replaced.
		final List<DealGame> tempList = mTempGameListData;
		// Defaults for a null response, which is reported as request_exception.
		mGetDealGameListResultCode = -1;
		mGetDealGameListResultMsg = getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				try {
					// The time arrives already formatted with %20 in place of the space, so it can
					// be added unescaped.
					String paramStr = "?userId=" + UserInfo.getUserId()
							+ "&createTime=" + time 
							+ "&pageNo=" + pageNo
							+ "&pageSize=" + PAGE_SIZE;
					String getUrl = "http://www.shop.example/app/trade/choiceGame" + paramStr;
					JSONObject respObj = MyHttpClient.executeGetObj(getUrl, null);
					if (respObj != null) {
						mGetDealGameListResultCode = respObj.getInt("code");
						if (mGetDealGameListResultCode == 200) {
							// Each item is one comma-separated string of id, name, picture, custom
							// state and update time, e.g. "7,Name,pic,1,123" gives id "7", state 1
							// and time 123; a short or non-numeric item throws and ends in the -2
							// branch.
							JSONArray arr = respObj.getJSONObject("result").getJSONArray("items");
							int count = arr.length();
							for (int i = 0; i < count; i++) {
								String item = arr.getString(i);
								String[] itemArr = item.split(",");
								DealGame game = new DealGame();
								game.mGameId = itemArr[0];
								game.mGameName = itemArr[1];
								game.mGamePic = itemArr[2];
								// The pinyin gives the first letter that the adapter uses for
								// section headers.
								game.mGameNamePinYin = ToolUtils.getPinYin(itemArr[1]);
								game.mGameCustomState = Integer.parseInt(itemArr[3]);
								game.mUpdateTime = Long.parseLong(itemArr[4]);
								game.mFlag = DealGame.FLAG_INSERT;
								tempList.add(game);
							}
							
							// 更新
							DealGame.batchInsert(mActivity, tempList);
							List<DealGame> gameList = DealGame.queryAll(mActivity);
							
							mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_SUCCESS, gameList).sendToTarget();
						}else{
							// A non-200 code shows the server's own msg text.
							mGetDealGameListResultMsg = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
						}
					} else {
						mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					// Any failure, parsing included, is reported as analyze_data_exception.
					mGetDealGameListResultCode = -2;
					mGetDealGameListResultMsg = getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_GET_DEAL_GAME_LIST_FAILED).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_QUERY_TIME_SUCCESS:
				// Only page 1 is requested, with the time from the local store.
				String reqTime = ToolUtils.formatDateLong2String("yyyy-MM-dd%20HH:mm:ss", mReqTime);
				requestDealGameList(reqTime, 1);
				break;
			case MESSAGE_GET_DEAL_GAME_LIST_SUCCESS:
				// obj is the list posted by the worker from DealGame.queryAll.
				mGameListData = (List<DealGame>) msg.obj;
				mLoadingView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mGameListView.setEnabled(true);
				mSearchView.setEnabled(true);
				updateDealGameView();
				break;
			case MESSAGE_GET_DEAL_GAME_LIST_FAILED:
				// The loading view stays up and the widgets stay disabled; only the retry button
				// leads anywhere.
				mProgressBar.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				ToolUtils.showmsg(mGetDealGameListResultMsg);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Search is handled by another fragment that the activity switches to.
			mActivity.showFragmnet(GameChoiceActivity.INDEX_SEARCH);
			break;
		case R.id.fail_btn:
			// Retry reruns the full chain, starting with the time query.
			initData();
			break;
		}
	}
	
	final class GameAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mGameListData != null ? mGameListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mGameListData != null) ? mGameListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only for new
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_list, null, false);
				holder = new ViewHolder();
				holder.mHeader = (TextView) convertView.findViewById(R.id.header);
				holder.mGameLogo = (ImageView) convertView.findViewById(R.id.game_logo);
				holder.mGameName = (TextView) convertView.findViewById(R.id.game_name);
				holder.mGameState = (TextView) convertView.findViewById(R.id.game_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DealGame dealGame = mGameListData.get(position);
			// A header letter is the upper-cased first pinyin character, shown only when it
			// differs from the previous row's: pinyin "abc", "axe", "bo" show A, nothing, B.
			String headerC = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			holder.mHeader.setText(headerC);
			
			if (position == 0) {
				holder.mHeader.setVisibility(View.VISIBLE);
			} else {
				DealGame lastDealGame = mGameListData.get(position - 1);
				String lastHeaderC = lastDealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
				if (lastHeaderC.equals(headerC)) {
					holder.mHeader.setVisibility(View.GONE);
				} else {
					holder.mHeader.setVisibility(View.VISIBLE);
				}
			}
			
			// The picture URL is built for size 60 and loaded into a view sized by the dp60
			// dimension.
			AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60, dealGame.mGamePic), 
					holder.mGameLogo, false, getResources().getDimensionPixelSize(R.dimen.dp60), getResources().getDimensionPixelSize(R.dimen.dp60), true);
			
			holder.mGameName.setText(dealGame.mGameName);
			holder.mGameState.setText(getCustomState(dealGame.mGameCustomState));
			
			return convertView;
		}
		
		/**
		 * State 1 maps to the customed label; any other value shows an empty string.
		 */
		private String getCustomState(int state) {
			String ret = "";
			if (state == 1) {
				ret = getString(R.string.customed);
			}
			return ret;
		}
		
		/**
		 * One holder field shared by every getView call and reassigned on each.
		 */
		private ViewHolder holder;
		
		final class ViewHolder {
			public TextView mHeader;
			public ImageView mGameLogo;
			public TextView mGameName;
			public TextView mGameState;
		}
	}
}
