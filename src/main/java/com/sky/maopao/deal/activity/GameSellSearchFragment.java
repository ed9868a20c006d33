/*
 * Searches games by keyword and shows the results in a list grouped under first-letter headers.
 * Pressing the search button calls onSearchGame, which checks the trimmed text, disables the
 * button, shows the progress views and calls requestGameSearch. requestGameSearch runs the HTTP
 * request on the app's core thread pool, parses the JSON into DealGame objects, stores the outcome
 * in shared result fields and posts a message to mhandler. The handler re-enables the button,
 * hides the progress views, puts the results in place and refreshes GameAdapter through
 * updateGameListView. The soft keyboard is shown when the activity is created and hidden on pause.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSellSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes that tell mhandler whether the background search produced a list or only an
	 * error message.
	 */
	private static final int MESSAGE_SEARCH_SUCCESS = 0;
	private static final int MESSAGE_SEARCH_FAILED = 1;
	/**
	 * A single request fetches page 1 with up to 500 items, so results are not paged.
	 */
	private static final int PAGE_NO = 1;
	private static final int PAGE_SIZE = 500;

	private GameSellActivity mActivity;
	/**
	 * Shared instance that getInstance creates on its first call and returns on every later call.
	 */
	private static GameSellSearchFragment mFragment;

	private View mPromptView;
	private ProgressBar mProgressBar;
	private ImageView mSearchBtn;
	private EditText mSearchText;
	private ListView mGameListView;
	private GameAdapter mAdapter;
	private List<DealGame> mTempGameListData;
	private List<DealGame> mGameListData;
	private List<String> mDefaultCustomGameIds;
	private List<String> mCustomGameIds;
	/**
	 * Written by the worker thread before it posts a message and read by the handler: -1 means no
	 * response, -2 means an exception, and any other value is the server's code.
	 */
	private int mSearchResultCode;
	private String mSearchResultMsg;

	public static GameSellSearchFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GameSellSearchFragment();
		}
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a GameSellActivity, or this cast throws ClassCastException.
		mActivity = (GameSellActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_search, null);

		mSearchText = (EditText)view.findViewById(R.id.search_edit);
		mSearchBtn = (ImageView)view.findViewById(R.id.search_btn);
		mGameListView = (ListView)view.findViewById(R.id.game_list);
		mPromptView = view.findViewById(R.id.relativelayout);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
		
		mSearchBtn.setOnClickListener(this);
		mGameListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GameAdapter();
		mGameListView.setAdapter(mAdapter);
		
		// Focuses the search box and opens the keyboard so the user can type right away.
		mSearchText.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);  
		inputManager.showSoftInput(mSearchText, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so the custom-state lookups in the adapter use the app's current
		// id lists.
		mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
		mCustomGameIds = MyApp.getInstance().getCustomGameIds();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 隐藏软键盘
		if (mActivity.getCurrentFocus() != null) {
			InputMethodManager inputManager =
					(InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 
			InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Creates the adapter if none exists and otherwise tells it to redraw; a null or empty result
	 * list also shows the "empty search" toast.
	 */
	public void updateGameListView() {
		if (mAdapter == null) {
			mAdapter = new GameAdapter();
			mGameListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		if (mGameListData == null || mGameListData.size() < 1) {
			ToolUtils.showmsg(mActivity.getString(R.string.empty_search));
		}
	}
	
	/**
	 * 搜索游戏
	 */
	private void requestGameSearch(final String keyWords) {
		// Defaults for the case where no response arrives: respObj is then null and the handler
		// shows the request-exception message with code -1.
		mSearchResultCode = -1;
		mSearchResultMsg = getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String paramStr;
				JSONObject respObj;
				JSONObject dataObj;
				JSONArray gameArry;
				JSONObject gameObj;
				DealGame dealGame;
				int count;
				try {
					// The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII names stay
					// intact; for example "a b" becomes "a+b".
					paramStr = "?userId=" + UserInfo.getUserId() + "&pageNo=" + PAGE_NO + "&pageSize=" + PAGE_SIZE + "&name=" + URLEncoder.encode(keyWords, "UTF-8");
					respObj = MyHttpClient.executeGetObj("http://www.sample.example/sample/trade/searchGame" + paramStr, null);
					if (respObj != null) {
						// getInt throws if "code" is missing; the catch below turns that into code
						// -2.
						mSearchResultCode = respObj.getInt("code");
						if (mSearchResultCode == 200) {
							dataObj = respObj.getJSONObject("result");
							gameArry = dataObj.getJSONArray("items");
							count = gameArry.length();
							// After a success, mGameListData refers to the previous list, which the
							// adapter is showing, so a fresh list is filled here instead.
							if (mTempGameListData == null) {
								mTempGameListData = new ArrayList<DealGame>();
							} else {
								mTempGameListData = new ArrayList<DealGame>();
							}
							
							for (int i = 0; i < count; i++) {
								gameObj = gameArry.getJSONObject(i);
								dealGame = new DealGame();
								dealGame.mGameId = gameObj.getString("gameId");
								dealGame.mGamePic = gameObj.getString("gamePic");
								dealGame.mGameName = gameObj.getString("name");
								dealGame.mGameCustomState = gameObj.getInt("customStatus");
								// Pinyin of the name is kept so the adapter can build letter
								// headers for Chinese names.
								dealGame.mGameNamePinYin = ToolUtils.getPinYin(gameObj.getString("name"));
								mTempGameListData.add(dealGame);
							}
							
							// Only a message crosses to the UI thread; every view change happens
							// in mhandler.
							mhandler.obtainMessage(MESSAGE_SEARCH_SUCCESS).sendToTarget();
						} else {
							mSearchResultMsg = respObj.getString("msg");
							mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
						}
					} else {
						mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					// Covers encoding, network and JSON errors, such as a missing "items" key, by
					// reporting an analysis error.
					mSearchResultCode = -2;
					mSearchResultMsg = getString(R.string.analyze_data_exception);
					mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			onSearchGame();
			break;
		default:
			break;
		}
	}

	private synchronized void onSearchGame() {
		String key = mSearchText.getText().toString().trim();
		// Input that is blank after trimming, such as "   ", starts no request.
		if (!TextUtils.isEmpty(key)) {
			// The button stays disabled until the handler re-enables it on either outcome, so
			// searches do not overlap.
			mSearchBtn.setEnabled(false);
			mPromptView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			requestGameSearch(key);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DealGame game = mGameListData.get(position);
	}

	/**
	 * The handler is bound to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SEARCH_SUCCESS:
				mSearchBtn.setEnabled(true);
				// Puts the freshly parsed list in place; the adapter reads mGameListData directly.
				mGameListData = mTempGameListData;
				mPromptView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				updateGameListView();
				break;
			case MESSAGE_SEARCH_FAILED:
				mSearchBtn.setEnabled(true);
				mPromptView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				// A failure empties the old results, so the list goes blank. updateGameListView
				// then shows the empty toast, followed by the error message.
				if (mGameListData != null) {
					mGameListData.clear();
				}
				
				updateGameListView();
				ToolUtils.showmsg(mSearchResultMsg);
				break;
			default:
				break;
			}
		}
	};
	
	final class GameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list is treated as zero rows.
			return mGameListData != null ? mGameListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mGameListData != null ? mGameListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row layout only when no recycled view is available; recycled rows reuse
			// the ViewHolder stored in their tag.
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
			// The header letter is the first character of the pinyin, upper-cased; for example
			// "wangzhe" gives "W".
			String first = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			holder.mHeader.setText(first);
			if (position == 0) { // 第一个必须显示
				holder.mHeader.setVisibility(View.VISIBLE);
			} else { // 前一个首字母与当前首字母不一样，则属于新的分组，显示
				// For example, rows with pinyin "an", "ba" and "bo" show headers A and B, and the
				// third row's header is hidden.
				DealGame preGame = mGameListData.get(position - 1);
				String preFirst = preGame.mGameNamePinYin.substring(0, 1).toUpperCase();
				if (preFirst.equals(first)) {
					holder.mHeader.setVisibility(View.GONE);
				} else {
					holder.mHeader.setVisibility(View.VISIBLE);
				}
			}
			
			// Loads the icon asynchronously at 60 dp square into the recycled ImageView.
			AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60, dealGame.mGamePic), 
					holder.mGameLogo, false, getResources().getDimensionPixelSize(R.dimen.dp60), 
					getResources().getDimensionPixelSize(R.dimen.dp60), true);
			holder.mGameName.setText(dealGame.mGameName);
			// The state label is hidden on every row.
			holder.mGameState.setVisibility(View.GONE);
			return convertView;
		}
		
		/**
		 * A game in the default custom list takes precedence over one in the user's custom list; a
		 * game in neither list gets an empty string.
		 */
		private String getCustomState(String gameId) {
			if (mDefaultCustomGameIds != null && mDefaultCustomGameIds.contains(gameId)) {
				return getString(R.string.customed);
			} else if (mCustomGameIds != null && mCustomGameIds.contains(gameId)) {
				return getString(R.string.will_custom);
			}
			
			return "";
		}
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	final class ViewHolder {
		public TextView mHeader;
		public ImageView mGameLogo;
		public TextView mGameName;
		public TextView mGameState;
	}
}
