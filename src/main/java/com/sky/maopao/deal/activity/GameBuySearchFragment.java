/*
 * A fragment that searches games by keyword on a remote trade service and lists the results under
 * letter headers. A tap on the search button runs onSearchGame, which locks the button and shows a
 * progress view before requestGameSearch fetches and parses the JSON on MyApp's core thread pool.
 * The worker fills mTempGameListData and posts a message to mhandler, which on the main thread
 * copies that buffer into mGameListData, hides the progress view and refreshes GameAdapter.
 * Tapping a row opens GoodsListActivity for that game.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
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

public class GameBuySearchFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Message codes sent from the search worker to mhandler; 0 leads to the results being copied
	 * into mGameListData, 1 clears them and shows mSearchResultMsg.
	 */
	private static final int MESSAGE_SEARCH_SUCCESS = 0;
	private static final int MESSAGE_SEARCH_FAILED = 1;
	/**
	 * Shared instance that getInstance creates on first call and returns on every later call.
	 */
	private static GameBuySearchFragment mFragment;
	private GameBuyActivity mActivity;
	private GameAdapter mAdapter;
	private ImageView mSearchBtn;
	private EditText mSearchText;
	private ListView mGameListView;
	private View mPromptView;
	private ProgressBar mProgressBar;
	/**
	 * Every search asks for page 1 with up to 500 items, so matches beyond the first 500 are never
	 * fetched.
	 */
	private static final int PAGE_SIZE = 500;
	private static final int PAGE_NO = 1;
	private List<DealGame> mGameListData;
	/**
	 * Buffer filled by the worker thread; mhandler copies it into mGameListData, so the worker can
	 * clear it on the next search without touching the list the adapter is drawing.
	 */
	private List<DealGame> mTempGameListData;
	/**
	 * Refreshed from MyApp in each onResume and read by getCustomState.
	 */
	private List<String> mDefaultCustomGameIds;
	private List<String> mCustomGameIds;
	/**
	 * Outcome of the last request: the server's code, -1 before a response arrives, -2 after an
	 * exception.
	 */
	private int mSearchResultCode;
	private String mSearchResultMsg;
	public static GameBuySearchFragment getInstance(){
		if(mFragment==null){
			mFragment = new GameBuySearchFragment();
		}
		return mFragment;		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a GameBuyActivity; any other host throws
		// ClassCastException here.
		mActivity = (GameBuyActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_search, null);
		mSearchText = (EditText) view.findViewById(R.id.search_edit);
		mSearchBtn = (ImageView) view.findViewById(R.id.search_btn);
		mGameListView = (ListView) view.findViewById(R.id.game_list);
		mPromptView = view.findViewById(R.id.relativelayout);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mSearchBtn.setOnClickListener(this);
		mGameListView.setOnItemClickListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new GameAdapter();
		mGameListView.setAdapter(mAdapter);
		mSearchText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Focuses the search box and opens the soft keyboard so the user can type straight away.
		imm.showSoftInput(mSearchText, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
		mCustomGameIds = MyApp.getInstance().getCustomGameIds();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden only when some view in the activity holds focus.
		if (mActivity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Creates the adapter if none exists yet, otherwise redraws the current one; an empty or null
	 * result list also raises the empty-search toast.
	 */
	public void updateGameListView() {
		if(mAdapter==null){
			mAdapter = new GameAdapter();
			mGameListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		if(mGameListData==null||mGameListData.size()<1){
			ToolUtils.showmsg(mActivity.getString(R.string.empty_search));
		}
	}
	
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SEARCH_SUCCESS:
				mSearchBtn.setEnabled(true);
				// A copy is taken so that later clears of mTempGameListData by the worker do not
				// change the rows on screen.
				mGameListData = new ArrayList<DealGame>(mTempGameListData);
				mPromptView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				updateGameListView();
				break;
			
			case MESSAGE_SEARCH_FAILED:
				mSearchBtn.setEnabled(true);
				mPromptView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				// On failure the old results are cleared, so the list empties and the empty-search
				// toast appears along with the error message.
				if(mGameListData!=null){
					mGameListData.clear();
				}
				updateGameListView();
				ToolUtils.showmsg(mSearchResultMsg);
			default:
				break;
			}
		}
	};
	private void requestGameSearch(final String keyWords) {
		// These defaults stand when the response is null: the failure message then shows the
		// request-exception text.
		mSearchResultCode = -1;
		mSearchResultMsg = getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The keywords are URL-encoded as UTF-8 so spaces and non-ASCII game names
					// survive in the query string.
					String paramStr = "?userId=" + UserInfo.getUserId()
							+"&pageNo="+PAGE_NO+"&pageSize="+PAGE_SIZE+"&name="+URLEncoder.encode(keyWords, "UTF-8");
					JSONObject respObj = MyHttpClient
							.executeGetObj(		
									"http://www.tradeapp.example/tradeapp/"
									+"trade/searchGame"+paramStr, null);
					if (respObj != null) {
						mSearchResultCode = respObj.getInt("code");
						if (mSearchResultCode == 200) {
							JSONObject result = respObj.getJSONObject("result");
							JSONArray arr = result.getJSONArray("items");
							int length = arr.length();
							if(mTempGameListData==null){
								mTempGameListData = new ArrayList<DealGame>();
							}else{
								mTempGameListData.clear();
							}
							// Each item becomes a DealGame; its name is also converted with
							// ToolUtils.getPinYin, which feeds the letter headers in getView.
							for (int i = 0; i < length; i++) {
								JSONObject obj = arr.getJSONObject(i);
								DealGame game = new DealGame();
								game.mGameId = obj.getString("gameId");
								game.mGamePic = obj.getString("gamePic");
								game.mGameName = obj.getString("name");
								game.mGameCustomState = obj.getInt("customStatus");
								game.mGameNamePinYin = ToolUtils.getPinYin(obj.getString("name"));
								mTempGameListData.add(game);
							}
							mhandler.obtainMessage(MESSAGE_SEARCH_SUCCESS).sendToTarget();
						}else{
							mSearchResultMsg = respObj.getString("msg");
							mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
						}
					}else{
						mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, including a missing JSON field, ends up here and reports the
					// analyze-data message instead.
					mSearchResultCode = -2;
					mSearchResultMsg = mActivity.getString(R.string.analyze_data_exception);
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
	/**
	 * A blank or whitespace-only key does nothing; otherwise the button stays disabled until
	 * mhandler handles either outcome, so the button cannot start a second search meanwhile.
	 */
	synchronized private void onSearchGame(){
		String key = mSearchText.getText().toString().trim();
		if(TextUtils.isEmpty(key)){
			return;
		}
		mSearchBtn.setEnabled(false);
		mPromptView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		requestGameSearch(key);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes mGameListData directly, and the game's id and name are passed on as
		// the gameId and gameName extras.
		DealGame game = mGameListData.get(position);
		Intent intent = new Intent(mActivity, GoodsListActivity.class);
		intent.putExtra("gameId", game.mGameId);
		intent.putExtra("gameName", game.mGameName);
		startActivity(intent);
	}
	final class GameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGameListData != null ? mGameListData .size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_game_list, null, false);
				vh = new ViewHolder();
				vh.mHeader = (TextView) convertView.findViewById(R.id.header);
				vh.mGameLogo = (ImageView) convertView.findViewById(R.id.game_logo);
				vh.mGameName = (TextView) convertView.findViewById(R.id.game_name);
				vh.mGameState = (TextView) convertView.findViewById(R.id.game_state);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DealGame dealGame = mGameListData.get(position);
			// The header shows the first letter of the pinyin name and is shown only when it
			// differs from the previous row's: for "wangzhe", "wuxia", "yinyang" rows 0 and 2 show
			// W and Y while row 1 hides its header.
			String first = dealGame.mGameNamePinYin.substring(0, 1).toUpperCase();
			vh.mHeader.setText(first);
			if(position==0){
				vh.mHeader.setVisibility(View.VISIBLE);
			}else{
				DealGame preGame = mGameListData.get(position-1);
				String preFirst = preGame.mGameNamePinYin.substring(0, 1).toUpperCase();
				if(preFirst.equals(first)){
					vh.mHeader.setVisibility(View.GONE);
				}else{
					vh.mHeader.setVisibility(View.VISIBLE);
				}
			}
			// Loads the game picture into the logo view at the size given by the dp60 dimension.
			AsyncListIconLoader.getInstance(
					mActivity.getApplicationContext()).loadIcon(
							AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 60,
									dealGame.mGamePic), vh.mGameLogo, false,getResources().getDimensionPixelSize(R.dimen.dp60) ,getResources().getDimensionPixelSize(R.dimen.dp60), true);
			vh.mGameName.setText(dealGame.mGameName);
			vh.mGameState.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * The default list wins over the custom list: an id present in both returns the customed
		 * text, and an id in neither returns an empty string.
		 */
		private String getCustomState(String gameId) {
			if (mDefaultCustomGameIds != null && mDefaultCustomGameIds.contains(gameId)) {
				return getString(R.string.customed);
			}else if (mCustomGameIds != null && mCustomGameIds.contains(gameId)) {
				return getString(R.string.will_custom);
			}else{
				return "";
			}
		}

	}
	final class ViewHolder {
		public TextView mHeader;
		public ImageView mGameLogo;
		public TextView mGameName;
		public TextView mGameState;
	}
}
