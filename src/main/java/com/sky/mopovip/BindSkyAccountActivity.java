/*
 * Verifies a sky account and password against the bindSky endpoint. When the server returns a
 * result, it stores the returned sky id and the typed account in UserInfo and finishes with
 * LOGINSUCESS. The request runs on the app's core thread pool behind a lazily built progress
 * dialog. A TextWatcher on the username field shows the clear button only while text is present,
 * and a separate button toggles password visibility.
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

public class BindSkyAccountActivity extends Activity implements View.OnClickListener,TextWatcher{
	ProgressDialog pd;
	private EditText username;
	private EditText userpwd;
	private Button userpwd_btn;
	private Button loginactivity_btn_login;
	/**
	 * Visible only while the username field has text; onTextChanged keeps its visibility in step
	 * with the field.
	 */
	private	Button username_clear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sky_login_activity);
		
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("验证sky帐号");

		username=(EditText) findViewById(R.id.username);
		userpwd=(EditText) findViewById(R.id.userpwd);
	    username.addTextChangedListener(this);
	    
		userpwd_btn=(Button) findViewById(R.id.userpwd_btn);//密码可见或隐藏
		userpwd_btn.setOnClickListener(this);

		loginactivity_btn_login=(Button) findViewById(R.id.loginactivity_btn_login);//登录
		loginactivity_btn_login.setOnClickListener(this);
		// The login layout is reused here, with its login button relabelled as submit.
		loginactivity_btn_login.setText("提交");
		
		username_clear=(Button) findViewById(R.id.username_clear);//用户名清除
		username_clear.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) {
				username.setText("");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginactivity_btn_login://登录
			final String account = username.getText().toString();
			final String password = userpwd.getText().toString();
			
			// Only emptiness is checked for account and password; the server does all other
			// validation.
			if(account.length()==0)
			{
				ToolUtils.showmsg("请输入帐号");
				return;
			}
			if(password.length()==0)
			{
				ToolUtils.showmsg("请输入密码");
				return;
			}
			showpd();
			// 开启新线程向服务器请求验证
			MyApp.getInstance().coreThreadPool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					String errorMsg="验证失败请重试";
					
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("account", account));
					param.add(new BasicNameValuePair("password", password));
					try
					{
						JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/user/bindSky", param);
						if (resultObj != null)
						{
							String flag = resultObj.getString("flag");
							if (flag.equals("true"))
							{//成功
								// If flag is true but result is null, nothing is saved and the
								// screen stays open, so the default failure message is shown.
								if(!resultObj.isNull("result"))
								{
									String sky_id=resultObj.getString("result");
									UserInfo.getUserInfo().setSky_id(sky_id);
									UserInfo.saveSkyId();
									UserInfo.getUserInfo().setSkyAccount(account);
									UserInfo.saveSkyAccount();
									
									errorMsg="绑定成功";
									// finish is called on the worker before the message and the
									// dismiss below, and the caller receives LOGINSUCESS.
									setResult(PersonalCenterActivity.LOGINSUCESS);
									finish();
								}
							}else
							{//失败
								errorMsg=resultObj.getString("msg");
								// A false flag also closes the screen, returning LOGINFAIL, with
								// the server's msg as the message shown.
								setResult(PersonalCenterActivity.LOGINFAIL);
								finish();
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					ToolUtils.showmsg(errorMsg);
					// This is not in a finally block; it runs after the message on success,
					// failure and caught exceptions alike.
					pd.dismiss();
				}
			});
			
			break;
		case R.id.userpwd_btn: //密码可见/隐藏
			//当密码可见时
			int type = userpwd.getInputType();
			// Compares the whole input type with the visible-password variation that the else
			// branch sets, so taps alternate between hidden and visible; any other starting type
			// makes the first tap reveal the password.
			if(type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
			{
				userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see2);
			}else
			{//显示
				userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				userpwd_btn.setBackgroundResource(R.drawable.see1);
			}
			//保持光标在最后面
			userpwd.setSelection(userpwd.getText().length());
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case PersonalCenterActivity.LOGINSUCESS:
				setResult(PersonalCenterActivity.LOGINSUCESS);
				finish();
			break;
			default:
			    finish();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button shows while the username has at least one character; INVISIBLE keeps
		// its layout space when the field is empty.
		if(username.getText().toString() != null && !username.getText().toString().equals(""))
		{
			username_clear.setVisibility(View.VISIBLE);
		}else
		{
			username_clear.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds the dialog once with an empty cancel listener and shows it only when it is not
	 * already showing, so repeated taps reuse one dialog.
	 */
	private synchronized void showpd()
	{
		if (null == pd)
			pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			});

		if (!pd.isShowing())
		{
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Dismisses a dialog left open if the screen closes while a request is running.
		if(pd != null) pd.dismiss();
		
		super.onDestroy();
	}

	
	 /** 左边返回键处理 */
    public void head_left_click(View v)
	{
		// Closes without setting a result, so the caller receives RESULT_CANCELED.
		finish();
	}
}
