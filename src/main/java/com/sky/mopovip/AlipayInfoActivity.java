/*
 * Lets the user view and change the Alipay account and name shown on their profile. Current values
 * arrive as intent extras built by getIntent, and when no account extra is given GetAlipayInfoTask
 * fetches them from the server. Values are shown as hints of the two fields, so a blank field
 * means keep the current value. The commit button opens a confirm dialog whose confirm handler
 * starts ModifyAlipayInfoTask. On success the new values either go back to the caller (from
 * "diamondBank") or are shown in place; the fetch path and the in-place path both persist through
 * saveAlipayInfo into UserInfo.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.api.GetURL;
import com.sky.common.api.ModifyAlipayRequest;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.user.UserAlipayDto;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 支付宝信息
 */
public class AlipayInfoActivity extends FragmentActivity {

	/**
	 * Last known account and name; they feed the field hints and are exactly what saveAlipayInfo
	 * writes to UserInfo.
	 */
	private String mAlipayAcount;
	private String mAlipayUsername;
	/**
	 * Caller tag from the intent; "diamondBank" makes a successful change return result code 104
	 * and close, any other value keeps the screen open.
	 */
	private String from;

	/**
	 * Filled by InjectUtils.injectViews in onCreate and null before that call.
	 */
	@ViewInject(R.id.alipay_account)
	private EditText mAlipayAccountEditText;
	@ViewInject(R.id.alipay_username)
	private EditText mAlipayUsernameEditText;
	@ViewInject(R.id.modify_alipay_commit)
	private Button mCommitBtn;

