/*
 * An activity for picking a game, which swaps a list fragment and a search fragment inside one
 * container and returns the chosen game to its caller. Callers start it through startTo so that a
 * result comes back; finishForResult then hands back mGameInfo, which must already be set. Back
 * from the search view returns to the list, and back from the list closes the activity.
 * requestBrowseCustomGame reports a browsed game to the server on MyApp's core thread pool and
 * posts its outcome to mHandler.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameInfo;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import org.json.JSONObject;

public class GameChoiceActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView mTitleView;

	/**
	 * Launches with startActivityForResult, so the chosen game comes back to the caller's
	 * onActivityResult under requestCode.
	 */
	public static void startTo(Activity fromActivity,int requestCode) {
		Intent intent = new Intent(fromActivity, GameChoiceActivity.class);
		fromActivity.startActivityForResult(intent,requestCode);
	}

	private FragmentTransaction mFt;
	private FragmentManager mFm;

	private GameListFragmentTest mGameListFragmentTest;
	private GameSearchFragment mGameSearchFragment;

	public static final int INDEX_LIST = 0;
	public static final int INDEX_SEARCH = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_choice);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(R.string.choice_game);
		
		findViewById(R.id.back).setOnClickListener(this);
		// mCurrentIndex is set to 0 when the activity is constructed, so the list is shown first,
		// unless a restored search fragment is still attached.
		mFm = getSupportFragmentManager();
		// Fragments kept by the manager after recreation are found by tag and reused, so
		// showFragmnet attaches them instead of adding a second copy.
		mGameListFragmentTest = (GameListFragmentTest) mFm.findFragmentByTag("game_list");
		mGameSearchFragment = (GameSearchFragment) mFm.findFragmentByTag("game_search");
		if (mGameSearchFragment != null && !mGameSearchFragment.isDetached()) {
			mCurrentIndex = INDEX_SEARCH;
		}
		showFragmnet(mCurrentIndex);
	}
	
	public void updateTitle(String title){
		mTitleView.setText(title);
	}

	private int mCurrentIndex = INDEX_LIST;

	/**
	 * Adds a fragment under its tag the first time it is shown and attaches it afterwards, always
	 * detaching the other one so only one view fills the container; for example, the first call
	 * with INDEX_SEARCH adds "game_search" and detaches "game_list".
	 */
	public void showFragmnet(int index) {
		if (mFm == null) {
			mFm = getSupportFragmentManager();
		}
		mCurrentIndex = index;
		mFt = mFm.beginTransaction();
		if (mCurrentIndex == INDEX_LIST) {
			if (mGameListFragmentTest == null) {
				mGameListFragmentTest = new GameListFragmentTest();
				mFt.add(R.id.container, mGameListFragmentTest, "game_list");
			} else {
				mFt.attach(mGameListFragmentTest);
			}
			if (mGameSearchFragment != null) {
				mFt.detach(mGameSearchFragment);
			}
		} else {
			if (mGameSearchFragment == null) {
				mGameSearchFragment = new GameSearchFragment();
				mFt.add(R.id.container, mGameSearchFragment, "game_search");
			} else {
				mFt.attach(mGameSearchFragment);
			}
			if (mGameListFragmentTest != null) {
				mFt.detach(mGameListFragmentTest);
			}
		}
		mFt.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			ToolUtils.showmsg("search game");
			break;

		case R.id.back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back from search returns to the list instead of closing; the fragment references are
		// dropped only when the activity finishes.
		if (mCurrentIndex == INDEX_SEARCH) {
			showFragmnet(INDEX_LIST);
		} else {
			finish();
			mGameListFragmentTest = null;
			mGameSearchFragment = null;
		}
	}
	
	/**
	 * Message codes the browse-report worker posts to mHandler for the server's answer.
	 */
	private static final int MESSAGE_BROWSE_CUSTOM_GAME_SUCCESS = 6;
	private static final int MESSAGE_BROWSE_CUSTOM_GAME_FAILED = 7;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BROWSE_CUSTOM_GAME_SUCCESS:
				break;

			case MESSAGE_BROWSE_CUSTOM_GAME_FAILED:
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Set from outside before finishForResult is called; that method reads its id without a null
	 * check.
	 */
	public GameInfo mGameInfo;
	public void requestBrowseCustomGame(final String gameId) {
		// Defaults used when the response is null; an exception sets -2 and the analyze-data
		// message instead.
		mBrowseCustomGameResultCode = -1;
		mBrowseCustomGameResultMsg = getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String paramStr = "?userId=" + UserInfo.getUserId()
							+"&gameId="+gameId;
					JSONObject respObj = MyHttpClient
							.executeGetObj(		
									"http://www.tradeapp.example/tradeapp/"
									+"trade/saveUserBrowseCustomGame"+paramStr, null);
					if (respObj != null) {
						mBrowseCustomGameResultCode = respObj.getInt("code");
						if (mBrowseCustomGameResultCode == 200) {
							mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_SUCCESS).sendToTarget();
						}else{
							mBrowseCustomGameResultMsg = respObj.getString("msg");
							mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
						}
					}else{
						mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					mBrowseCustomGameResultCode = -2;
					mBrowseCustomGameResultMsg = getString(R.string.analyze_data_exception);
					mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	private int mBrowseCustomGameResultCode;
	private String mBrowseCustomGameResultMsg;
	/**
	 * A game whose id is already in MyApp's custom list only raises the "added" toast and the
	 * activity stays open; otherwise the game goes back as the game_info extra with RESULT_OK.
	 */
	public void finishForResult(){
		if(MyApp.getInstance().getCustomGameIds().contains(mGameInfo.mGameId)){
			ToolUtils.showmsg(getString(R.string.added));
		}else{
			Intent intent = new Intent();
			intent.putExtra("game_info", mGameInfo);
			setResult(RESULT_OK, intent);
			finish();
			mGameListFragmentTest = null;
			mGameSearchFragment = null;
		}
	}
}
