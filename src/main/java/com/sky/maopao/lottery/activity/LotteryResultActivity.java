/*
 * Shows the outcome of a lottery draw or chance request as an overlay screen, chosen by the
 * "result" extra that one of three startTo methods puts in the Intent. initData reads that extra
 * once in onCreate and makes the success panel, the failure panel or the result image visible,
 * picking the image from the result code. Every button closes the screen with the same transition.
 * The copy button first puts the active code on the clipboard, and the lottery button first sets
 * MyApp's mNeedLottery flag.
 */
package com.sky.maopao.lottery.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

public class LotteryResultActivity extends Activity implements View.OnClickListener {
	
	private ImageView mResultError;
	private View mResultSuccess;
	
	private TextView mGiftPecInfo;
	private TextView mLotteryNum;
	private View mResultFailed;
	
	/**
	 * Values of the "result" extra that initData branches on; a missing extra reads as -1 and
	 * leaves every panel hidden.
	 */
	private static final int TYPE_LOTTERY_SUCCESS = 0;
	private static final int TYPE_LOTTERY_FAILED = 1;
	private static final int TYPE_GET_CHANCE = 2;
	
	private String mGiftPeckName;
	private String mActiveCode;
	private int mResultCode;
	private String mErrorMsg;
	private int mRemainTimes;
	
	/**
	 * Success mode: initData shows the name and the active code.
	 */
	public static void startTo(Activity fromActivity, String name, String activeCode) {
		Intent intent = new Intent(fromActivity, LotteryResultActivity.class);
		intent.putExtra("result", TYPE_LOTTERY_SUCCESS);
		intent.putExtra("name", name);
		intent.putExtra("active_code", activeCode);
		fromActivity.startActivity(intent);
		fromActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
	}
	
	/**
	 * Chance mode; this is the only variant started for a result, with request code 0.
	 */
	public static void startTo(Activity fromActivity, int code) {
		Intent intent = new Intent(fromActivity, LotteryResultActivity.class);
		intent.putExtra("result", TYPE_GET_CHANCE);
		intent.putExtra("result_code", code);
		fromActivity.startActivityForResult(intent, 0);
		fromActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
	}
	
	/**
	 * Failure mode: the code picks the image, and the message is used only when the code is not
	 * recognised.
	 */
	public static void startTo(Activity fromActivity, int resultCode, int remainTimes, String errorMsg) {
		Intent intent = new Intent(fromActivity, LotteryResultActivity.class);
		intent.putExtra("result", TYPE_LOTTERY_FAILED);
		intent.putExtra("result_code", resultCode);
		intent.putExtra("remain_times", remainTimes);
		intent.putExtra("msg", errorMsg);
		fromActivity.startActivity(intent);
		fromActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_result);
		// Tapping the background dismisses the overlay.
		findViewById(R.id.result_bg).setOnClickListener(this);
		mResultError = (ImageView) findViewById(R.id.result_img);
		mResultSuccess = findViewById(R.id.result_success);
		mResultFailed = findViewById(R.id.lottery_failed);
		mGiftPecInfo = (TextView) findViewById(R.id.lottery_name);
		mLotteryNum = (TextView) findViewById(R.id.lottery_num);
		findViewById(R.id.btn_copy_num).setOnClickListener(this);
		findViewById(R.id.btn_lottery).setOnClickListener(this);
		initData(getIntent());
	}
	
	private void initData(Intent intent) {
		if (intent != null) {
			int result = intent.getIntExtra("result", -1);
			if (result == TYPE_LOTTERY_SUCCESS) {
				mGiftPeckName = intent.getStringExtra("name");
				mActiveCode = intent.getStringExtra("active_code");
				// An empty code, or the literal text "null" in any letter case, shows the failure
				// panel instead of the code.
				if (TextUtils.isEmpty(mActiveCode) || mActiveCode.toLowerCase().equals("null")) {
					mResultFailed.setVisibility(View.VISIBLE);
				} else {
					mGiftPecInfo.setText(mGiftPeckName);
					mLotteryNum.setText(mActiveCode);
					mResultSuccess.setVisibility(View.VISIBLE);
				}
			} else if (TYPE_LOTTERY_FAILED == result) {
				mResultCode = intent.getIntExtra("result_code", -1);
				mRemainTimes = intent.getIntExtra("remain_times", -1);
				mErrorMsg = intent.getStringExtra("msg");
				mResultError.setVisibility(View.VISIBLE);
				
				// The codes are compared in order and only one image is set.
				if (mResultCode == 2000011) {
					mResultError.setImageResource(R.drawable.ic_lottery_no_key);
				} else if (mResultCode == 2000012) {
					mResultError.setImageResource(R.drawable.ic_lottery_get_key_limit);
				} else if (mResultCode == 2000013) {
					mResultError.setImageResource(R.drawable.ic_lottery_succeed);
				} else if (mResultCode == 2000014) {
					mResultError.setImageResource(R.drawable.ic_lottery_no_times);
				} else if (mResultCode == 2000015) {
					mResultError.setImageResource(R.drawable.ic_lottery_stopped);
				} else if (mResultCode == 2000016) {
					mResultError.setImageResource(R.drawable.ic_lottery_not_start);
				} else if (mResultCode == 2000017) {
					mResultError.setImageResource(R.drawable.ic_lottery_no_gift_peck);
				} else {
					// An unrecognised failure code has no image, so the server message is shown as
					// a toast and the screen closes at once.
					Toast.makeText(this, mErrorMsg, Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if (TYPE_GET_CHANCE == result) {
				mResultError.setVisibility(View.VISIBLE);
				mResultCode = intent.getIntExtra("result_code", -1);
				// Unlike failure mode, an unmatched code here leaves the image view visible with
				// no image set and the screen open.
				if (mResultCode == 200) {
					mResultError.setImageResource(R.drawable.ic_lottery_get_key);
				} else if (mResultCode == 2000012) {
					mResultError.setImageResource(R.drawable.ic_lottery_get_key_limit);
				} else if (mResultCode == 2000015) {
					mResultError.setImageResource(R.drawable.ic_lottery_stopped);
				} else if (mResultCode == 2000016) {
					mResultError.setImageResource(R.drawable.ic_lottery_not_start);
				} else if (mResultCode == 2000017) {
					mResultError.setImageResource(R.drawable.ic_lottery_no_gift_peck);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_bg:
			finish();
			overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
			break;
		case R.id.btn_copy_num:
			onCopyActiveCode();
			finish();
			overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
			break;
		case R.id.btn_lottery:
			// The flag is left on the shared application object for another screen to read after
			// this one closes.
			MyApp.getInstance().mNeedLottery = true;
			finish();
			overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onCopyActiveCode() {
		// Below Honeycomb only the android.text clipboard exists; newer versions use
		// android.content.ClipboardManager, which the TargetApi annotation allows here.
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(mActiveCode);
		}  else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(mActiveCode);
		}
		ToolUtils.showmsg(getString(R.string.copy_success));
	}

}