	private AlertDialog mConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_info_activity);
		// Must run after setContentView so the annotated views can be found in the inflated
		// layout, and before any of them is touched below.
		InjectUtils.injectViews(this);

		mAlipayAcount = getIntent().getStringExtra("account");
		mAlipayUsername = getIntent().getStringExtra("username");
		from = getIntent().getStringExtra("from");
		
		// Only the account extra decides whether to fetch: an empty extra starts a server fetch,
		// the 未绑定 marker shows the generic label, anything else becomes the hint. The name extra
		// below only sets its hint.
		if(!ToolUtils.isEmpty(mAlipayAcount)){
			if("未绑定".equalsIgnoreCase(mAlipayAcount)){
				mAlipayAccountEditText.setHint("支付宝账号");
			}else{
				mAlipayAccountEditText.setHint(mAlipayAcount);
			}
		}else{
			new GetAlipayInfoTask().start();
		}
		
		if(!ToolUtils.isEmpty(mAlipayUsername)){
			if("未绑定".equalsIgnoreCase(mAlipayUsername)){
				mAlipayUsernameEditText.setHint("支付宝姓名");
			}else{
				mAlipayUsernameEditText.setHint(mAlipayUsername);
			}
		}

		mCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlipayInfoActivity.this.showConfirmDialog();
			}
		});
	}

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static Intent getIntent(Activity activity, String alipayAccount, String alipayUsername, String from) {
		Intent intent = new Intent(activity, AlipayInfoActivity.class);
		intent.putExtra("account", alipayAccount);
		intent.putExtra("username", alipayUsername);
		intent.putExtra("from", from);
		return intent;
	}

	/**
	 * 标题栏返回按钮
	 * 
	 * @param v
	 */
	public void head_left_click(View v) {
		finish();
	}
	
	/**
	 * 显示确认修改弹出框
	 */
	public void showConfirmDialog() {
		// The dialog and its listeners are built once and reused; later calls only re-show it.
		if (mConfirmDialog == null) {
			mConfirmDialog = new AlertDialog.Builder(this).create();
			View view = View.inflate(this, R.layout.common_confirm_dialog, null);
			// The dialog is shown first and its window content is replaced afterwards with the
			// inflated layout.
			mConfirmDialog.show();
			mConfirmDialog.getWindow().setContentView(view);
			Button confirm = (Button) view.findViewById(R.id.btn_confirm);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String account = mAlipayAccountEditText.getText().toString();
					String name = mAlipayUsernameEditText.getText().toString();
					// A blank field whose hint is only the generic label has no value to fall back to.
					if ((ToolUtils.isEmpty(account) && "支付宝账号".equals(String.valueOf(mAlipayAccountEditText.getHint())))
							|| (ToolUtils.isEmpty(name) && "支付宝姓名".equals(String.valueOf(mAlipayUsernameEditText.getHint())))) {
						AlipayInfoActivity.this.hideConfirmDialog();
						return;
					}
					AlipayInfoActivity.this.hideConfirmDialog();
					// Blank fields fall back to their hint, i.e. the current value; typing only a
					// new name while the account hint holds the old account sends the old account
					// with the new name.
					new ModifyAlipayInfoTask(ToolUtils.isEmpty(account) ? mAlipayAccountEditText.getHint().toString() : account, ToolUtils.isEmpty(name) ? mAlipayUsernameEditText.getHint().toString() : name).start();
					// The dialog is already closed above for every caller. Closing it again has no effect.
					if("setting".equalsIgnoreCase(from)){
						AlipayInfoActivity.this.hideConfirmDialog();
					}
				}
			});
			Button cancel = (Button) view.findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlipayInfoActivity.this.hideConfirmDialog();
				}
			});
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(getString(R.string.modify_alipay_tip));
		} else {
			// Dismiss then show re-displays the cached dialog even if it was already showing.
			mConfirmDialog.dismiss();
			mConfirmDialog.show();
		}
	}

	/**
	 * 隐藏确认修改弹出框
	 */
	public void hideConfirmDialog() {
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
	}

	/**
	 * Copies the two cached fields into the UserInfo singleton and persists each; callers update
	 * mAlipayAcount and mAlipayUsername first because this reads them.
	 */
	public void saveAlipayInfo() {
		UserInfo.getUserInfo().setAlipay_account(mAlipayAcount);
		UserInfo.saveAlipayAccount();
		
		UserInfo.getUserInfo().setAlipay_name(mAlipayUsername);
		UserInfo.saveAlipayName();
	}
	
	// 获取支付宝信息
	public class GetAlipayInfoTask extends AsyncTask<Void, Void, JSONObject> {

		GetURL request = new GetURL() {
			@Override
			public String getURL() {
				return "plat/usercenter/useralipay";
			}
		};

		public void start() {
			// Runs on the app's shared core pool instead of AsyncTask's default executor.
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			try {
				// Any exception leaves the result null, which onPostExecute ignores, so the
				// current hints stay.
				jsonObject = MyHttpClient.executePost(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				return;
			}
			String jsonStr = result.toString();
			// The "flag" node picks the branch: "false" resets both hints to the generic labels,
			// "true" takes non-null fields from the DTO and saves them, any other value changes
			// nothing.
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			UserAlipayDto resp = GsonUtil.toObject(result.toString(), UserAlipayDto.class);
			if (StringUtils.equals(flag, "false")) {
				GsonUtil.getNodeAsString(jsonStr, "msg");
				// Using the generic label as the hint makes the confirm check treat a blank field
				// as having no fallback.
				mAlipayAcount = "支付宝账号";
				mAlipayAccountEditText.setHint(mAlipayAcount);
				
				mAlipayUsername = "支付宝姓名";
				mAlipayUsernameEditText.setHint(mAlipayUsername);
			} else if (StringUtils.equals(flag, "true")) {
				// A null field keeps the previous cached value, which saveAlipayInfo then persists
				// as it is.
				if (resp.getAlipay_account() != null) {
					mAlipayAcount = resp.getAlipay_account();
					mAlipayAccountEditText.setHint(mAlipayAcount);
				}
				if (resp.getAlipay_nickname() != null) {
					mAlipayUsername = resp.getAlipay_nickname();
					mAlipayUsernameEditText.setHint(mAlipayUsername);
				}
				saveAlipayInfo();
			} else {
				super.onPostExecute(result);
			}
		}
	}
	
	//修改支付宝信息
	public class ModifyAlipayInfoTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Values already resolved from the field text or, when blank, the hint.
		 */
		public String alipay_account;
		public String alipay_nickname;

		public ModifyAlipayInfoTask(String alipay_account, String alipay_nickname) {
			this.alipay_account = alipay_account;
			this.alipay_nickname = alipay_nickname;
		}

		public void start() {
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			try {
				ModifyAlipayRequest request = new ModifyAlipayRequest(alipay_account, alipay_nickname);
				jsonObject = MyHttpClient.executePost(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			BaseResp resp = GsonUtil.toObject(result.toString(), BaseResp.class);
			// On "false" the server's msg is shown; on "true" the outcome depends on from.
			if (StringUtils.equals(flag, "false")) {
				String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				ToolUtils.showmsg(msg);
			} else if (StringUtils.equals(flag, "true")) {
				
				if("diamondBank".equalsIgnoreCase(from)){
					Intent intent = new Intent();
					intent.putExtra("account", alipay_account);
					intent.putExtra("username", alipay_nickname);
					// Hands the new values back under the same keys the launch intent uses, with
					// result code 104.
					AlipayInfoActivity.this.setResult(104, intent);
					
					AlipayInfoActivity.this.finish();
				}else{
					// 隐藏EditText值，显示修改后信息
					mAlipayAccountEditText.setHint(alipay_account);
					// Moving the values into the hints and clearing the text restores the
					// blank-means-keep state for the next edit.
					mAlipayAccountEditText.setText("");
					mAlipayUsernameEditText.setHint(alipay_nickname);
					mAlipayUsernameEditText.setText("");
					
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) AlipayInfoActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(AlipayInfoActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					// The cache is updated before saveAlipayInfo because that method reads these
					// fields.
					mAlipayAcount = alipay_account;
					mAlipayUsername = alipay_nickname;
					saveAlipayInfo();
					ToolUtils.showmsg("修改成功！");
					
				}
				
				super.onPostExecute(result);
			}else{
				super.onPostExecute(result);
			}
		}
	}
}
