/*
 * Screen where the user enters a card serial and password, which are sent with the user id to a
 * VIP-opening endpoint. SubmitTask runs the post on the shared core pool and turns the JSON reply
 * into either the result screen or a failure popup. A successful top-up opens TopPopCardResult
 * under request code 101. When that screen returns 102, this activity also sets 102 and finishes,
 * so the result goes one level further up. Failure popups close themselves after three seconds
 * through the activity's handler.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.CommonPopWindow;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class TopPopCardActivity extends Activity {
	private static final String TAG = TopPopCardActivity.class.getSimpleName();
	/**
	 * Field initializers run while the activity is being constructed on the main thread, so
	 * runnables posted here, such as the popup dismissal, run on the UI thread.
	 */
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_pop_card);
		CommonCustedMenuBar.setTitleAndDefaultRet("卡密充值", this);
		
		TextView linkText = (TextView) findViewById(R.id.textLink);
		linkText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://shop.example/shop/view_shop.htm");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are read at click time and are not checked: empty fields are sent as
				// empty strings.
				String user_id = UserInfo.getUserId();
				String card_no = ((EditText)findViewById(R.id.cardserial)).getText().toString();
				String card_pwd = ((EditText)findViewById(R.id.cardserialpwd)).getText().toString();
				
				hideKeyBorard();
				// Runs on the app's shared coreThreadPool instead of AsyncTask's default serial
				// executor.
				new SubmitTask(new TopUpCardRequest(user_id, card_no, card_pwd)).executeOnExecutor(MyApp.getInstance().coreThreadPool);
			}
		});
	}
	
	public void showPopWindowSuccess(String gold_costs){
		Intent intent = new Intent(getApplicationContext(), TopPopCardResult.class);
		intent.putExtra("gold_costs", gold_costs);
		// Request code 101 is the one onActivityResult checks for.
		startActivityForResult(intent, 101);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 101/102 pair closes this screen, and 102 is set by the result screen's back
		// button. Any other result code, such as the cancel result from the system back key,
		// leaves this screen open for another entry.
		if (resultCode == 102 && 101 == requestCode) {
			setResult(102);
			finish();
		}
	}

	public void showPopWindowFailed(final String title, final String msg){
		View view = View.inflate(this, R.layout.popupmsg, null);
		final PopupWindow window = new CommonPopWindow(this, view) {
			@Override
			public void onConstruct() {
				DisplayUtil.setText(this.view, R.id.title, false, title);
				DisplayUtil.setText(this.view, R.id.text, false, msg);
				CommonPopWindow.setWindowStyle2(this, activity);
			}
		};
		
		// The window is final so the delayed runnable can reach it; it is dismissed 3000 ms after
		// being built.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				window.dismiss();
			}
		}, 3000);
	}
	
	class SubmitTask extends AsyncTask<Void, Void, JSONObject>{
		TopUpCardRequest request;
		public SubmitTask(TopUpCardRequest request){
			this.request = request;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null when executePost throws, which sends onPostExecute into its network-error
			// branch.
			JSONObject jsonObject = null;
			try{
				jsonObject = MyHttpClient.executePost(request);
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
			}
			
			return jsonObject;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// the request failed and was already logged; the failure popup is shown
			if (result == null) {
				showPopWindowFailed("充值失败", "网络异常，请稍后重试");
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
			// gold_costs is read with the path result.gold_costs and passed unchanged to both the
			// result screen and the data point.
			String gold_costs = GsonUtil.getNodeAsString(jsonStr, "result.gold_costs");
			
			// StringUtils.equals is null-safe, so a missing flag counts as failure. For example,
			// flag "false" or no flag shows the failure popup with the server's msg.
			if(StringUtils.equals("true", flag)){
				
				showPopWindowSuccess(gold_costs);
				
				DataPoint.onEvent(DataPointEnum.EVENT24, "渠道" ,"卡密", "花费金币", gold_costs);
			}else{
				showPopWindowFailed("充值失败", msg);
			}
		}
	}
	
	class TopUpCardRequest implements GetURL{
		
		public TopUpCardRequest(String user_id, String card_no, String card_pwd){
			this.user_id = user_id;
			this.card_no = card_no;
			this.card_pwd = card_pwd;
		}
		
		@ParamField
		String user_id;
		@ParamField
		String card_no;
		@ParamField
		String card_pwd;
		
		@Override
		public String getURL() {
			return "plat/vipcenter/superuser/openVIP";
		}
		
	}
	
	void hideKeyBorard(){
		// Uses the decor view's window token, so the keyboard is hidden whichever EditText has
		// focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for this window only while input is active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
