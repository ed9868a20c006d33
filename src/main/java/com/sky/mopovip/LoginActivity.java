/*
 * Presents a login screen that signs a user in either with a mobile number and password or through
 * QQ authorization, then reports the outcome to the calling activity as a result code. Input is
 * checked locally, then posted on the core thread pool by Login or loginByQqId, which fill the
 * static UserInfo.userInfo on success; each worker checks that static field to choose between
 * showing the returned message or setting a result and finishing. The QQ path chains callbacks:
 * authorization stores openid, a profile request follows, and every profile callback ends in
 * loginByQqId. One progress dialog, pd, is shared by both paths, created lazily by showpd and
 * dismissed by the workers and onDestroy.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.tencent.TencentUtil;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the text watcher for the account field, the click listener for every button except the
 * clear button, and the long-click listener for the title.
 */
public class LoginActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnLongClickListener {
	/**
	 * Keys in the default shared preferences, read to prefill both fields on create and written
	 * after each login attempt that passes local validation.
	 */
	static final String ACCOUNT = "account";
	static final String PASSWORD = "password";
	private EditText username;
	private EditText userpwd;
	private Button userpwd_btn;
	Button qq_login_btn, sky_login_btn;
	private Button username_clear;
	private Button loginactivity_btn_login;
	private Button loginactivity_btn_register;
	/**
	 * Stays null until the first showpd call, which is why onDestroy checks it before dismissing.
	 */
	ProgressDialog pd;
	TextView tv_loginresult;
	Button maintab_activity_head_right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		username = (EditText) findViewById(R.id.username);
		userpwd = (EditText) findViewById(R.id.userpwd);
		TextView titletv=(TextView) findViewById(R.id.maintab_activity_head_middle);
		titletv.setText("登录");
		titletv.setOnLongClickListener(this);
		
		qq_login_btn = (Button) findViewById(R.id.qq_login_btn);
		qq_login_btn.setOnClickListener(this);
		sky_login_btn = (Button) findViewById(R.id.sky_login_btn);
		sky_login_btn.setOnClickListener(this);
		tv_loginresult = (TextView) findViewById(R.id.tv_loginresult);
		userpwd_btn = (Button) findViewById(R.id.userpwd_btn);
		userpwd_btn.setOnClickListener(this);
		findViewById(R.id.login_userpwd_forget_btn).setOnClickListener(this);
		username_clear = (Button) findViewById(R.id.username_clear);
		loginactivity_btn_login = (Button) findViewById(R.id.loginactivity_btn_login);

		username.addTextChangedListener(this);
		loginactivity_btn_login.setOnClickListener(this);
		loginactivity_btn_register = (Button) findViewById(R.id.loginactivity_btn_register);
		loginactivity_btn_register.setOnClickListener(this);

