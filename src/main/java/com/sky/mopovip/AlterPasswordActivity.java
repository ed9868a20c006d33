/*
 * Screen for changing the login password. The submit click checks both entries with
 * ToolUtils.checkPasswordFormat, shows the progress dialog, then posts the old and new password on
 * the core thread pool. A "true" flag stores the new password in UserInfo and closes the screen;
 * otherwise the server's msg, or a generic failure text when the response is null or an exception
 * is thrown, is shown. The progress dialog is created lazily by showpd and dismissed when the
 * request ends and in onDestroy.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

public class AlterPasswordActivity extends Activity implements View.OnClickListener {
	private EditText old_password_edit,new_password_edit;
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_password_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("修改密码");
		old_password_edit=(EditText) findViewById(R.id.old_password_edit);
		new_password_edit=(EditText) findViewById(R.id.new_password_edit);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.submit_btn://修改
			final String old_password=old_password_edit.getText().toString();
			final String new_password=new_password_edit.getText().toString();
			// Each entry is checked separately so the message names which one is wrong; a failed
			// check skips the request.
			if (!ToolUtils.checkPasswordFormat(old_password)) {
				ToolUtils.showmsg("请输入原密码;密码必须是6-14位字母或数字组成");
				break;
			}
			if (!ToolUtils.checkPasswordFormat(new_password)) {
				ToolUtils.showmsg("请输入新密码;密码必须是6-14位字母或数字组成");
				break;
			}
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Kept when the response is null or any exception is thrown; replaced by the
					// server's msg on a non-true flag.
					String errorMsg="修改失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("password", old_password));
						param.add(new BasicNameValuePair("newPassword", new_password));
						JSONObject resultObj = MyHttpClient
								.executePost("https://www.service.example/service/user/modifyPassword", param);
						if (resultObj!=null) {
							if (resultObj.getString("flag").equals("true")) {
								ToolUtils.showmsg("修改成功");
								UserInfo.getUserInfo().setPassword(new_password);
								UserInfo.savePassword();
								finish();
								return;
							}else {
								errorMsg=resultObj.getString("msg");
							}
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
					} finally {
						// Runs on every path, including the early return on success, so the dialog
						// always closes when the request ends.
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
	 * Builds the dialog once with a cancel listener that does nothing, and only calls show when it
	 * is not already visible.
	 */
	private synchronized void showpd(){
		if (pd==null) {
			pd=ToolUtils.mypd(AlterPasswordActivity.this, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener() {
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
		// pd stays null if submit was never pressed.
		if (pd!=null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 标题栏返回按钮
	 * 
	 * @param v
	 */
	public void head_left_click(View v) {
		finish();
	}
}
