/*
 * Lets the user pick a phone-charge good from a grid and exchange gold for it. onCreate loads an
 * announcement page, the gold balance and mobile number (setBasicInfo), and the goods list on the
 * shared pool (ListTask). The first grid bind selects position 0 into selectedGood.
 * updateSelectedInfo then fills in the price and stock, and it enables the submit button only
 * while stock remains. Submitting copies the selection to submittedGood and runs SubmitTask, with
 * the submitting flag blocking repeat taps. The reply's flag chooses the success popup, which also
 * deducts gold on screen, or the failure popup.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.google.gson.JsonArray;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonPopWindow;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.api.ChargeExchangeRequest;
import com.sky.common.api.TelChargeExchgePageRequest;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class TelChargeExchangeActivity extends Activity {

	final static String TAG = TelChargeExchangeActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call below.
		setContentView(R.layout.telcharge_exchange);

		gold_amount = (TextView)findViewById(R.id.gold_amount);

		WebViewUtil.setWebViewText(this, (WebView)findViewById(R.id.webView1), "http://www.mall-app.example/webView/statics//tel_exchange_announce.html");

		setBasicInfo();

		// ListTask's onPostExecute is posted to the main thread, so it runs only after onCreate
		// returns and submitBtn below is already set.
		new ListTask().executeOnExecutor(MyApp.getInstance().coreThreadPool);

		submitBtn = findViewById(R.id.exchange);

		// Tapping the number field opens the profile screen instead of editing here, and onResume
		// then reloads the number.
		findViewById(R.id.input_numbers).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onProfileIllegal();
			}
		});
	}

	TextView gold_amount;
	/**
	 * Removes the first "金币" from the label, parses the rest as an integer and writes back the
	 * difference, so "500金币" less 120 shows 380 through gold_amount2.
	 */
	private void updateGold(int toSubGold){
		Integer currentGold = Integer.parseInt(org.apache.commons.lang.StringUtils.replaceOnce(gold_amount.getText().toString(), "金币", ""));
		currentGold = currentGold - toSubGold;
		
		gold_amount.setText(String.format(getString(R.string.gold_amount2), currentGold));
	}

	void onProfileIllegal(){
		// userinfo is illegal
		IntentManager.openMyProfile(this);
		return;
	}

	/**
	 * With nothing selected yet a wait message appears. While a submit is running, extra taps
	 * return at once. submittedGood fixes which good SubmitTask sends and the success popup
	 * charges, even if the selection changes meanwhile.
	 */
	View.OnClickListener submitClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(selectedGood != null){
				if(submitting){
					return;
				}
				submitting = true;
				submittedGood = selectedGood;
				SubmitTask task = new SubmitTask();
				task.executeOnExecutor(MyApp.getInstance().coreThreadPool);
			}
			else{
				ToolUtils.showmsg("数据加载中,请稍等");
				return;
			}
		}
	};

	private TelChargeExchgePageRequest request = new TelChargeExchgePageRequest(0, 100, UserInfo.getUserId());

	GridView grid;


	class ListTask extends AsyncTask<Void, Void, List<ExchangeGood>>{

		/**
		 * Any network or parse failure is caught and gives an empty list, so onPostExecute always
		 * gets a non-null list.
		 */
		@Override
		protected List<ExchangeGood> doInBackground(Void... params) {

			List<ExchangeGood> items = null;
			try {
				JSONObject jsonObject = MyHttpClient.executePost(request);
				JsonArray jsonArray = (JsonArray)GsonUtil.getNode(jsonObject.toString(), "result.goods");
				items = GsonUtil.toArrayList(jsonArray, ExchangeGood.class);
			} catch (Exception e) {
				e.printStackTrace();
				items = new ArrayList<ExchangeGood>(0);
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<ExchangeGood> result) {
			// Check position 0 is passed in, and the first cell is then selected when handleView
			// first binds it.
			ExchangeItemGridAdapter adapter = new ExchangeItemGridAdapter(result, R.layout.telcharge_exchange_item, 0);

			grid = (GridView) findViewById(R.id.exchange_items);
			grid.setAdapter(adapter);
		}

	}
	
	class ExchangeItemGridAdapter extends CommonBaseAdapter<ExchangeGood>{
		
		 /**
		  * Used only for the first selection, when selectedGood is still null.
		  */
		 int checkedPosition;

		public ExchangeItemGridAdapter(List<ExchangeGood> dataList, int itemResID, int checkedPosition) {
			super(dataList, itemResID);
			this.checkedPosition = checkedPosition;
		}
		
		@Override
		public void handleView(final int position, View convertView) {
			final ExchangeGood data = getItem(position);

			// The cast requires the root of telcharge_exchange_item to be a TextView.
			TextView textView = (TextView)convertView;
			
			textView.setText(data.getName());
			// The tag holds the good as JSON, and updateCheckedStates reads it back only for its
			// log line.
			textView.setTag(GsonUtil.toJsonStr(data));
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateCheckedStates(position, data);
				}
			});
			
			// select the checked item when it is first drawn, and color each cell by the selection
			if(selectedGood == null && position == checkedPosition){
				selectedGood = data;
				updateSelectedInfo();
			}
			// Selection is tested by object identity, so a cell counts as checked only when its
			// good is the very instance in selectedGood.
			boolean checked = data == selectedGood;
			textView.setTextColor(getResources().getColor(checked ? R.color.white : R.color.color_exchange_telephone_fee));
			textView.setBackgroundColor(getResources().getColor(checked ? R.color.color_exchange_telephone_fee : R.color.white));
		}
	}

	/**
	 * Only the visible cells are recoloured directly. Cells scrolled off get the right colours
	 * when handleView rebinds them against selectedGood. A child index is offset by the first
	 * visible position, so with first = 4, child 2 is adapter position 6.
	 */
	public void updateCheckedStates(int clickedPosition, ExchangeGood data) {

		// Visible child indices are offset by the grid's first visible position to get adapter
		// positions.
		selectedGood = data;
		int first = grid.getFirstVisiblePosition();
		int count = grid.getChildCount();
		for(int i = 0; i < count ; i++){
			TextView tv = (TextView)grid.getChildAt(i);
			if(first + i == clickedPosition){
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundColor(getResources().getColor(R.color.color_exchange_telephone_fee));

				
				Log.i(TAG, "selected:" + GsonUtil.toObject((String)tv.getTag(), ExchangeGood.class).getName());
			}
			else{
				tv.setTextColor(getResources().getColor(R.color.color_exchange_telephone_fee));
				tv.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
		updateSelectedInfo();
	}

	ExchangeGood selectedGood;
	ExchangeGood submittedGood;
	boolean submitting;
	View submitBtn;
	/**
	 * Needs selectedGood to be non-null. A remain count of 0 or less removes the submit listener
	 * and shows the disabled colour, and any positive count restores submitClick.
	 */
	private void updateSelectedInfo() {

		TextView originalPrizeTv = (TextView)findViewById(R.id.original_prize);
		TextView leftAmountTv = (TextView)findViewById(R.id.left_amount);
		TextView descriptionTv = (TextView)findViewById(R.id.exchange_description);

		originalPrizeTv.setText(String.format(getString(R.string.original_and_disconted_prize), Double.toString(selectedGood.getReal_price()), Integer.toString(selectedGood.getUserCostGolds())));
		leftAmountTv.setText(String.format(getString(R.string.left_amount), Integer.toString(selectedGood.getRemainCount())));
		descriptionTv.setText(selectedGood.getDescription());

		if(selectedGood.getRemainCount() <= 0){
			submitBtn.setOnClickListener(null);
			submitBtn.setBackgroundResource(R.color.color_orange_disabled);
		}
		else{
			submitBtn.setOnClickListener(submitClick);
			submitBtn.setBackgroundResource(R.drawable.round_btn_orange2);
		}
	}

	/**
	 * The score is loaded on the shared pool, and a successful bundle's "score" is posted to the
	 * UI thread before it is written to gold_amount. The mobile number is shown only when the
	 * saved user info has a non-empty one.
	 */
	void setBasicInfo() {

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				ClientApi.loadScore(TelChargeExchangeActivity.this, new ClientApi.ResultListener(){

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String msg) {
						ToolUtils.showmsg(msg);
					}

					@Override
					public void onSuccessWithBundle(Bundle resultBundle) {

						final String score = resultBundle.getString("score");
						TelChargeExchangeActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DisplayUtil.setText(DisplayUtil.getRootView(TelChargeExchangeActivity.this), 
										R.id.gold_amount, false, String.format(getString(R.string.gold_amount2), score));
							}
						});
					}
				});
			}
		});
		
		if(!TextUtils.isEmpty(UserInfo.getUserInfo().getMobile())){
			DisplayUtil.setText(DisplayUtil.getRootView(TelChargeExchangeActivity.this), 
					R.id.input_numbers, false, UserInfo.getUserInfo().getMobile());
		}
	}

	@Override
	protected void onResume() {
		// Runs after onCreate as well, so the first show loads the gold twice, and later resumes
		// refresh gold and number after the profile screen.
		setBasicInfo();
		super.onResume();
	}
	
	class SubmitTask extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {

			JSONObject result = null;
			try {
				// The request sends submittedGood, the good fixed at tap time, and not the current
				// selection.
				ChargeExchangeRequest request = new ChargeExchangeRequest(submittedGood.getId(), null, null, null, null);
				result = MyHttpClient.executePost(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The flag is cleared before any outcome check so that every result allows a new
			// submit. A null result from a failed request, or a flag that is neither "true" nor
			// "false", shows no popup.
			submitting = false;
			if(result == null){
				super.onPostExecute(result);
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			if(StringUtils.equals(flag, "false")){
				String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				showExchangeFail(msg);
			}
			else if(StringUtils.equals(flag, "true")){
				showExchangeSuccess();
			}
			else{
				super.onPostExecute(result);
			}
		}

	}

	private void showExchangeFail(String msg) {

		View view = View.inflate(this, R.layout.popexchangefail, null);
		// The popup's body and myawards views both dismiss it, and the failure message from the
		// reply fills its text view.
		new CommonPopWindow(this, view){

			@Override
			public void onConstruct() {
				View.OnClickListener onClick2Dismiss = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				};

				DisplayUtil.setText(view, R.id.text, false, msg);
				view.findViewById(R.id.itembody).setOnClickListener(onClick2Dismiss);
				view.findViewById(R.id.myawards).setOnClickListener(onClick2Dismiss);
				
				setWindowStyle1(this, activity);
			}
			
		};
	}

	private void showExchangeSuccess() {

		// The gold is deducted only on screen, using submittedGood's cost, and a "-N" toast shows
		// the deducted amount.
		int costedGold = Double.valueOf(submittedGood.getUserCostGolds()).intValue();
		updateGold(costedGold);
		new GoldChangedToast(getApplicationContext(), "-" + costedGold, 1000, GoldChangedToast.type_miner).show();

		View view = View.inflate(this, R.layout.popexchangeok, null);
		new CommonPopWindow(this, view){

			@Override
			public void onConstruct() {
				View.OnClickListener onClick2Dismiss = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				};
				view.findViewById(R.id.itembody).setOnClickListener(onClick2Dismiss);
				view.findViewById(R.id.myawards).setOnClickListener(onClick2Dismiss);
				
				view.findViewById(R.id.btn_go_on).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToolUtils.showmsg("我的奖品页面尚在开发中");
					}
				});
				
				setWindowStyle1(this, activity);
			}
			
		};
	}
	
	/**
	 * Its public signature taking a View fits a handler named in a layout's android:onClick
	 * attribute.
	 */
	public void head_left_click(View v){
		finish();
	}
}
