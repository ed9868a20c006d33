/*
 * Settings screen. initViews binds each row to onClick and picks labels from the stored UserInfo.
 * onClick sends each row to its screen or action. The phone and Alipay rows use their current
 * label text to choose between the bind flow and the change flow, and onActivityResult updates
 * those labels after a successful bind. onResume calls checkPassword to enable or disable the
 * password row based on whether an account exists. Switching account tears down the session state
 * and returns to Welcome.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.CheckUpdateUtil;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.maopao.im.db.DBManager;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.service.MinaClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.io.File;

public class PersonalSettingActivity extends Activity implements
		View.OnClickListener {
	TextView mMiddle;
	ToggleButton mSoundSwitch;
	RelativeLayout mAlterPassword;
	TextView mAlterPasswordTextView;

	RelativeLayout mChangeBindAlipay;
	TextView mChangeBindAlipayTextView;
	RelativeLayout mChangeBindPhone;
	TextView mChangeBindPhoneTextView;
	RelativeLayout mPersonCenter;
	RelativeLayout mClearBitmapCache;
	RelativeLayout mHelpCenter;
	RelativeLayout mCheckUpdate;
	TextView mCurrentVirsion;
	RelativeLayout mAboutUs;
	Button mChangeAccount;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_activity);

		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_center:
			startActivity(new Intent(this, EditPersonalInfosActivity.class));
			break;
		case R.id.alter_password:
			startActivity(new Intent(this, AlterPasswordActivity.class));
			break;
		case R.id.change_bind_phone:
			// The label acts as state. With no account the label reads the bind text, so a tap
			// starts BindPhoneActivity with request code 2. On BINDPHONESUCCESS the label changes,
			// so the next tap opens the change screen.
			if (mChangeBindPhoneTextView.getText().toString().equals("绑定手机"))
				startActivityForResult(new Intent(this, BindPhoneActivity.class),2);
			else
				startActivity(new Intent(this, ChangeBindPhoneActivity.class));
			break;

		case R.id.change_bind_alipay:
			// When not yet bound, null account and name are passed. Otherwise the stored Alipay
			// account and name are sent so they can be edited.
			if (mChangeBindAlipayTextView.getText().toString().equals("绑定支付宝"))
				IntentManager.goModifyAlipay(this, null, null, "setting");
			else
				IntentManager.goModifyAlipay(this, UserInfo.getUserInfo()
						.getAlipay_account(), UserInfo.getUserInfo()
						.getAlipay_name(), "setting");
			break;
		case R.id.clear_bitmap_cache:
			
			// Clearing runs on the pool. It deletes the image folder on external storage and the
			// app-private images folder, then empties the loader's in-memory cache, then dismisses
			// the dialog.
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					
					File rootFile =new File(AsyncListIconLoader.SCARD_IMAGE_PATH);
					ToolUtils.deleteFile(rootFile, true);
					
					rootFile =new File("/data/data/com.sky.mopovipandroid/files/images/");
					ToolUtils.deleteFile(rootFile, true);
					
					AsyncListIconLoader.getInstance(PersonalSettingActivity.this).clearCache();
					
					pd.dismiss();
				}
			});
			break;
		case R.id.soundSwitch:			//呼叫声音开关
			// Saves the toggle's new state on every tap, so no separate save step is needed.
			UserInfo.saveSoundSwitch(mSoundSwitch.isChecked());
			break;
		case R.id.help_center:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.check_update:
			CheckUpdateUtil.versionCheck(this, true);
			break;
		case R.id.about_us:
			startActivity(AboutUsActivity.getStartIntent(this,
					"http://www.bubble-server.example//share/about.html"));
			break;
		case R.id.change_account:
			
			// Sign-off order: clear the stored user, close the DB, message and notice managers,
			// and reset isStart only if it is currently true. Then close the socket session,
			// report sign-off, open Welcome, and finish with RESULT_OK for the caller.
			UserInfo.clearUserInfo();
			DBManager.close(this);
			MessageManager.close(this);
			NoticeManager.close(this);
			
			MyApp.isStart.compareAndSet(true, false);			
			MinaClient.getInstant().closeSession();
			
			DataPoint.onProfileSignOff(UserInfo.getUserId());
			
			startActivity(new Intent(this, Welcome.class));
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		mMiddle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mMiddle.setText("设置");

		mAlterPassword = (RelativeLayout) findViewById(R.id.alter_password);
		mAlterPassword.setOnClickListener(this);
		mAlterPasswordTextView = (TextView) findViewById(R.id.alter_password_tv);

		mChangeBindAlipay = (RelativeLayout) findViewById(R.id.change_bind_alipay);
		mChangeBindAlipay.setOnClickListener(this);
		mChangeBindAlipayTextView = (TextView) findViewById(R.id.change_bind_alipay_tv);
		String alipay_account = UserInfo.getUserInfo().getAlipay_account();
		// The label is changed only when no Alipay account is stored. Otherwise the layout's
		// default text stays.
		if (ToolUtils.isNull(alipay_account)) {
			mChangeBindAlipayTextView.setText("绑定支付宝");
		}

		mChangeBindPhone = (RelativeLayout) findViewById(R.id.change_bind_phone);
		mChangeBindPhone.setOnClickListener(this);
		mChangeBindPhoneTextView = (TextView) findViewById(R.id.change_bind_phone_tv);
		String account = UserInfo.getUserInfo().getAccount();
		// Same rule as Alipay. An empty account makes the phone row offer binding.
		if (ToolUtils.isNull(account)) {
			mChangeBindPhoneTextView.setText("绑定手机");
		}
		mPersonCenter = (RelativeLayout) findViewById(R.id.person_center);
		mPersonCenter.setOnClickListener(this);

		mHelpCenter = (RelativeLayout) findViewById(R.id.help_center);
		mHelpCenter.setOnClickListener(this);
		mClearBitmapCache = (RelativeLayout) findViewById(R.id.clear_bitmap_cache);
		mClearBitmapCache.setOnClickListener(this);
		mCheckUpdate = (RelativeLayout) findViewById(R.id.check_update);
		mCheckUpdate.setOnClickListener(this);
		mAboutUs = (RelativeLayout) findViewById(R.id.about_us);
		mAboutUs.setOnClickListener(this);

		mChangeAccount = (Button) findViewById(R.id.change_account);
		mChangeAccount.setOnClickListener(this);

		mCurrentVirsion = (TextView) findViewById(R.id.current_version);
		String version = UserInfo.getUserInfo().getVersion();
		mCurrentVirsion
				.setText("冒个泡:" + version);
		
		//呼叫声音开关
		mSoundSwitch=(ToggleButton) findViewById(R.id.soundSwitch);
		// The toggle starts from the saved switch value, the same value written in onClick.
		mSoundSwitch.setChecked(UserInfo.getSoundSwitch());
		mSoundSwitch.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the password row reflects an account bound in a screen opened
		// from here.
		checkPassword();
	}

	private void check3rdPartyAccount() {
		UserInfo userInfo = UserInfo.getUserInfo();
		String loginType = userInfo.getLoginType();
		String account = userInfo.getAccount();

		if (ToolUtils.isNull(account)) {
			if (!loginType.equals(UserInfo.skyLoginType)) {
				if (loginType.equals(UserInfo.qqLoginType)) {
				}
			}
		}
	}

	/**
	 * With no account, the password row loses its click listener and its text turns grey
	 * (0xffa9a9a9). With an account, the listener is restored and the text turns black.
	 */
	private void checkPassword() {
		UserInfo userInfo = UserInfo.getUserInfo();
		String loginType = userInfo.getLoginType();
		String account = userInfo.getAccount();

		if (ToolUtils.isNull(account)) {
			mAlterPassword.setOnClickListener(null);
			mAlterPasswordTextView.setTextColor(0xffa9a9a9);

			if (!loginType.equals(UserInfo.skyLoginType)) {
				if (loginType.equals(UserInfo.qqLoginType)) {
				}
			}

		} else {
			mAlterPassword.setOnClickListener(this);
			mAlterPasswordTextView.setTextColor(Color.BLACK);
		}
	}

	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Lazily creates one dialog and reuses it. Calling again while it is showing changes nothing.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(PersonalSettingActivity.this, null, "请稍候...",
					false, false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		} else {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. 104 marks a successful Alipay bind and turns
		// the label into the modify text.
		switch (resultCode) {
		case BindPhoneActivity.BINDPHONESUCCESS:		//绑定手机
			mChangeBindPhoneTextView.setText("换绑手机");
			break;
		case 104:		//绑定支付宝
			mChangeBindAlipayTextView.setText("修改支付宝");
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
