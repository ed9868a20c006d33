/*
 * Offers two actions, each checked on the main thread and then sent as a POST on MyApp's core
 * thread pool while a shared progress dialog shows. The code button asks the server to send an SMS
 * code and, on success, is disabled behind a 60-second countdown. The register button submits
 * phone, code and password, stores the returned userId in UserInfo.tempUserId and opens
 * AfterRegistActivity with the password. When that screen returns LOGINSUCESS, this one passes the
 * same result to its own caller and closes.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.DesUtil;
import com.ff.utils.PhoneUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.MyCountDownTimer;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers a phone account: gets an SMS code, creates the account with a password, then has the
 * profile completed (AfterRegistActivity) and returns LOGINSUCESS as a sign-in does.
 */
public class RegistActivity extends Activity implements View.OnClickListener {

	ProgressDialog pd;
	EditText phone_number_edit;
	EditText verification_number_edit;
	EditText password_edit;
	TextView reget_verification_number_timer_tv;
	Button getverificationcode_btn;
	MyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("注册");
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		verification_number_edit = (EditText) findViewById(R.id.verification_number_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		reget_verification_number_timer_tv = (TextView) findViewById(R.id.reget_verification_number_timer_tv);
		getverificationcode_btn = (Button) findViewById(R.id.getverificationcode_btn);
		getverificationcode_btn.setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getverificationcode_btn:
			// Declared final so that the background runnable can capture it.
			final String mobile = phone_number_edit.getText().toString();
			if (!ToolUtils.isMobileNum(mobile)) {
				ToolUtils.showmsg("请输入正确的手机号码");
				return;
			}
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String errorMsg = "获取失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("mobile", mobile));
						// The token is DesUtil.encrypt applied to the IMSI followed by the mobile
						// number.
						param.add(new BasicNameValuePair("token", DesUtil.encrypt(PhoneUtils.getImsi() + mobile)));
						param.add(new BasicNameValuePair("codeType", "1"));
						JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/service/mobile/sendCode", param);
						if (resultObj.getString("flag").equals("true")) {
							// This runs on a pool thread, so the button and timer changes are
							// posted to the main thread.
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									getverificationcode_btn.setEnabled(false);
									getverificationcode_btn.setTextColor(getResources().getColor(R.color.hint_text_color));
									// 60000 ms in 1000 ms ticks gives 60 steps. The timer receives
									// both the text view and the button so that it can update them
									// while it counts.
									countDownTimer = new MyCountDownTimer(60000, 1000, reget_verification_number_timer_tv, getverificationcode_btn);
									countDownTimer.start();
								}
							});
							// The return skips the error toast, but the finally block still
							// dismisses the dialog first.
							return;
						}
						// The server's msg replaces the default. If parsing throws first, the
						// default "获取失败请重试" is shown.
						errorMsg = resultObj.getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
			break;
		case R.id.regist_btn:
			final String account = phone_number_edit.getText().toString();
			final String code = verification_number_edit.getText().toString();
			final String password = password_edit.getText().toString();
			if (!ToolUtils.isMobileNum(account)) {
				ToolUtils.showmsg("请输入正确的手机号码");
				return;
			}
			// Only emptiness is checked here; whether the code is correct is up to the server.
			if (code.length() == 0) {
				ToolUtils.showmsg("请输入验证码");
				return;
			}
			// The exact rule lives in checkPasswordFormat; the message states it as 6 to 14
			// letters or digits.
			if (!ToolUtils.checkPasswordFormat(password)) {
				ToolUtils.showmsg("密码必须是6-14位字母或数字组成");
				return;
			}
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Same pattern as the code request: a success returns early after the finally
					// block dismisses the dialog, and any failure shows msg or this default.
					String errorMsg = "注册失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("mobile", account));
						param.add(new BasicNameValuePair("code", code));
						param.add(new BasicNameValuePair("password", password));
						JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/service/mobile/regist", param);
						if (resultObj.getString("flag").equals("true")) {
							// The new account completes its profile before it signs in.
							UserInfo.tempUserId = resultObj.getJSONObject("result").getString("userId");
							Intent intent = new Intent(RegistActivity.this, AfterRegistActivity.class);
							intent.putExtra("password", password);
							// The request code is not checked on return; onActivityResult looks
							// only at resultCode.
							startActivityForResult(intent, 1);
							return;
						}
						errorMsg = resultObj.getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the profile screen, keeps this screen open for
		// another try.
		if (resultCode == PersonalCenterActivity.LOGINSUCESS) {
			setResult(PersonalCenterActivity.LOGINSUCESS);
			finish();
		}
	}

	/**
	 * Both actions share one lazily created dialog; the isShowing check avoids showing it twice
	 * when the actions overlap.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog and countdown are stopped here so that neither outlives the activity.
		if (pd != null) {
			pd.dismiss();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void head_left_click(View v) {
		finish();
	}
}
