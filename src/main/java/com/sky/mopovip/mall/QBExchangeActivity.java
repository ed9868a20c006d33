/*
 * Lets the user spend gold on items shown in a grid. onCreate loads an announcement page, starts
 * the score load, and fetches the item list off the UI thread. When the grid first binds its
 * cells, the cell at checkedPosition becomes selectedGood. updateSelectedInfo then fills in the
 * price, stock and description, and turns the submit button on or off. A submit copies
 * selectedGood into submittedGood and sends it through SubmitTask, with the submitting flag
 * blocking a second send. Depending on the result flag, a failure popup is shown, or a success
 * popup is shown and the cost is subtracted from the gold count on screen.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.sky.common.api.GoldExchgePageRequest;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class QBExchangeActivity extends Activity {
	
	static final String TAG = QBExchangeActivity.class.getSimpleName();
	
	GridView grid;
	
	View submitBtn;
	 
	TextView gold_amount;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qb_exchange);
		
		WebView announceWebView = (WebView) findViewById(R.id.webView1);
		WebViewUtil.setWebViewText(this, announceWebView,
				"http://www.mallsite.example/webView/statics//qb_exchange_announce.html");
		
		setBasicInfo();
		gold_amount = (TextView) findViewById(R.id.gold_amount);
		
		new QBExchangeItemGridTask().executeOnExecutor(MyApp.getInstance().coreThreadPool);

		// submitBtn is first used by updateSelectedInfo, which is reached only after the grid task
		// has set an adapter and cells bind.
		submitBtn = findViewById(R.id.exchange);
		
		// The same view shows the user's QQ when setBasicInfo finds one, and tapping it always
		// opens the profile page.
		findViewById(R.id.input_numbers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProfileIllegal();
			}
		});
		
	}
	
	// 转到完善资料界面
	void onProfileIllegal() {
		IntentManager.openMyProfile(this);
	}

	// 兑换失败
	private void showExchangeFail(final String msg, final String code) {
		// The popup shows the server message, and both the body and the button dismiss it.
		final View popBodyView = View.inflate(this, R.layout.popexchangefail, null);
		new CommonPopWindow(QBExchangeActivity.this, popBodyView) {
			@Override
			public void onConstruct() {
				View.OnClickListener onClick2Dismiss = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				};
				Button button = (Button) view.findViewById(R.id.myawards);
				DisplayUtil.setText(view, R.id.text, false, msg);
				view.findViewById(R.id.itembody).setOnClickListener(onClick2Dismiss);
				button.setOnClickListener(onClick2Dismiss);
				CommonPopWindow.setWindowStyle1(this, activity);
				// For this code the text and the button are replaced, and the button dismisses the
				// popup and then opens the profile page.
				if ("1090002".equals(code)) {
					DisplayUtil.setText(view, R.id.text, false, "QQ未填写");
					button.setText("去我的资料完善信息");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							onProfileIllegal();
						}
					});
				}
			}
		};
	}
	 
	// 兑换成功
	private void showExchangeSuccess() {
		// The cost comes from submittedGood, not selectedGood, because the selection may have
		// changed while the request was running. For example, a cost of 300 gives a toast of
		// "-300" and lowers the shown gold by 300.
		int costedGold = Double.valueOf(submittedGood.getUserCostGolds()).intValue();
		updateGold(costedGold);
		new GoldChangedToast(getApplicationContext(), "-" + costedGold, 1000,
				GoldChangedToast.type_miner).show();
		
		final View popBodyView = View.inflate(this, R.layout.popexchangeok, null);
		new CommonPopWindow(QBExchangeActivity.this, popBodyView) {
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
				CommonPopWindow.setWindowStyle1(this, activity);
			}
		};
	}
	
	// 立刻更新页面中显示的金币数量
	private void updateGold(int toSubGold) {
		// Reads the balance back from the label by removing the first 金币. This works only if what
		// remains is a plain integer; otherwise parseInt throws. For example, "1200金币" gives 1200,
		// and 1200 minus 300 leaves 900.
		Integer currentGold = Integer.parseInt(StringUtils.replaceOnce(gold_amount.getText()
				.toString(), "金币", "")); 
		currentGold -= toSubGold;
		int remainingGold = currentGold.intValue();
		gold_amount.setText(String.format(getString(R.string.gold_amount2), remainingGold));
	}

	ExchangeGood selectedGood;
	ExchangeGood submittedGood;
	boolean submitting;
	class QBExchangeItemGridAdapter extends CommonBaseAdapter<ExchangeGood> {

		/**
		 * Adapter position that is auto-selected on first bind while selectedGood is still null;
		 * onPostExecute passes 0, so the first item is chosen.
		 */
		int checkedPosition;

		public QBExchangeItemGridAdapter(List<ExchangeGood> dataList, int itemResID,
				int checkedPosition) {
			super(dataList, itemResID);
			this.checkedPosition = checkedPosition;
		}

		@Override
		public void handleView(final int position, View convertView) {
			final ExchangeGood data = getItem(position);
			TextView textView = (TextView) convertView;
			textView.setText(data.getName());
			// The tag holds the item as JSON; updateCheckedStates reads it back only to log the
			// name.
			textView.setTag(GsonUtil.toJsonStr(data));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateCheckedStates(position, data);
				}
			});
			
			// The checked item is selected when it is first bound, so submit works without a user
			// tap, and each cell is colored by the selection.
			if (selectedGood == null && position == checkedPosition) {
				selectedGood = data;
				updateSelectedInfo();
			}
			// Compared by reference, so exactly the object stored in selectedGood is drawn as
			// checked.
			boolean checked = data == selectedGood;
			textView.setTextColor(getResources().getColor(checked ? R.color.white : R.color.common_orange));
			textView.setBackgroundColor(getResources().getColor(checked ? R.color.common_orange : R.color.white));
		}
	}

	/**
	 * Maps each grid child index to its adapter position by adding the first visible position.
	 */
	public void updateCheckedStates(int clickedPosition, ExchangeGood data) {
		// Only the children currently on screen are recolored here; cells scrolled out get their
		// colors on the next bind through the reference check in handleView.
		int count = grid.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) grid.getChildAt(i);
			if (grid.getFirstVisiblePosition() + i == clickedPosition) {
				selectedGood = data;
				
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundColor(getResources().getColor(R.color.common_orange));
				Log.i(TAG,
						"selected:"
								+ GsonUtil.toObject((String) (tv.getTag()), ExchangeGood.class)
										.getName());
				
				updateSelectedInfo();
			} else {
				tv.setTextColor(getResources().getColor(R.color.common_orange));
				tv.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	private void updateSelectedInfo() {
		TextView originalPrizeTv = (TextView) findViewById(R.id.original_prize);
		TextView discountedPrizeTv = (TextView) findViewById(R.id.original_prize2);
		TextView leftAmountTv = (TextView) findViewById(R.id.left_amount);
		TextView descriptionTv = (TextView) findViewById(R.id.exchange_description);
		// The real price is cut to an int, so 10.5 would show as 10.
		originalPrizeTv.setText(String.format(getString(R.string.original_and_disconted_prize),
				new Double(selectedGood.getReal_price()).intValue()));
		discountedPrizeTv.setText(Html.fromHtml(String.format(getString(R.string.original_and_disconted_prize2), String.format("<font color=\"red\">%s</font>", Integer.toString(selectedGood.getUserCostGolds())))));
		final RelativeLayout mPriceNormalParent = (RelativeLayout) findViewById(R.id.price_normal_parent);
		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
		final View mDiscountLine = findViewById(R.id.discount_line);
		// The listener removes itself on the first layout pass, then stretches the discount line
		// to the price block's width. A new one is added on every call.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mPriceNormalParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = mPriceNormalParent.getWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDiscountLine.getLayoutParams();
				if (params.width != width) {
					params.width = width;
					mDiscountLine.setLayoutParams(params);
				}
			}
		});
		leftAmountTv.setText(String.format(getString(R.string.left_amount),
				Integer.toString(selectedGood.getRemainCount())));
		descriptionTv.setText(selectedGood.getDescription());
		
		// With no stock left the button loses its listener, so taps do nothing until an item with
		// stock is chosen.
		if (selectedGood.getRemainCount() <= 0) {
			submitBtn.setOnClickListener(null);
			submitBtn.setBackgroundResource(R.color.color_orange_disabled);
		} else {
			submitBtn.setOnClickListener(submitClick);
			submitBtn.setBackgroundResource(R.drawable.round_btn_orange2);
		}
	}

	class QBExchangeItemGridTask extends AsyncTask<Void, Void, List<ExchangeGood>> {
		@Override
		protected List<ExchangeGood> doInBackground(Void... params) {
			try {
				// Any failure in the request or the parsing falls through to an empty list. The
				// grid then has no cells, so selectedGood stays null and the submit button never
				// gets a listener.
				JSONObject jsonObject = MyHttpClient.executePost(exchgePageRequest);
				JsonArray jsonArray = (JsonArray) GsonUtil.getNode(jsonObject.toString(),
						"result.goods");
				return GsonUtil.toArrayList(jsonArray, ExchangeGood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new ArrayList<ExchangeGood>(0);
		}

		@Override
		protected void onPostExecute(List<ExchangeGood> list) {
			// The grid field is set only here, so updateCheckedStates works only after this point.
			QBExchangeItemGridAdapter adapter = new QBExchangeItemGridAdapter(list,
					R.layout.qb_exchange_item, 0);
			grid = (GridView) findViewById(R.id.exchange_items);
			grid.setAdapter(adapter);
		}
	}

	class SubmitTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			try {
				// Only the item id is sent; the other four arguments are null.
				ChargeExchangeRequest request = new ChargeExchangeRequest(
						submittedGood.getId(), null, null, null, null);
				// An exception leaves jsonObject null, which onPostExecute treats as no response.
				jsonObject = MyHttpClient.executePost(request);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Cleared before the result is checked, so a failed or unreadable response still lets
			// the user submit again.
			submitting = false;
			// The request failed and no response was received
			if (result == null) {
				super.onPostExecute(result);
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			// flag is compared as a string; any value other than "false" or "true" shows nothing.
			if (StringUtils.equals(flag, "false")) {
				String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				String code = GsonUtil.getNodeAsString(jsonStr, "code");
				showExchangeFail(msg, code);
			} else if (StringUtils.equals(flag, "true")) {
				showExchangeSuccess();
				
			} else {
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Field initializer, so the user id is read when the activity object is created, not when the
	 * task runs.
	 */
	private GoldExchgePageRequest exchgePageRequest = new GoldExchgePageRequest(0, 10, UserInfo
			.getUserId());
	/**
	 * The order of the checks matters: with nothing selected yet a message is shown, and while a
	 * send is in flight further taps are ignored.
	 */
	View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedGood == null) {
				ToolUtils.showmsg("数据加载中,请稍等");
				return;
			}
			
			if (submitting) {
				return;
			}
			submitting = true;
			submittedGood = selectedGood;
			SubmitTask task = new SubmitTask();
			task.executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	};
	
	/**
	 * Called from both onCreate and onResume, so the score is loaded twice when the activity first
	 * starts.
	 */
	void setBasicInfo() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(QBExchangeActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle bundle) {
						final String score = bundle.getString("score");
						// The score text is posted to the UI thread because the view may only be
						// changed there.
						QBExchangeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gold_amount.setText(String.format(
										QBExchangeActivity.this.getString(R.string.gold_amount2),
										score));
							}
						});
						
					}
					
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String msg) {
						ToolUtils.showmsg(msg);
					}
				});
			}
		});
		// The QQ text is shown only when it is non-empty; otherwise the view keeps its layout
		// text.
		if (!TextUtils.isEmpty(UserInfo.getUserInfo().getQq())) {
			DisplayUtil.setText(DisplayUtil.getRootView(QBExchangeActivity.this), R.id.input_numbers, false, UserInfo.getUserInfo().getQq());
		}
		
	}

	@Override
	protected void onResume() {
		setBasicInfo();
		super.onResume(); 
	}
	
	/**
	 * Its public signature with a single View parameter fits a click handler named in a layout.
	 */
	public void head_left_click(View view) {
		finish();
	}
}
