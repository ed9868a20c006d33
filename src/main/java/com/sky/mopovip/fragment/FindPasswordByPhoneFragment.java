/*
 * A fragment for resetting a password through a phone number. The user first asks for a
 * verification code, then sends the number, the code and a new password. Each button checks its
 * input, shows the shared progress dialog and posts form fields on MyApp's coreThreadPool. It then
 * reads the JSON reply's "flag" and "msg" fields. A successful code request starts a 60-second
 * countdown that disables the code button. onDestroy dismisses the dialog and cancels any running
 * countdown.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.DesUtil;
import com.ff.utils.PhoneUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.myview.MyCountDownTimer;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 通过手机找回密码页面
 */
public class FindPasswordByPhoneFragment extends BaseFragment {
	/**
	 * Set in onAttach, which the framework calls before onCreate, so the inflation in onCreate
	 * already has a context.
	 */
	Context mContext;
	ProgressDialog pd;
	View rootview;
	EditText phone_number_edit;//手机号码
	TextView reget_verification_number_timer_tv;//验证码定时显示控件
	Button getverificationcode_btn;//验证码按钮
	MyCountDownTimer countDownTimer;
	EditText verification_number_edit;//验证输入框
	EditText new_password_edit;//新密码输入框
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once here, not in onCreateView, so onCreateView hands back this
		// same view each time it is called.
		rootview = View.inflate(mContext, R.layout.findpassword_byphone_fragment, null);
		initView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initFragment only clears the uninit flag, so no data is loaded here.
		initFragment();
		return rootview;
	}
	@Override
	public void onAttach(Activity activity) {//重写该方法以初始化Context
		super.onAttach(activity);
		mContext = activity;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_step:
			final String phone_number = phone_number_edit.getText().toString();
			// Checks are done in order: phone number, then non-empty code, then password format,
			// and the first failure shows a message and stops.
			if(!ToolUtils.isMobileNum(phone_number)){
				ToolUtils.showmsg("请输入正确的手机号码");
				return;
			}
			final String verification_number = verification_number_edit.getText().toString();
			final String new_password = new_password_edit.getText().toString();
			if (verification_number==null||verification_number.length()<=0) {
				ToolUtils.showmsg("请输入验证码");
				return;
			}
			if(!ToolUtils.checkPasswordFormat(new_password)){
				ToolUtils.showmsg("密码必须是6-14位字母或数字组成");
				return;
			}
			// The dialog is shown before the background task starts, and the task's finally block
			// dismisses it.
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// This default message is shown when the reply is null or an exception is
					// thrown. A reply whose flag is not "true" replaces it with the server's
					// "msg".
					String errorMsg = "操作失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("mobile", phone_number));
						param.add(new BasicNameValuePair("code", verification_number));
						param.add(new BasicNameValuePair("password", new_password));
						param.add(new BasicNameValuePair("codeType", "2"));
						JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/service/mobile/findPassword", param);
						if (resultObj != null) {
							// The flag is compared as the string "true". A missing key makes
							// getString throw, which falls to the catch and shows the default
							// message.
							if (resultObj.getString("flag").equals("true")) {
								ToolUtils.showmsg("修改成功");
								getActivity().finish();
								// Returning skips the final error message, but the finally block
								// still dismisses the dialog.
								return;
							} else {
								errorMsg = resultObj.getString("msg");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
			break;
		case R.id.getverificationcode_btn://点击获取验证码
			final String phone_number_get = phone_number_edit.getText().toString();
			// Unlike the next-step path, this path checks only that the number is non-empty and
			// exactly 11 characters long.
			if (phone_number_get==null||phone_number_get.equals("")||phone_number_get.length()!=11) {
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
						param.add(new BasicNameValuePair("mobile", phone_number_get));
						//getImsi()得到手机的IMSI号
						param.add(new BasicNameValuePair("token",DesUtil.encrypt(PhoneUtils.getImsi() + phone_number_get)));
						param.add(new BasicNameValuePair("codeType", "2"));
						JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/service/mobile/sendCode", param);
						if (resultObj != null) {
							if (resultObj.getString("flag").equals("true")) {
								
								// The button and timer updates are posted through MyApp.handler
								// rather than run on the pool thread.
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										//定时显示控件显示并禁止获取验证码按钮按钮
										getverificationcode_btn.setEnabled(false);
										getverificationcode_btn.setTextColor(MyApp.getInstance().getResources().getColor(R.color.hint_text_color));
										// A 60000 ms total with 1000 ms ticks gives 60 ticks. The
										// timer receives both the label and the button it
										// controls.
										countDownTimer = new MyCountDownTimer(60000, 1000, reget_verification_number_timer_tv, getverificationcode_btn);
										countDownTimer.start();
									}
								});
								return;
							} else {
								errorMsg = resultObj.getString("msg");
							}
						}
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
	
	/**
	 * Synchronized, and the dialog is created lazily and reused afterwards. It is shown only if
	 * not already showing, so two quick clicks do not stack dialogs.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "加载中,请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}
	
	@Override
	public void initFragment() {//加载数据
		uninit = false;
	}
	@Override
	public void onDestroy() {
		// Either field may still be null if no request was ever made, so each is checked before
		// cleanup.
		if (pd!=null) {
			pd.dismiss();
		}
		if (countDownTimer!=null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Called from onCreate once rootview exists. Both buttons route to this fragment's onClick.
	 */
	public void initView() {//初始化视图
		phone_number_edit = (EditText) rootview.findViewById(R.id.phone_number_edit);
		reget_verification_number_timer_tv = (TextView) rootview.findViewById(R.id.reget_verification_number_timer_tv);
		getverificationcode_btn = (Button) rootview.findViewById(R.id.getverificationcode_btn);
		getverificationcode_btn.setOnClickListener(this);
		verification_number_edit = (EditText) rootview.findViewById(R.id.verification_number_edit);
		new_password_edit = (EditText)  rootview.findViewById(R.id.new_password_edit);
		//确定
		rootview.findViewById(R.id.next_step).setOnClickListener(this);
	}
}
