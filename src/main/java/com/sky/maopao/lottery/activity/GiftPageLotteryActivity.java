/*
 * Runs a gift-pack lottery screen where six boxes each start a draw and a counter shows how many
 * draws remain. onCreate reads the gift id, name and content from the Intent, fetches the gift's
 * game name and chance count on the shared thread pool, and registers for a share-success
 * broadcast that requests an extra chance. Each background request writes its results into fields
 * and then posts a message code to mHandle, which updates the counter or opens
 * LotteryResultActivity on the main thread. The fields must therefore be set before the message is
 * sent. mLotteryRunning stops overlapping draws, and the MyApp flags mIsLottery and mNeedLottery
 * link this screen to others.
 */
package com.sky.maopao.lottery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.CheckUpdateUtil;
import com.ff.utils.ShareConstans;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GiftPageLotteryActivity extends Activity implements
		View.OnClickListener {

	private String mGiftPeckId;

	private TextView mTitle;

	private ImageView mBoxA;
	private ImageView mBoxB;
	private ImageView mBoxC;
	private ImageView mBoxD;
	private ImageView mBoxE;
	private ImageView mBoxF;
	private TextView mLotteryTimes;

	private String mGiftPeckName;
	private String mGiftPeckContent;

	private View mContent;

	/**
	 * Worker runnables send these codes to mHandle, one success and one failure code for each of
	 * the three requests: gift info, draw and extra chance.
	 */
	private static final int MESSAGE_SUCCESS_GIFT_INFO = 0;
	private static final int MESSAGE_FAILED_GIFT_INFO = 1;
	private static final int MESSAGE_SUCCESS_LOTTERY = 2;
	private static final int MESSAGE_FAILED_LOTTERY = 3;
	private static final int MESSAGE_SUCCESS_GET_CHANCE = 4;
	private static final int MESSAGE_FAILED_GET_CHANCE = 5;

	private String mGameName;
	private String mLotteryResult;
	/**
	 * Set to -1 before each draw and to -2 after an exception, otherwise it holds the server's
	 * code. It is passed to the result screen when a draw fails.
	 */
	private int mLotteryResultCode;
	private String mLotteryMsg;
	private String mLotteryChanceStr;
	private int mGetChanceResultCode;
	private int mGiftInfoCode;
	private String mGiftInfoMsg;
	/**
	 * Set by the gift-info and extra-chance requests, then lowered by one locally on each
	 * successful draw without asking the server again. For example, if gift info returns 3, one
	 * successful draw shows 2.
	 */
	private int mChanceCount;
	/**
	 * Set in onClickBox and cleared only by the two draw-result cases in the handler, so a draw
	 * that never posts a message keeps all boxes locked.
	 */
	private boolean mLotteryRunning;

	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_FAILED_GET_CHANCE: {
				// These four server codes are passed to the result screen as a code. Any other
				// code, including the -1 preset, shows mLotteryChanceStr as a toast.
				if (mGetChanceResultCode == 2000012
						|| mGetChanceResultCode == 2000015
						|| mGetChanceResultCode == 2000016
						|| mGetChanceResultCode == 2000017) {
					LotteryResultActivity.startTo(GiftPageLotteryActivity.this,
							mGetChanceResultCode);
				} else {
					ToolUtils.showmsg(mLotteryChanceStr);
				}
			}
				break;
			case MESSAGE_SUCCESS_GET_CHANCE: {
				mLotteryTimes.setText(String.valueOf(mChanceCount));
				// A gained chance reuses the result screen with code 200, after the counter shows
				// the new count.
				LotteryResultActivity.startTo(GiftPageLotteryActivity.this, 200);
			}
				break;
			case MESSAGE_FAILED_GIFT_INFO:
				ToolUtils.showmsg(mGiftInfoMsg);
				break;
			case MESSAGE_FAILED_LOTTERY:
				mLotteryRunning = false;
				LotteryResultActivity.startTo(GiftPageLotteryActivity.this,
						mLotteryResultCode, mChanceCount, mLotteryMsg);
				break;
			case MESSAGE_SUCCESS_GIFT_INFO:
				mLotteryTimes.setText(String.valueOf(mChanceCount));
				break;
			case MESSAGE_SUCCESS_LOTTERY:
				mLotteryRunning = false;
				mLotteryTimes.setText(String.valueOf(mChanceCount));
				LotteryResultActivity.startTo(GiftPageLotteryActivity.this,
						mGameName + mGiftPeckName, mLotteryResult);
				break;
			}
		};
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is the same action string that onCreate registers, and it is the only trigger
			// for an extra-chance request.
			if ("com.ff.tencent.action_SHARE_SUCCESS".equals(action)) {
				getLotteryChance();
			}
		};
	};

	private void getLotteryChance() {
		// Presets ensure a failure path reports -1 and a generic request-error text unless the
		// response replaces them.
		mGetChanceResultCode = -1;
		mLotteryChanceStr = getString(R.string.request_exception);

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
				param.add(new BasicNameValuePair("giftId", mGiftPeckId));
				String paramStr = "?userId=" + UserInfo.getUserId() + "&giftId="
						+ mGiftPeckId;
				try {
					JSONObject respObj = new JSONObject(
							MyHttpClient
									.executeGet(
											"http://www.lottery-server.example/maogepao/sweepstake/gift/getTakeGiftChance"
													+ paramStr, param));
					if (null != respObj) {
						mGetChanceResultCode = respObj.getInt("code");
						if (mGetChanceResultCode == 200) {
							// The new chance count comes back as a string. A non-numeric value
							// throws, which lands in the catch and is reported as a parse error.
							int result = Integer.parseInt(respObj
									.getString("result"));
							mChanceCount = result;
							mLotteryChanceStr = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_SUCCESS_GET_CHANCE)
									.sendToTarget();
						} else {
							mLotteryChanceStr = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_FAILED_GET_CHANCE)
									.sendToTarget();
						}
					}
				} catch (Exception e) {
					mLotteryChanceStr = getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_FAILED_GET_CHANCE)
							.sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The extras are read back under these keys in initData.
	 */
	public static void startTo(Activity fromActivity, String giftPeckId,
			String title, String content) {
		Intent intent = new Intent(fromActivity,
				GiftPageLotteryActivity.class);
		intent.putExtra("gift_peck_id", giftPeckId);
		intent.putExtra("title", title);
		intent.putExtra("content", content);

		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_lottery_page);

		mTitle = (TextView) findViewById(R.id.title);
		mBoxA = (ImageView) findViewById(R.id.box_a);
		mBoxB = (ImageView) findViewById(R.id.box_b);
		mBoxC = (ImageView) findViewById(R.id.box_c);
		mBoxD = (ImageView) findViewById(R.id.box_d);
		mBoxE = (ImageView) findViewById(R.id.box_e);
		mBoxF = (ImageView) findViewById(R.id.box_f);
		mLotteryTimes = (TextView) findViewById(R.id.times);
		mContent = findViewById(R.id.content);

		mBoxA.setOnClickListener(this);
		mBoxB.setOnClickListener(this);
		mBoxC.setOnClickListener(this);
		mBoxD.setOnClickListener(this);
		mBoxE.setOnClickListener(this);
		mBoxF.setOnClickListener(this);
		View view = findViewById(R.id.txt);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		initData(getIntent());

		// 监听分享成功广播，成功后获取抽奖机会
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ff.tencent.action_SHARE_SUCCESS");
		registerReceiver(mReceiver, filter);
		// Tells the app singleton a lottery screen is open; onDestroy clears it.
		MyApp.getInstance().mIsLottery = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Another screen can set mNeedLottery to ask for one draw when this screen resumes, and
		// the flag is cleared so the draw runs once. If a draw is already running, onClickBox
		// drops the request but the flag is still cleared.
		if (MyApp.getInstance().mNeedLottery) {
			onClickBox(1);
			MyApp.getInstance().mNeedLottery = false;
		}
	}

	private void initData(Intent i) {
		// A null Intent leaves the gift fields null, and an empty name keeps the layout's own
		// title.
		if (null != i) {
			mGiftPeckId = i.getStringExtra("gift_peck_id");
			mGiftPeckName = i.getStringExtra("title");
			mGiftPeckContent = i.getStringExtra("content");
		}

		if (!TextUtils.isEmpty(mGiftPeckName)) {
			mTitle.setText(mGiftPeckName);
		}

		getGiftPeckInfo();
	}

	private void getGiftPeckInfo() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				requestGiftPeckInfo();
			}
		});
	}

	private void requestGiftPeckInfo() {
		// Runs on a pool thread and uses the same preset pattern as the other requests, so a
		// failure reports the generic request-error text.
		mGiftInfoCode = -1;
		mGiftInfoMsg = getString(R.string.request_exception);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
		param.add(new BasicNameValuePair("giftId", mGiftPeckId));
		String paramStr = "?userId=" + UserInfo.getUserId() + "&giftId="
				+ mGiftPeckId;
		try {
			JSONObject respObj = new JSONObject(MyHttpClient.executeGet(
					"http://www.lottery-server.example/maogepao/sweepstake/gift/getGift" + paramStr, param));
			// A missing key throws JSONException, which the catch turns into a failure message.
			mGiftInfoCode = respObj.getInt("code");
			if (mGiftInfoCode == 200) {
				JSONObject resultObj = respObj.getJSONObject("result");
				// Kept for the prize title built when a draw succeeds.
				mGameName = resultObj.getString("gameName");
				mChanceCount = resultObj.getInt("chanceCount");
				mHandle.obtainMessage(MESSAGE_SUCCESS_GIFT_INFO).sendToTarget();
			} else {
				mGiftInfoMsg = respObj.getString("msg");
				mHandle.obtainMessage(MESSAGE_FAILED_GIFT_INFO).sendToTarget();
			}
		} catch (Exception e) {
			mGiftInfoMsg = getString(R.string.analyze_data_exception);
			mHandle.obtainMessage(MESSAGE_FAILED_GIFT_INFO).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.box_a:
			// onClickBox sends the same request whichever index it receives.
			onClickBox(0);
			break;
		case R.id.box_b:
			onClickBox(1);
			break;
		case R.id.box_c:
			onClickBox(2);
			break;
		case R.id.box_d:
			onClickBox(3);
			break;
		case R.id.box_e:
			onClickBox(4);
			break;
		case R.id.box_f:
			onClickBox(5);
			break;
		case R.id.btn_share:
			onClickShare();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.txt:
			onClickRecord();
			break;
		}
	}
	
	private void onClickRecord() {
		PrizeRecordActivity.startTo(this, PrizeRecordActivity.TYPE_GIFT_PECK);
	}

	private void onClickShare() {
		// The share title includes the gift name. A later share-success broadcast is handled by
		// mReceiver, which requests an extra chance.
		SharePopup sharePopup = new SharePopup(this,
				SharePopup.getShareList(false), null,ShareConstans.pingtai,null, null,
				getString(R.string.share_title_gift_peck, mGiftPeckName),
				mGiftPeckContent, SharePopup.getTargetUrl(),
				CheckUpdateUtil.getLogoUrl(), "1");
		sharePopup.showAtLocation(mContent, Gravity.TOP, 0, 0);

	}

	private void onClickBox(int index) {
		// Ignores taps while a draw is in flight; the flag is set on the main thread before the
		// worker starts.
		if (mLotteryRunning) {
			return;
		}
		mLotteryRunning = true;
		mLotteryResultCode = -1;
		mLotteryResult = "";
		mLotteryMsg = getString(R.string.request_exception);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
				param.add(new BasicNameValuePair("giftId", mGiftPeckId));
				String paramStr = "?userId=" + UserInfo.getUserId() + "&giftId="
						+ mGiftPeckId;
				try {
					JSONObject respObj = new JSONObject(
							MyHttpClient.executeGet(
									"http://www.lottery-server.example/maogepao/sweepstake/gift/takeGift" + paramStr,
									param));
					if (null != respObj) {
						mLotteryResultCode = respObj.getInt("code");
						if (mLotteryResultCode == 200) {
							// The counter is lowered on the worker thread before the message is
							// posted, so the handler displays the already-reduced count.
							mChanceCount -= 1;
							mLotteryResult = respObj.getString("result");
							mHandle.obtainMessage(MESSAGE_SUCCESS_LOTTERY)
									.sendToTarget();
						} else {
							mLotteryMsg = respObj.getString("msg");
							mHandle.obtainMessage(MESSAGE_FAILED_LOTTERY)
									.sendToTarget();
						}
					}
				} catch (Exception e) {
					// -2 separates an exception from the -1 preset and from server codes.
					mLotteryResultCode = -2;
					mLotteryMsg = getString(R.string.analyze_data_exception);
					mHandle.obtainMessage(MESSAGE_FAILED_LOTTERY)
							.sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the app flag and unregisters the receiver that onCreate registered, so the two
		// steps always happen together.
		if (null != mReceiver) {
			MyApp.getInstance().mIsLottery = false;
			unregisterReceiver(mReceiver);
		}
	}
}
