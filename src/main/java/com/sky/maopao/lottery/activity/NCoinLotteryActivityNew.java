/*
 * Runs a coin-cost lottery screen: a spin tap checks the cached coin balance, starts the wheel
 * animation and sends the draw request on the app's thread pool. Background requests for the draw,
 * the balance and recent winners write results into fields, then post message codes to mHandler,
 * so every view change happens on the main thread. The winners list is fetched into a pending
 * list, copied into mShowRecord, and scrolled three entries at a time by a Timer whose ticks also
 * go through mHandler. onResume starts the balance and winners fetches and the wheel thread;
 * onPause stops the wheel thread and the scroll timer.
 */
package com.sky.maopao.lottery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.CheckUpdateUtil;
import com.ff.utils.ShareConstans;
import com.ff.utils.ToolUtils;
import com.sky.maopao.lottery.view.LotteryPanView;
import com.sky.mopovip.AccountInformationActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.NCoinPrize;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NCoinLotteryActivityNew extends Activity implements LotteryPanView.OnLotteryPanStateChangedListener,
		View.OnClickListener {

	/**
	 * Message codes shared by the worker threads, the timer and mHandler; each value must stay
	 * distinct because handleMessage switches on it.
	 */
	private static final int MESSAGE_SUCCESS_N_COIN_LOTTERY = 0;
	private static final int MESSAGE_FAILED_N_COIN_LOTTERY = 1;
	private static final int MESSAGE_SUCCESS_N_COIN_RECORD = 2;
	private static final int MESSAGE_FAILED_N_COIN_RECORD = 3;
	private static final int MESSAGE_RECORD = 4;
	// 抽奖动画最少持续三秒
	private static final long LIMIT_TIME = 3000L;
	/**
	 * MESSAGE_FAILED_LOAD_SCORE has no case in handleMessage, so a failed balance load changes
	 * nothing on screen.
	 */
	private static final int MESSAGE_SUCCESS_LOAD_SCORE = 5;
	private static final int MESSAGE_FAILED_LOAD_SCORE = 6;

	/**
	 * Runs on the main thread and consumes fields that background threads set just before posting,
	 * such as mResultStr, mResultCode and mNCoinCount.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS_N_COIN_LOTTERY:
				// mResultStr is matched against mPrizeList here, so the index depends on that
				// list's order.
				mPrizeIndex = getResultIndex();
				mLotteryBtn.setEnabled(true);
				mLotteryPanView.lotteryEnd(mPrizeIndex);
				// Every index other than LotteryPanView.NO_PRIZE ends in the success overlay; a
				// name missing from mPrizeList gives -1 from indexOf, which is passed to
				// lotteryEnd as it is.
				if (mPrizeIndex == 0 || mPrizeIndex == 5 || mPrizeIndex == 6
						|| mPrizeIndex == 8 || mPrizeIndex == 9
						|| mPrizeIndex == 10) {
					showLotterySuccessView(true);
				} else if (mPrizeIndex == LotteryPanView.NO_PRIZE) {
					showLotteryFailedView(true);
				} else {
					showLotterySuccessView(true);
				}
				// mNCoinCount was refreshed from the draw response's score field in
				// requestLottery.
				setMyNCoinCount();
				break;
			case MESSAGE_FAILED_N_COIN_LOTTERY:
				mLotteryBtn.setEnabled(true);
				mPrizeIndex = LotteryPanView.NO_PRIZE; // 请求失败,显示未中奖
				mLotteryPanView.lotteryEnd(mPrizeIndex);
				// This server code gets the buy-coins overlay instead of a toast; any other
				// failure, including -1 for no response and -2 for a parse error, toasts
				// mErrorMsg.
				if (mResultCode == 1020004) {
					showUnenoughNCoinView(true);
				} else {
					ToolUtils.showmsg(mErrorMsg);
				}
				break;
			case MESSAGE_SUCCESS_N_COIN_RECORD:
				updateShowRecord();
				break;
			case MESSAGE_RECORD:
				updateRecordView();
				break;
			case MESSAGE_SUCCESS_LOAD_SCORE:
				mIsNCoinInit = true;
				setMyNCoinCount();
				break;
			default:
				break;
			}
		}
	};
	private TextView mTitle;
	private ImageView mShareBtn;
	private TextView mMyPrizeBtn;
	private TextView mMyNCoin;
	private LotteryPanView mLotteryPanView;
	private ImageView mLotteryBtn;
	private View mResultL;
	private View mLotteryFailedL;
	private View mLotterySuccessL;
	private View mUnenoughNCoinL;
	private TextView mShow;
	private TextView mLotteryA;
	private TextView mLotteryB;
	private TextView mPrizeInfo;
	private View mFirstL;
	private View mSecondL;
	private TextView mRecordA;
	private TextView mRecordB;
	private TextView mRecordC;
	private TextView mRecordD;
	private TextView mRecordE;
	private TextView mRecordF;
	private List<String> mPrizeList;
	private int mResultCode;
	private String mResultStr;
	private String mErrorMsg;
	private int mNCoinCount;
	private Timer mTimer;
	private View mContent;
	private List<NCoinPrize> mNCoinPrizeRecord;
	private List<NCoinPrize> mShowRecord;
	/**
	 * Timer ticks since the last records fetch; tick n shows entries 3n-3 to 3n-1 of mShowRecord.
	 */
	private int mTimes;
	/**
	 * Which overlay is open: 0 no prize, 1 prize, 2 not enough coins; tapping result_layout hides
	 * the one recorded here.
	 */
	private int mShowIndex;
	private int mPrizeIndex;
	private String mScoreResultMsg;
	private int mScoreResultCode;
	/**
	 * Stays false until one balance load succeeds; until then a spin tap only retries the load.
	 */
	private boolean mIsNCoinInit;
	/**
	 * Lets updateShowRecord, which runs after an async fetch, skip starting the timer once the
	 * screen is paused.
	 */
	private boolean mIsResumed;

	public static void startTo(Activity fromActivity) {
		Intent intent = new Intent(fromActivity,
				NCoinLotteryActivityNew.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_n_coin);
		mTitle = (TextView) findViewById(R.id.title);
		mShareBtn = (ImageView) findViewById(R.id.img);
		mMyPrizeBtn = (TextView) findViewById(R.id.btn_show_my_prize);
		mMyNCoin = (TextView) findViewById(R.id.my_n_coin);
		mLotteryBtn = (ImageView) findViewById(R.id.btn_start_lottery);
		mLotteryPanView = (LotteryPanView) findViewById(R.id.lottery_pan);
		mResultL = findViewById(R.id.result_layout);
		mLotteryFailedL = findViewById(R.id.no_prize_layout);
		mLotterySuccessL = findViewById(R.id.has_prize_layout);
		mUnenoughNCoinL = findViewById(R.id.unenough_n_coin);
		mLotteryA = (TextView) findViewById(R.id.btn_lottery_a);
		mLotteryB = (TextView) findViewById(R.id.btn_lottery_b);
		mShow = (TextView) findViewById(R.id.btn_show);
		mPrizeInfo = (TextView) findViewById(R.id.prize_content);
		mFirstL = findViewById(R.id.layout_a);
		mSecondL = findViewById(R.id.layout_b);
		mRecordA = (TextView) findViewById(R.id.record_content_a);
		mRecordB = (TextView) findViewById(R.id.record_content_b);
		mRecordC = (TextView) findViewById(R.id.record_content_c);
		mRecordD = (TextView) findViewById(R.id.record_content_d);
		mRecordE = (TextView) findViewById(R.id.record_content_e);
		mRecordF = (TextView) findViewById(R.id.record_content_f);
		mContent = findViewById(R.id.content);

		mShareBtn.setVisibility(View.VISIBLE);

		mTitle.setText(R.string.n_coin_lottery);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		mMyPrizeBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mLotteryBtn.setOnClickListener(this);
		mLotteryA.setOnClickListener(this);
		mLotteryB.setOnClickListener(this);
		mShow.setOnClickListener(this);
		mResultL.setOnClickListener(this);

		mLotteryPanView.setOnLotteryPanStateChangedListener(this);
		initPrizeData();
	}

	/**
	 * Called on each timer tick. Tick 1 fills A, B and E with entries 0-2; tick 2 fills C, D and F
	 * with entries 3-5 and slides both layouts up; tick 3 refills C, D and F; from tick 4 C, D and
	 * F are first copied into A, B and E. When the next triple runs past the list (size 10 at tick
	 * 4 needs 12), the list is fetched again and counting restarts, so trailing entries in a
	 * partial triple are never shown.
	 */
	private void updateRecordView() {
		mTimes++;
		if (mShowRecord != null) {
			int size = mShowRecord.size();
			if ((mTimes * 3) <= size) {
				if (mTimes > 1) {
					if (mTimes > 3) {
						mRecordA.setText(mRecordC.getText());
						mRecordB.setText(mRecordD.getText());
						mRecordE.setText(mRecordF.getText());
					}
					mRecordC.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 3)));
					mRecordD.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 2)));
					mRecordF.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 1)));
					
					// Moves the layout up by 0.875 of its parent's height over 2 s and keeps it
					// there via setFillAfter, well inside the 4 s tick gap.
					TranslateAnimation aniA = new TranslateAnimation
							(Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, 
                            Animation.RELATIVE_TO_PARENT, -0.875f);
					// 执行哪种动画，以下是定义的动画参数
					aniA.setDuration(2000);
					aniA.setFillAfter(true);
					aniA.setInterpolator(new LinearInterpolator());// 不停顿
					mFirstL.startAnimation(aniA);
					
					TranslateAnimation aniB = new TranslateAnimation
							(Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, 
                            Animation.RELATIVE_TO_PARENT, -0.875f);
					// 执行哪种动画，以下是定义的动画参数
					aniB.setDuration(2000);
					aniB.setFillAfter(true);
					aniB.setInterpolator(new LinearInterpolator());// 不停顿
					mSecondL.startAnimation(aniB);
				} else {
					mRecordA.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 3)));
					mRecordB.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 2)));
					mRecordE.setText(getRecordInfo(mShowRecord.get((mTimes * 3) - 1)));
				}
			} else {
				requestLotteryRecord();
			}
		}
	}

	/**
	 * First tick after 250 ms, then every 4000 ms; the task only posts MESSAGE_RECORD so the views
	 * are touched on the main thread. Any earlier timer is cancelled first so two never run at
	 * once.
	 */
	private void startTimer() {
		if (mTimer != null) {
			stopTimer();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.obtainMessage(MESSAGE_RECORD).sendToTarget();
			}
		}, 250, 4000);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void showLotteryFailedView(boolean show) {
		if (show) {
			mShowIndex = 0;
			mLotteryFailedL.setVisibility(View.VISIBLE);
			mResultL.setVisibility(View.VISIBLE);
		} else {
			mLotteryFailedL.setVisibility(View.GONE);
			mResultL.setVisibility(View.GONE);
		}
	}

	private void showLotterySuccessView(boolean show) {
		if (show) {
			mShowIndex = 1;
			mLotterySuccessL.setVisibility(View.VISIBLE);
			mResultL.setVisibility(View.VISIBLE);
			mPrizeInfo.setText(getString(
					R.string.lottery_success_prompt, mResultStr));
		} else {
			mLotterySuccessL.setVisibility(View.GONE);
			mResultL.setVisibility(View.GONE);
		}
	}

	private void showUnenoughNCoinView(boolean show) {
		if (show) {
			mShowIndex = 2;
			mResultL.setVisibility(View.VISIBLE);
			mUnenoughNCoinL.setVisibility(View.VISIBLE);
		} else {
			mResultL.setVisibility(View.GONE);
			mUnenoughNCoinL.setVisibility(View.GONE);
		}
	}

	private void setMyNCoinCount() {
		mMyNCoin.setText(getString(R.string.n_coin_count, mNCoinCount));
	}

	/**
	 * Synchronized on the activity, the same lock requestLotteryRecord holds while filling
	 * mNCoinPrizeRecord, so a copy never sees a half-filled list.
	 */
	private synchronized void updateShowRecord() {
		if (mNCoinPrizeRecord != null) {
			int size = mNCoinPrizeRecord.size();
			if (size > 0) {
				if (mShowRecord == null) {
					mShowRecord = new ArrayList<NCoinPrize>();
				} else {
					mShowRecord.clear();
				}
				for (int i = 0; i < size; i++) {
					mShowRecord.add(mNCoinPrizeRecord.get(i));
				}
				// Clearing the pending list keeps the next fetch from appending to entries already
				// copied.
				mNCoinPrizeRecord.clear();
				// An empty or failed fetch leaves the timer stopped, since requestLotteryRecord
				// cancelled it before fetching.
				if (mIsResumed && mShowRecord != null && mShowRecord.size() > 0) {
					startTimer();
				}
			}
		}
	}

	private String getRecordInfo(NCoinPrize prize) {
		return getString(R.string.lottery_success_record_content,
				prize.mNiceName, prize.mPrizeName);
	}

	/**
	 * The position of each name is the prize index handed to the wheel, and the draw response's
	 * priceName must match a name exactly to be found.
	 */
	private void initPrizeData() {
		mPrizeList = new ArrayList<String>();
		mPrizeList.add("50N");// 0
		mPrizeList.add("1Q币");// 1
		mPrizeList.add("10元话费");// 2
		mPrizeList.add("游戏手柄");// 3
		mPrizeList.add("华为手机");// 4
		mPrizeList.add("500N");// 5
		mPrizeList.add("100N");// 6
		mPrizeList.add("未中奖");// 7
		mPrizeList.add("5N");// 8
		mPrizeList.add("10N");// 9
		mPrizeList.add("30N");// 10
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
		requestMyNCoin();
		// The wheel thread gets mHandler, so its messages arrive on the same main-thread queue as
		// the request results.
		mLotteryPanView.startThread(mHandler);
		requestLotteryRecord();
	}

	@Override
	protected void onPause() {
		mIsResumed = false;
		mLotteryPanView.stopThread();
		stopTimer();
		super.onPause();
	}

	private int getResultIndex() {
		// An empty result or the text "null" in any letter case counts as no prize.
		return TextUtils.isEmpty(mResultStr) || mResultStr.toLowerCase().equals("null") ? LotteryPanView.NO_PRIZE
				: mPrizeList.indexOf(mResultStr);
	}

	/**
	 * Clears the previous prize name before the worker starts so a stale result cannot be matched.
	 */
	private void goLottery() {
		mResultStr = null;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				requestLottery();
				// On success the reply is held until the wheel has spun at least LIMIT_TIME: a
				// 1200 ms request sleeps another 1800 ms. Failures are posted at once.
				long time = System.currentTimeMillis() - start;
				try {
					if (mResultCode == 200) {
						if (time < LIMIT_TIME) {
							Thread.sleep(LIMIT_TIME - time);
						}
						mHandler.obtainMessage(MESSAGE_SUCCESS_N_COIN_LOTTERY)
								.sendToTarget();
					} else {
						mHandler.obtainMessage(MESSAGE_FAILED_N_COIN_LOTTERY)
								.sendToTarget();
					}
				} catch (InterruptedException e) {
					mHandler.obtainMessage(MESSAGE_FAILED_N_COIN_LOTTERY)
							.sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onChanged(boolean stopped) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_show_my_prize:
			onClickShowMyPrize();
			break;
		case R.id.btn_start_lottery:
			onClickLottery();
			break;
		case R.id.result_layout:
			// Hides only the overlay recorded in mShowIndex; a value other than 0, 1 or 2 leaves
			// the overlay as it is.
			if (mShowIndex == 0) {
				showLotteryFailedView(false);
			} else if (mShowIndex == 1) {
				showLotterySuccessView(false);
			} else if (mShowIndex == 2) {
				showUnenoughNCoinView(false);
			}
			break;
		// Retry buttons inside the result overlays close that overlay before starting another
		// spin.
		case R.id.btn_lottery_a:
			showLotteryFailedView(false);
			onClickLottery();
			break;
		case R.id.btn_lottery_b:
			showLotterySuccessView(false);
			onClickLottery();
			break;
		case R.id.btn_show:
			onClickShow();
			break;
		case R.id.btn_buy:
			onClickBuy();
			break;
		case R.id.img:
			onClickShare(1);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Closes the not-enough-coins overlay and opens the account screen with the current user's id,
	 * nickname and avatar.
	 */
	private void onClickBuy() {
		showUnenoughNCoinView(false);
		startActivity(AccountInformationActivity.getStartIntent(this,
				UserInfo.getUserId(),
				UserInfo.getUserInfo().getNickname(),
				UserInfo.getUserInfo().getHead_pic()));
	}

	private void onClickShowMyPrize() {
		PrizeRecordActivity.startTo(this, PrizeRecordActivity.TYPE_N_COIN);
	}

	private void onClickShare(int type) {
		String content;
		// Type 1 is the title-bar share and type 2 the share from the prize overlay; both use the
		// same title and differ only in body text.
		if (type == 1) {
			content = getString(R.string.share_n_coin_lottery_content);
		} else {
			content = getString(R.string.share_lottery_common_content);
		}
		SharePopup sharePopup = new SharePopup(this, SharePopup.getShareList(false),
	            null, ShareConstans.pingtai, null, null, getString(R.string.share_n_coin_lottery_title), 
	            content, SharePopup.getTargetUrl(), CheckUpdateUtil.getLogoUrl(), "1");
		sharePopup.showAtLocation(mContent, Gravity.TOP, 0, 0);
	}

	/**
	 * A spin needs the balance loaded and at least 10 coins; the count checked is the cached one,
	 * updated by the balance load and each successful draw.
	 */
	private void onClickLottery() {
		if (mIsNCoinInit) {
			if (mNCoinCount >= 10) {
				setMyNCoinCount();
				// Disabled here and re-enabled only by the lottery success or failure messages,
				// which keeps a second draw from starting mid-spin.
				mLotteryBtn.setEnabled(false);
				goLottery();
				mLotteryPanView.lotteryStart();
			} else {
				showUnenoughNCoinView(true);
			}
		} else {
			requestMyNCoin();
		}
	}

	private void onClickShow() {
		showLotterySuccessView(false);
		onClickShare(2);
	}

	/**
	 * Runs on a worker thread and leaves its result in fields for the handler. The code starts at
	 * -1 with a generic error, so a null response reads as a request failure; a thrown exception
	 * sets -2 and a parse-error message.
	 */
	private void requestLottery() {
		try {
			mResultCode = -1;
			mResultStr = null;
			mErrorMsg = getString(R.string.request_exception);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
			String paramStr = "?userId=" + UserInfo.getUserId();
			JSONObject respObj = MyHttpClient
					.executeGetObj("http://www.lottery-host.example/app/sweepstake/price/takePrice" + paramStr, null);
			if (respObj != null) {
				mResultCode = respObj.getInt("code");
				if (mResultCode == 200) {
					JSONObject obj = respObj.getJSONObject("result");
					// A successful draw returns the new coin balance together with the prize name.
					mNCoinCount = obj.getInt("score");
					mResultStr = obj.getString("priceName");
				} else {
					mErrorMsg = respObj.getString("msg");
				}
			}
		} catch (Exception e) {
			mResultCode = -2;
			mErrorMsg = getString(R.string.analyze_data_exception);
			mPrizeIndex = LotteryPanView.NO_PRIZE;
			e.printStackTrace();
		}
	}

	private void requestMyNCoin() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String paramStr = "?userId=" + UserInfo.getUserId();
					JSONObject respObj = MyHttpClient
							.executeGetObj("http://www.lottery-host.example/app/user/loadScore" + paramStr, null);
					if (respObj != null) {
						mScoreResultCode = respObj.getInt("code");
						if (mScoreResultCode == 200) {
							JSONObject resultObj = respObj.getJSONObject("result");
							mNCoinCount = resultObj.getInt("score");
							mHandler.obtainMessage(MESSAGE_SUCCESS_LOAD_SCORE).sendToTarget();
						} else {
							mScoreResultMsg = respObj.getString("msg");
							mHandler.obtainMessage(MESSAGE_FAILED_LOAD_SCORE).sendToTarget();
						}					
					}
				} catch (Exception e) {
					mHandler.obtainMessage(MESSAGE_FAILED_LOAD_SCORE).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stops scrolling and resets the tick count before fetching, so the scroll restarts from the
	 * first triple of the new list.
	 */
	private void requestLotteryRecord() {
		stopTimer();
		mTimes = 0;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject respObj = MyHttpClient
							.executeGetObj("http://www.lottery-host.example/app/sweepstake/price/take/getLastPriceTakeLogList", null);
					if (respObj != null) {
						int resultCode = respObj.getInt("code");
						if (resultCode == 200) {
							JSONArray arr = respObj.getJSONArray("result");
							if (arr != null) {
								int size = arr.length();
								// New entries are appended to the pending list under the
								// activity's lock, the one updateShowRecord also takes.
								synchronized (NCoinLotteryActivityNew.this) {
								if (mNCoinPrizeRecord == null) {
									mNCoinPrizeRecord = new ArrayList<NCoinPrize>();
								}
								for (int i = 0; i < size; i++) {
									JSONObject obj = arr.getJSONObject(i);
									NCoinPrize prize = new NCoinPrize(
											obj.getString("nickname"),
											obj.getString("priceName"),
											obj.getLong("takeTime")
											);
									mNCoinPrizeRecord.add(prize);
								}
								}
								mHandler.obtainMessage(MESSAGE_SUCCESS_N_COIN_RECORD).sendToTarget();
								return;
							}
						}
					}
					// Failures and exceptions still post the success code; updateShowRecord then
					// finds no new entries and the scroll stays stopped.
					mHandler.obtainMessage(MESSAGE_SUCCESS_N_COIN_RECORD).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(MESSAGE_SUCCESS_N_COIN_RECORD).sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
}
