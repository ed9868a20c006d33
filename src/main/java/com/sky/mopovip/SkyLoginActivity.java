/*
 * Runs the account login screen. The login button checks that neither field is empty, shows a
 * progress dialog, then calls loginBySky on the app's shared thread pool. loginBySky posts the
 * account and password, and when the reply's flag is "true" it stores and saves the user info. The
 * worker then decides the outcome from whether UserInfo.userInfo is set: if so it returns
 * LOGINSUCESS and finishes, otherwise it shows the error text. Other handlers toggle password
 * masking and show or hide the clear button for the username.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SkyLoginActivity extends Activity implements View.OnClickListener, TextWatcher {

	private EditText username, userpwd;
	private Button loginactivity_btn_login, username_clear, userpwd_btn;
	/**
	 * Created lazily by showpd and reused across login attempts; onDestroy dismisses it if it
	 * exists.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sky_login_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("sky帐号登录");
		username = (EditText) findViewById(R.id.username);
		userpwd = (EditText) findViewById(R.id.userpwd);
		// The activity is its own TextWatcher, so every edit to the username runs onTextChanged
		// and updates the clear button.
		username.addTextChangedListener(this);

		userpwd_btn = (Button) findViewById(R.id.userpwd_btn);
		userpwd_btn.setOnClickListener(this);

		loginactivity_btn_login = (Button) findViewById(R.id.loginactivity_btn_login);
		loginactivity_btn_login.setOnClickListener(this);

		username_clear = (Button) findViewById(R.id.username_clear);
		username_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username.setText("");

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginactivity_btn_login:
			final String account = username.getText().toString();
			final String password = userpwd.getText().toString();
			// Empty input is rejected with a message before any dialog or request, so no network
			// work starts.
			if (account.length() == 0) {
				ToolUtils.showmsg("请输入帐号");
				return;
			}
			if (password.length() == 0) {
				ToolUtils.showmsg("请输入密码");
				return;
			}
			showpd();
			// The blocking request in loginBySky runs off the UI thread; the dialog shown just
			// before is dismissed by the worker on both outcomes.
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String errorMsg = loginBySky(account, password);
					// Success is judged by the static user info being set, not by the returned
					// string, which on success is still the default failure text.
					if (UserInfo.userInfo == null) {
						ToolUtils.showmsg(errorMsg);
					} else {
						setResult(PersonalCenterActivity.LOGINSUCESS);
						SkyLoginActivity.this.finish();
					}
					pd.dismiss();
				}
			});
			break;
		case R.id.userpwd_btn:
			int inType = userpwd.getInputType();
			// Only the exact value set in the else branch counts as visible, so any other type,
			// such as the layout's initial one, is treated as masked and the first tap reveals the
			// password.
			if (inType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see2);
			} else {
				userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see1);
			}
			// Moves the cursor back to the end of the password after its input type changes.
			userpwd.setSelection(userpwd.getText().length());
			break;
		}
	}

	/**
	 * sky帐号登录
	 * 
	 * @param account
	 * @param password
	 */
	public static String loginBySky(String account, String password) {
		// Default message returned when the response is null, the request throws, or JSON parsing
		// fails; it is replaced only by the server's msg when flag is not "true".
		String errorMsg = "登录失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("account", account));
		param.add(new BasicNameValuePair("password", password));
		try {
			JSONObject resultObj = MyHttpClient.executePost("https://api.example/app/user/loginBySky", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					UserInfo.setUserInfo(resultObj, account, password, UserInfo.skyLoginType);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from a child activity closes this screen, and LOGINSUCESS is passed on to
		// this activity's caller.
		switch (resultCode) {
		case PersonalCenterActivity.LOGINSUCESS:
			setResult(PersonalCenterActivity.LOGINSUCESS);
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is visible only while the username field is non-empty.
		if (username.getText().toString() != null && !username.getText().toString().equals("")) {
			username_clear.setVisibility(View.VISIBLE);
		} else {
			username_clear.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Synchronized and idempotent: it builds the dialog once and calls show only when it is not
	 * already showing, so repeated taps do not stack dialogs.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener() {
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
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	public void head_left_click(View v) {
		finish();
	}
}
