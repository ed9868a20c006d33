/*
 * Runs a number-betting page where a grid of ten digit buttons, 0 to 9, lets the user toggle
 * picks, and a submit button sends the chosen digits and the per-bet gold cost to a confirm
 * screen. A single background POST loads all page data, and its result fills the countdown, gold,
 * history and bet labels through DisplayUtil, wires the submit listener, and decides whether the
 * user has already bet this term. Selection state lives in the static buttonList shared with the
 * grid adapter, so updateSubmitBtn is called after each change to keep the button's look in step.
 * Returning from the confirm screen with result 104 reloads the page.
 */
package com.sky.mopovip.biglotto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonRuleDialog;
import com.sky.common.ConstantsMgp3rd;
import com.sky.common.DataPoint;
import com.sky.common.DisplayUtil;
import com.sky.common.SharePopupNew;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.biglotto.PageInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class BigLottoMain extends Activity {
	static final String TAG = BigLottoMain.class.getSimpleName();
	/**
	 * Static, so the ten digit objects and their selected flags outlive any one activity instance;
	 * onResume clears the flags each time the page comes back to the front.
	 */
	static List<NumberButton> buttonList = new ArrayList<NumberButton>();
	static {
		// Built once per class load, in order, so each item's grid position equals its digit.
		for (int i = 0; i < 10; i++) buttonList.add(new NumberButton(new Integer(i).toString()));
	}

	/**
	 * One digit cell. It is Serializable because the selected list is put into an Intent extra.
	 * Its value is parsed from text, so text must be a decimal integer string.
	 */
	static class NumberButton implements Serializable {
		private boolean selected;
		private String text;
		private int value;
		public NumberButton(String text) {
			this.text = text;
			this.value = Integer.parseInt(this.text);
			setSelected(false);
		}
		public boolean isSelected() {return selected;	}
		public void setSelected(boolean selected) {this.selected = selected;}
		public int getValue() {	return value;}
		public void setValue(int value) { this.value = value;}
		public String getText() {return text;}
		public void setText(String text) {this.text = text;}
	}

	TextView submitBtn;
	/**
	 * Set true once the loaded page shows the user already has bets this term. From then on digit
	 * taps are ignored and updateSubmitBtn locks the submit button. Nothing in this class sets it
	 * back to false.
	 */
	boolean isBetYet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_big_lotto_main);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.setVerticalScrollBarEnabled(false);
		
		// rootView must be set before InitPageTask delivers its result, since every
		// DisplayUtil.setText call there finds its views through it.
		rootView = DisplayUtil.getRootView(this);
		submitBtn = (TextView)findViewById(R.id.submit_btn);

		findViewById(R.id.myprize_text).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { IntentManager.openMyPrize(BigLottoMain.this); }
		});

		findViewById(R.id.gift_icon).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { IntentManager.openMyPrize(BigLottoMain.this); }
		});

		GridView gridView = (GridView) findViewById(R.id.big_lotto_buttons);
		// adapter is a field initializer, so it already exists here, before any later call in
		// onCreate uses it.
		gridView.setAdapter(adapter);

		// 作为初始化
		updateSubmitBtn();

		setShareBtn();
		setMustKnowBehaviou();
		
		// Until this load returns, submitBtn has no click listener, so tapping it does nothing.
		new InitPageTask().start();
	}

	OnClickListener onBtnSelect = new OnClickListener() {
		@Override public void onClick(View v) {
			// Once a bet exists the tap is swallowed. Otherwise the view's tag holds its
			// NumberButton, the flag flips, the grid redraws to swap the background, and the
			// submit button restyles from the new count.
			if (!isBetYet) {
				NumberButton data = (NumberButton) v.getTag();
				data.setSelected(!data.isSelected());
				adapter.notifyDataSetChanged();// force to reload dateList		
				updateSubmitBtn();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	    // Deselects every digit on each return to the page, including after the confirm screen
	    // closes, so earlier picks never carry over.
	    if (adapter != null){
	        ArrayList<NumberButton> list = adapter.getSelected();
	        for (NumberButton button : list) button.setSelected(false);
	        adapter.notifyDataSetChanged();
	        updateSubmitBtn();
	    }

		// Paired with onPageEnd and onPause in onPause under the same page name.
		DataPoint.onPageStart(BigLottoMain.class.getSimpleName());
		DataPoint.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(BigLottoMain.class.getSimpleName());
		DataPoint.onPause(this);
	}

	ButtonGridAdapter adapter = new ButtonGridAdapter(buttonList, R.layout.big_lotto_grid_item);
	class ButtonGridAdapter extends CommonBaseAdapter<NumberButton> {
		public ButtonGridAdapter(List<NumberButton> dataList, int itemResID) {
			super(dataList, itemResID);
		}

		/**
		 * Scans the static buttonList, the same list the adapter was built from, and returns the
		 * selected items in digit order. For example, tapping 7 then 2 returns [2, 7]. An empty
		 * list means nothing is chosen.
		 */
		public ArrayList getSelected() {
			ArrayList<NumberButton> selected = new ArrayList<NumberButton>();
			for (NumberButton btn : buttonList) if (btn.isSelected()) selected.add(btn);
			return selected;
		}

		@Override
		public void handleView(int position, View convertView) {
			// Binds one cell, and the cast requires the item layout's root to be a Button. The
			// background follows the selected flag, and the shared onBtnSelect listener reads the
			// tag to find the digit.
			NumberButton data = getItem(position);
			Button btn = (Button) convertView;
			btn.setText(data.getText());			
			Drawable drawable1 = getResources().getDrawable(
				data.isSelected() ? R.drawable.round_btn_big_lotto_selected: R.drawable.round_btn_big_lotto_not_selected);
			btn.setBackgroundDrawable(drawable1);
			btn.setOnClickListener(onBtnSelect);
			if (btn.getTag() == null) btn.setTag(data);
		}
	}

	View rootView;
	
	class OnGoOnClick implements OnClickListener {
		Long cost_each_time;
		public OnGoOnClick(Long cost_each_time) {this.cost_each_time = cost_each_time;}
		@Override
		public void onClick(View v) {
			// With no digit chosen, a short toast prompts for a pick instead of opening the
			// confirm screen.
			ArrayList<NumberButton> selected = adapter.getSelected();
			if (selected == null || selected.size() == 0) {
				ToolUtils.showmsg("请选择投注号码", 1000);
			} else {
				Intent intent = new Intent(BigLottoMain.this, BigLottoConfirm.class);
				// The whole ArrayList of Serializable NumberButtons goes under "chosen", and the
				// cost captured at load time goes under "cost_each_time".
				intent.putExtra("chosen", selected);
				intent.putExtra("cost_each_time", cost_each_time);
				// REQUEST_CODE is matched in onActivityResult to reload the page.
				startActivityForResult(intent, IntentManager.REQUEST_CODE);
			}
		}
	}

	/**
	 * Two %s slots: the first takes the entry's value, and the second its count, shown small and
	 * grey in parentheses with the bet unit.
	 */
	private static final String getGuessingTpl() {
		return "%s<font color='#999999' style='font-size:13px;'> <small>(%s注)</small></font>";
	}
	
	/**
	 * Joins one formatted entry per non-null array element, separated by three non-breaking
	 * spaces. For example, [{number:"123",bet_count:"2"},{number:"456",bet_count:"1"}] gives
	 * "123(2注)&nbsp;&nbsp;&nbsp;456(1注)" with markup. Shows "无" when the array is null or empty,
	 * or when its first element is null.
	 */
	void setArrayText(JsonArray jsonArray, String[] keys, String tpl, int dest_id, String strItemTplRes){
		String finalText = "无";
		if ( jsonArray != null && jsonArray.size() > 0 && jsonArray.get(0) != null && !jsonArray.get(0).isJsonNull()){
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonElement element = jsonArray.get(i);
				if (!element.isJsonNull()) {
					String[] values = new String[keys.length];
					// Each non-null element must be an object holding every key. Values are read
					// as strings in key order to fill the template's slots one by one.
					for (int j = 0; j < values.length; j++) values[j] = element.getAsJsonObject().get(keys[j]).getAsString();
					String text = String.format(tpl, (Object[]) values);
					// With more than three entries the list starts on a fresh line, so four
					// entries get a leading <br> before the first one.
					if (i == 0 && jsonArray.size() > 3) text = "<br>" + text;
					if (i != jsonArray.size() - 1) {
						text += "&nbsp;&nbsp;&nbsp;";
					}
					// The first entry replaces the default text and later entries are appended.
					if (i == 0) finalText = text; else finalText += text;
				}
			}
		}
		Log.d(TAG, finalText);
		DisplayUtil.setText(rootView, dest_id, true, strItemTplRes, finalText);
	}

	// 一份请求同时抓取本页所有的数据
	class InitPageTask extends AsyncTask<Void, Void, JSONObject> {
		final GetURL request = new GetURL() {
			@Override public String getURL() { return "biglottery/loadPage"; }
		};

		public void start() {
			// Runs on the app's shared core thread pool rather than AsyncTask's default serial
			// executor.
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override protected JSONObject doInBackground(Void... params) {
			// onPostExecute runs on the UI thread and skips every update when this result is null.
			return MyHttpClient.executePost(request);
		}

		protected void onPostExecute(JSONObject jsonObject) {

			if (jsonObject != null) {
				// Scalar fields come from the parsed PageInfo, while the arrays are read again
				// from the raw JSON by dotted path below. If isSuccess is false, the page keeps
				// whatever it showed before.
				final PageInfo pageInfo = GsonUtil.toObject(jsonObject.toString(), PageInfo.class);
				if (pageInfo.isSuccess()) {
					Date now = new Date();
					Date end_time = new Date(pageInfo.getResult().getEnd_time());
					Date lottery_time = new Date(pageInfo.getResult().getLottery_time());
					// Between bet close and the draw, count down to the draw; at any other time
					// count down to bet close. Example: with close at 20:00 and draw at 20:30, now
					// 20:10 counts down to the draw, and now 19:00 counts down to close.
					if (now.after(end_time) && now.before(lottery_time)) {
						// 开奖前
						((TextView) findViewById(R.id.time_display)).setText(getString(R.string.till_lottotime));
						setCountdownView(lottery_time.getTime());
					} else {
						// 未开奖
						((TextView) findViewById(R.id.time_display)).setText(getString(R.string.till_endtime));
						setCountdownView(end_time.getTime());
					}
										
					DisplayUtil.setText(rootView, R.id.current_gold,
						true, getString(R.string.current_gold),
						String.format("<font color=\"red\">%s</font>", Long.toString(pageInfo.getResult().getUser_gold_total())));					

					DisplayUtil.setText(rootView, R.id.cost_eachtime,
						true, getString(R.string.how_many_gold_per_action),
						String.format("<font color=\"black\">%s</font>", Long.toString(pageInfo.getResult().getCost_each_time())));

					DisplayUtil.setText(rootView, R.id.joinedpeople,
						true, getString(R.string.already_bet_count),
						String.format("<font color=\"#fb8c00\">%s</font>", Long.toString(pageInfo.getResult().getBet_count())));

					DisplayUtil.setText(rootView, R.id.previous_info,
						true, getString(R.string.previous_info),
						String.format("<font color=\"red\">%s</font>", pageInfo.getResult().getPre_term_user_status()));

					DisplayUtil.setText(rootView, R.id.winner_num,
						true, getString(R.string.winner_num),
						String.format("<font color=\"red\">%s</font>", pageInfo.getResult().getPre_term_win_no()));

					// A blank share total shows 无 with an empty second part instead of the winner
					// and bet counts.
					if (StringUtils.isNotBlank(pageInfo.getResult().getPre_term_total_gold_share()))
						DisplayUtil.setText(rootView, R.id.share_total,
							true, getString(R.string.won_and_share),
							String.format("<font color=\"red\">%s</font>", pageInfo.getResult().getPre_term_total_gold_share()),
							String.format("<font color='#999999'>%s</font>", "<small>(" + pageInfo.getResult().getPre_term_win_user_count() + "人," + pageInfo.getResult().getPre_term_win_bet_count() + "注平分)</small>"));
					else
						DisplayUtil.setText(rootView, R.id.share_total,
							true, getString(R.string.won_and_share), "无", "");
					// The listener captures this load's cost per bet, and each reload replaces it.
					// It must be set before the updateSubmitBtn call below, which clears it when
					// the user has already bet.
					submitBtn.setOnClickListener(new OnGoOnClick(pageInfo.getResult().getCost_each_time()));

					DisplayUtil.setText(rootView, R.id.your_gain,
						true, getString(R.string.your_gain),
						String.format("<font color=\"red\">%s</font>", pageInfo.getResult().getPre_term_my_win_gold()));

					DisplayUtil.setText(rootView, R.id.pool_total, false, pageInfo.getResult().getCurrent_term_gold_total());

					JsonArray preTermMyBetNos = GsonUtil.getJsonArray(jsonObject.toString(), "result.pre_term_my_bet_nos");
					setArrayText(preTermMyBetNos, new String[]{"number", "bet_count"}, getGuessingTpl(), R.id.my_lottor, getString(R.string.my_guessing));

					JsonArray preTermWinHistory = GsonUtil.getJsonArray(jsonObject.toString(), "result.pre_term_win_his");
					setArrayText(preTermWinHistory, new String[] { "nickname", "win_count" }, getGuessingTpl(), R.id.label_last_winner_list, getString(R.string.last_tern_awardlist));

					// A non-null first entry in my_bet_nos marks the user as having bet. The
					// digits lock, the bet list is shown from the raw JSON, and updateSubmitBtn
					// greys out and disables submit.
					if (pageInfo.getResult().getMy_bet_nos() != null && pageInfo.getResult().getMy_bet_nos().size() > 0 && pageInfo.getResult().getMy_bet_nos().get(0) != null) {
						isBetYet = true;
						findViewById(R.id.already_bet_numbers).setVisibility(View.VISIBLE);
						JsonArray my_bet_nos = GsonUtil.getJsonArray(jsonObject.toString(), "result.my_bet_nos");
						setArrayText(my_bet_nos, new String[]{"number", "bet_count"}, getGuessingTpl(), R.id.already_bet_numbers, getString(R.string.already_bet_numbers));
						updateSubmitBtn();
					} else {
						findViewById(R.id.already_bet_numbers).setVisibility(View.GONE);
						View previous_info = findViewById(R.id.previous_info);
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)previous_info.getLayoutParams();
						// With the bet list hidden, previous_info gets a 15dp left and 30dp top
						// margin, converted to pixels for this screen, with right and bottom set
						// to 0.
						mlp.setMargins(DisplayUtil.dip2px(getApplicationContext(), 15.0F), DisplayUtil.dip2px(getApplicationContext(), 30.0F), 0, 0);
					}
				}
			}
		}
	}

	/**
	 * Its public (View) signature is the form Android's XML onClick attribute requires.
	 */
	public void head_left_click(View view) {
		finish();
	}

	void setShareBtn() {
		View shareBtn = findViewById(R.id.maintab_activity_head_right_btn);
		OnClickListener onShareBtn = new OnClickListener() {
			@Override public void onClick(View v) {
				// The share uses no image, a fixed title and message, and the composed share URL.
				// The popup opens at the bottom of the root view with a y offset of -200.
				final String CSSphoto = "";
				final String Title = "哇塞~我猜中福彩3D啦！";
				final String Message = "我在冒个泡玩福彩3D，赚金币换流量、换话费，好刺激啊，快来和我一起猜！";
				final String urlPath = ConstantsMgp3rd.getSHARE_URL_ComPosed();
				final String FROM_WEB_ENCODE = "biglotto_main+page";
				final SharePopupNew.ShareInfo shareInfo = new SharePopupNew.ShareInfo(
						Title,
						Message,
						urlPath,
						CSSphoto,
						FROM_WEB_ENCODE);

				SharePopupNew popupNew = new SharePopupNew(BigLottoMain.this, shareInfo);

				View rootView2 = DisplayUtil.getRootView(BigLottoMain.this);
				popupNew.showAtLocation(rootView2, Gravity.BOTTOM, 0, -200);
			}
		};
		shareBtn.setOnClickListener(onShareBtn);
	}

	/**
	 * startTime is the target instant in epoch milliseconds. The view counts down the difference
	 * from now, so a target 90000 ms ahead starts with 90000 ms left.
	 */
	private void setCountdownView(Long startTime) {
		CountdownView cv = (CountdownView) findViewById(R.id.custcountdownview);
		Date curDate = new Date();
		long leftTime = (startTime - curDate.getTime());
		cv.start(leftTime);
	}

	private void setMustKnowBehaviou() {
		// Opens the rules dialog on a fixed web page.
		findViewById(R.id.award_announce).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				CommonRuleDialog dialog = new CommonRuleDialog(BigLottoMain.this, "http://www.app.example/webView/statics//biglotto_announce.html");
				dialog.show();
			}
		});
	}

	/**
	 * Shows a placeholder message instead of opening a page, while the gift icon and prize text
	 * use IntentManager.openMyPrize.
	 */
	public void toMyPrize(View view) {
		ToolUtils.showmsg("页面正在建设中");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only result code 104 from the confirm request triggers a full reload, which refreshes
	    // gold and bet state. Other results leave the page as it is, and onResume clears the
	    // selection either way.
	    if (requestCode == IntentManager.REQUEST_CODE &&
	    	resultCode == 104) {
	    	// 刷新本页
			new InitPageTask().start();
	    }
	}
	
	void updateSubmitBtn() {
		// Styling follows the selected count first. The bet check runs last so it overrides that
		// styling, greys the button and removes its listener. For example, with two digits chosen
		// but a bet already placed, the button shows the already-bet text.
		if (adapter.getSelected().size() > 0) {
			submitBtn.setBackgroundResource(R.drawable.round_btn_red2);
			submitBtn.setText("立即下注");
		} else {
			submitBtn.setBackgroundResource(R.drawable.round_btn_grey1);
			submitBtn.setText("请选择投注号码");
		}

		if (isBetYet) {
			submitBtn.setBackgroundResource(R.drawable.round_btn_grey1);
			submitBtn.setText("本期已下注");
			submitBtn.setOnClickListener(null);
		}
	}
}