		String account = PreferenceManager.getDefaultSharedPreferences(this).getString(
				ACCOUNT, null);
		String password = PreferenceManager.getDefaultSharedPreferences(this).getString(
				PASSWORD, null);
		if (account != null)
			username.setText(account);
		if (password != null)
			userpwd.setText(password);
		username_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username.setText("");
			}
		});
		// The flag defaults to true, so the QQ tip appears on the first creation only and is
		// cleared at once. Posting with a delay defers showAsDropDown until the anchor button is
		// attached to a window.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_login_in", true)) {
			   MyApp.handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			     guide();
			    }
			   }, 500);
			   PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first_login_in",false).commit();
			  }
	}

	
	/**
	 * Shows a one-line tip in a popup below the QQ button, shifted 80 px left and 10 px down; the
	 * transparent background plus outside-touchable lets a tap elsewhere dismiss it.
	 */
	public void guide() {
		PopupWindow mPop = new PopupWindow(this);
		TextView tipView = new TextView(this);
		tipView.setText("现在支持QQ登录了哦!");
		tipView.setPadding(20, 20, 20, 20);
		tipView.setBackgroundResource(R.drawable.sort_adv_bg);
		tipView.setSingleLine();
		tipView.setTextColor(getResources().getColor(R.color.common_white));
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setContentView(tipView);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPop.showAsDropDown(qq_login_btn, -80, 10);
	}



	@Override
	public void afterTextChanged(Editable s) {

	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE rather than GONE keeps the clear button's space, so the field does not shift
		// as text appears or disappears.
		if (username.getText().toString() != null && !username.getText().toString().equals("")) {
			username_clear.setVisibility(View.VISIBLE);
		} else {
			username_clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginactivity_btn_login://登录
			// The mobile number is checked before the password format; the first failure is shown
			// in tv_loginresult and the break skips the request.
			final String account = username.getText().toString();
			final String password = userpwd.getText().toString();
			if (!ToolUtils.isMobileNum(account)) {
				tv_loginresult.setText("请输入正确的手机号码");
				break;
			}
			if (!ToolUtils.checkPasswordFormat(password)) {
				tv_loginresult.setText("密码必须是6-14位字母或数字组成");
				break;
			}
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Login returns failure text even when it succeeds, so success is decided by
					// UserInfo.userInfo being non-null, not by the returned string.
					String errorMsg = Login(account, password);
					if (UserInfo.userInfo == null) {
						ToolUtils.showmsg(errorMsg);
					} else {
						DataPoint.onProfileSignIn(UserInfo.getUserId());
						setResult(PersonalCenterActivity.LOGINSUCESS);
						finish();
					}
					pd.dismiss();
				}
			});
			// Written right after the request is queued, before its result, so a rejected but
			// well-formed account and password are still saved and prefilled next time.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString(ACCOUNT, account)
			.putString(PASSWORD, password).commit();
			break;
		case R.id.userpwd_btn:
			// The visible branch sets exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so the
			// comparison matches it and the two branches alternate; any other type counts as
			// hidden and switches to visible.
			int inputType = userpwd.getInputType();
			if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see2);
			} else {
				userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see1);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			userpwd.setSelection(userpwd.getText().length());
			break;
		case R.id.loginactivity_btn_register:// 注册
			// Both started activities use request code 1; onActivityResult ignores the request
			// code and acts only on the result code.
			startActivityForResult(new Intent(this, RegistActivity.class), 1);
			break;
		case R.id.sky_login_btn:
			startActivityForResult(new Intent(this, SkyLoginActivity.class), 1);
			break;
		case R.id.login_userpwd_forget_btn:
			startActivity(new Intent(this,FindPasswordActivity.class));
			break;
		case R.id.qq_login_btn:
			Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
			onClickQqLogin();
			v.startAnimation(shake);
			break;
		default:
			break;
		}
	}

	/**
	 * Logs out of any Tencent session first so login goes through authorization again. Only
	 * doComplete is overridden, so an authorization error or cancel does nothing and no dialog
	 * appears. If the response lacks openid, getString throws, the exception is caught, and the
	 * flow stops before showpd.
	 */
	private void onClickQqLogin() {
		TencentUtil.getTencentInstance(this).logout(this);
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try {
					openid = values.getString("openid");
					showpd();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							QQToken qt = TencentUtil.getTencentInstance(LoginActivity.this).getQQToken();
							com.tencent.connect.UserInfo mInfo = new com.tencent.connect.UserInfo(
									LoginActivity.this, qt);
							mInfo.getUserInfo(getUsrinfoListener);
							// Sign-in is recorded as soon as the profile request is made, whatever
							// the server login later returns.
							DataPoint.onProfileSignIn("qq",""+qt.getOpenId());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		TencentUtil.getTencentInstance(this).login(LoginActivity.this, "all", listener);
	}

	/**
	 * Each callback ends in loginByQqId with the stored openid; only onComplete also passes a
	 * nickname and avatar. On success, getFirstTimeLogin() equal to 1 gives result code 6783,
	 * otherwise LOGINSUCESS, and every branch dismisses pd.
	 */
	IUiListener getUsrinfoListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String errorMsg = loginByQqId(openid, null, null);
					if (UserInfo.userInfo==null) {
						ToolUtils.showmsg(errorMsg);
					} else {
						if (UserInfo.userInfo.getFirstTimeLogin()==1) {
							setResult(6783);
							LoginActivity.this.finish();
						} else {
							setResult(PersonalCenterActivity.LOGINSUCESS);
							LoginActivity.this.finish();
						}
					}
					pd.dismiss();
				}
			});
		}

		@Override
		public void onComplete(final Object value) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String nickName = null;
					String figureurl_qq_2 = null;
					JSONObject response = (JSONObject) value;
					// The nickname is read only when its key exists, so an absent key leaves it
					// null and it is sent as null.
					if (response.has("nickname")) {
						try {
							nickName = response.getString("nickname");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Presence is tested on figureurl but the value is read from figureurl_qq_2;
					// if that key is absent the exception is ignored and the avatar stays null.
					if (response.has("figureurl")) {
						try {
							figureurl_qq_2 = response.getString("figureurl_qq_2");
						} catch (Exception e) {
						}
					}
					String errorMsg = loginByQqId(openid, nickName, figureurl_qq_2);
					if (UserInfo.userInfo==null) {
						ToolUtils.showmsg(errorMsg);
					} else {
						if (UserInfo.userInfo.getFirstTimeLogin()==1) {
							setResult(6783);
							LoginActivity.this.finish();
						} else {
							setResult(PersonalCenterActivity.LOGINSUCESS);
							LoginActivity.this.finish();
						}
					}
					pd.dismiss();
				}
			});
		}

		@Override
		public void onCancel() {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String errorMsg = loginByQqId(openid, null, null);
					if (UserInfo.userInfo==null) {
						ToolUtils.showmsg(errorMsg);
					} else {
						if (UserInfo.userInfo.getFirstTimeLogin()==1) {
							setResult(6783);
							LoginActivity.this.finish();
						} else {
							setResult(PersonalCenterActivity.LOGINSUCESS);
							LoginActivity.this.finish();
						}
					}
					pd.dismiss();
				}
			});
		}
	};
	/**
	 * Set in doComplete and read by getUsrinfoListener's callbacks; null until an authorization
	 * has completed.
	 */
	String openid;

	/**
	 * Posts qqId, nickname and headPic. The message starts as the generic failure text and is
	 * replaced by the server's msg only when flag is not "true"; a null response or any exception
	 * returns the default. On success the user is stored with qqLoginType and saved, yet the
	 * default text is still returned.
	 */
	public static String loginByQqId(String qqId, String nickname, String headPic) {
		String errorMsg = "登录失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("qqId", qqId));
		param.add(new BasicNameValuePair("nickname", nickname));
		param.add(new BasicNameValuePair("headPic", headPic));
		JSONObject resultObj;
		try {
			resultObj = MyHttpClient.executePost("http://www.api-host.example/service/user/loginByQQ", param);
			if (resultObj != null) {
				String flag = resultObj.getString("flag");
				if (flag.equals("true")) {
					UserInfo.setUserInfo(resultObj, qqId, null, UserInfo.qqLoginType);
					UserInfo.saveUserInfo();
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}

	/**
	 * Same pattern as loginByQqId with mobile and password; on success the account and password
	 * are stored with a null login type.
	 */
	public static String Login(String account,String password) {
		String errorMsg = "登录失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("mobile",account ));
		param.add(new BasicNameValuePair("password", password));
		JSONObject resultObj;
		try {
			resultObj = MyHttpClient.executePost("http://www.api-host.example/service/user/toLogin", param);
			if (resultObj != null) {
				String flag = resultObj.getString("flag");
				if (flag.equals("true")) {
					Log.i("login", resultObj.toString());
					UserInfo.setUserInfo(resultObj,account,password,null);
					UserInfo.saveUserInfo();
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}


	/**
	 * A LOGINSUCESS result from registration or the alternate login is passed on to this
	 * activity's caller and the screen closes; other result codes leave it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case PersonalCenterActivity.LOGINSUCESS:
			setResult(PersonalCenterActivity.LOGINSUCESS);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Synchronized so calls from the UI thread and callbacks create only one dialog; it is shown
	 * only when not already showing, so repeated calls do not stack, and the message is reset each
	 * time.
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
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Closes without calling setResult, so unless an earlier path set one the caller receives the
	 * default canceled result.
	 */
	public void head_left_click(View v) {
		finish();
	}
	
	/**
	 * Adapts Tencent callbacks by casting the response to JSONObject for doComplete; the error and
	 * cancel hooks do nothing unless overridden.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_middle:
			// shows version, channel and the server address without its last 10 characters
			ToolUtils.showmsg(
					getResources().getString(R.string.version)+"-"+ToolUtils.getChannel()+"-"+"http://www.api-host.example/service/".substring(0, "http://www.api-host.example/service/".length() -10));
			break;

		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so other long-click handling on the
		// view still runs.
		return false;
	}
}
