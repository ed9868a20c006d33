/*
 * Runs the slot-machine screen: LoadPageTask fetches the gold balance and win history, and the
 * start button launches a RockTask with the checked bet. A successful RockTask stores the outcome
 * in rockResult and hands the drawn symbols to spin, which scrolls the three wheels. When the last
 * wheel stops, showResult shows the cost and the win, re-enables the button and reloads the page.
 * The start button stays disabled from the request until that stop or a failure, so a second spin
 * cannot be started while one runs. All wheels share the symbols array, whose order decides where
 * each drawn symbol sits on a wheel.
 */
package com.sky.mopovip.slotmachine;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.api.GetURL;
import com.sky.common.api.SlotRequest;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.rocker.RockDetailResp;
import com.sky.mopovip.pojo.rocker.RockResultResp;
import com.sky.mopovip.pojo.rocker.UserRockResult;
import com.sky.mopovip.slotmachine.adapters.WheelViewAdapter;
import com.sky.mopovip.ui.widght.SlotWinHistoty;
import com.sky.mopovipandroid.R;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

/**
 * 老虎机: the user picks a gold bet and spins. The server draws the three symbols ("rocker/rock"); the three
 * wheels stop on them, then the win is shown and the page (gold balance, win history) reloads.
 */
public class SlotMachineActivity extends Activity {

	/** Loads the user's gold and the recent wins. */
	class LoadPageTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * The request only names the endpoint path; MyHttpClient posts it.
		 */
		final GetURL request = new GetURL() {
			@Override public String getURL() { return "rocker/detail"; }
		};

		public void start() {
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A failed request leaves the page as it is.
			if (result == null) {
				return;
			}
			// The JSON is parsed into RockDetailResp, and the balance and history are only updated
			// when the server reports success and sends a result body.
			RockDetailResp resp = GsonUtil.toObject(result.toString(), RockDetailResp.class);
			if (resp.isSuccess() && resp.getResult() != null) {
				// The balance is wrapped in a red font tag and shown after the current_gold label.
				DisplayUtil.setText(rootView, R.id.current_gold, true, getString(R.string.current_gold),
						String.format("<font color=\"red\">%s</font>", resp.getResult().getUser_gold()));
				// Each reload, including the one after every spin, replaces the history data and
				// starts the history view again.
				winHistory.setData(resp.getResult().getWin_his());
				winHistory.start();
			}
		}
	}

	/** One spin: the bet goes to the server, which answers with the symbols and the win. */
	class RockTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Carries the bet in gold to the server.
		 */
		SlotRequest request;

		public RockTask(int gold) {
			request = new SlotRequest(gold);
		}

		public void start() {
			try {
				// If queueing on the pool throws, the error is logged and the user gets the
				// failure message instead of a crash.
				executeOnExecutor(MyApp.getInstance().coreThreadPool);
			} catch (Throwable t) {
				Log.e(TAG, ExceptionUtils.getFullStackTrace(t));
				ToolUtils.showmsg(getString(R.string.slot_failed));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling start before the request blocks a second spin until this one ends; the
			// failure branches below and showResult enable it again.
			btn_start.setEnabled(false);
			resultText.setText("");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject object = null;
			// Exceptions from the post are logged and become a null result, which onPostExecute
			// treats as a failed spin.
			try {
				object = MyHttpClient.executePost(request);
			} catch (Exception e) {
				Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				ToolUtils.showmsg(getString(R.string.slot_failed));
				btn_start.setEnabled(true);
				return;
			}
			RockResultResp resp = GsonUtil.toObject(result.toString(), RockResultResp.class);
			// The result is stored before spinning because showResult reads rockResult only when
			// the last wheel stops, well after this method returns.
			if (resp.isSuccess() && resp.getResult() != null) {
				rockResult = resp.getResult();
				DataPoint.onEvent(DataPointEnum.EVENT38, "花费", rockResult.getGold_cost(), "用户id", UserInfo.getUserId());
				spin(rockResult.getSymbols());
			} else {
				// e.g. not enough gold: the server's message says why
				ToolUtils.showmsg(resp.getMsg());
				btn_start.setEnabled(true);
			}
		}
	}

	/** Shows the symbols of slot_symbols, one per row of a wheel. */
	class SymbolAdapter implements WheelViewAdapter {
		/**
		 * Only backs the register and unregister calls WheelView makes; nothing here notifies it,
		 * and symbols is only set in onCreate.
		 */
		private final DataSetObservable observable = new DataSetObservable();

		@Override
		public int getItemsCount() {
			return symbols.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Rows reuse the view WheelView passes back, so only the text changes as the wheel
			// moves.
			TextView tv = itemView(convertView);
			tv.setText(symbols[index]);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView tv = itemView(convertView);
			tv.setText("");
			return tv;
		}

		private TextView itemView(View convertView) {
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView tv = new TextView(SlotMachineActivity.this);
			// Each row is 56dp tall; WheelView takes its row height from the first measured row,
			// so this makes each wheel three rows of 56dp plus padding.
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(SlotMachineActivity.this, 56)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setTextColor(Color.BLACK);
			return tv;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}

	View rootView;
	WheelView[] wheels;
	RadioGroup betGroup;
	View btn_start;
	TextView resultText;
	SlotWinHistoty winHistory;
	/** The wheel symbols; the server names the drawn ones with these same strings. */
	String[] symbols;
	/** The outcome of the running spin, shown when the last wheel stops. */
	UserRockResult rockResult;

	View.OnClickListener onStartClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RadioButton checked = (RadioButton) betGroup.findViewById(betGroup.getCheckedRadioButtonId());
			// The cast relies on the Integer tag set in onCreate; a bet is checked because
			// onCreate checks the first one and a tap on a checked radio button does not uncheck
			// it.
			int gold = (Integer) checked.getTag();
			DataPoint.onEvent(DataPointEnum.EVENT33, "注数", gold);
			DataPoint.onEvent(DataPointEnum.EVENT34);
			new RockTask(gold).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slot_machine_activity);
		rootView = DisplayUtil.getRootView(this);
		symbols = getResources().getStringArray(R.array.slot_symbols);

		findViewById(R.id.maintab_activity_head_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wheels = new WheelView[] { (WheelView) findViewById(R.id.slot_wheel1),
				(WheelView) findViewById(R.id.slot_wheel2), (WheelView) findViewById(R.id.slot_wheel3) };
		// Each wheel gets its own adapter, but all of them read the shared symbols array.
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setViewAdapter(new SymbolAdapter());
			// The wheels only turn for a spin; they take no drags.
			wheels[i].setEnabled(false);
			// Wheel i starts on symbol i, so the wheels differ before the first spin; a set
			// without animation fires no scroll listener.
			wheels[i].setCurrentItem(i, false);
		}
		// The last wheel spins longest, so its stop ends the spin.
		wheels[wheels.length - 1].addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// rockResult is always set here: the wheels take no touches and are only set
				// without animation in onCreate, so the last wheel only finishes a scroll that
				// spin began, and spin runs only after RockTask stored the result.
				showResult();
			}
		});

		betGroup = (RadioGroup) findViewById(R.id.slot_bets);
		// Each bet amount from the slot_bets resource becomes one radio button; width 0 with
		// weight 1 gives them equal widths.
		int[] bets = getResources().getIntArray(R.array.slot_bets);
		for (int i = 0; i < bets.length; i++) {
			RadioButton rb = new RadioButton(this);
			// Ids start at 1, so check(1) below selects the first bet; the amount rides in the tag
			// as an Integer, which onStartClick casts back.
			rb.setId(i + 1);
			rb.setTag(bets[i]);
			rb.setText(String.format(getString(R.string.slot_bet_item), bets[i]));
			betGroup.addView(rb, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		betGroup.check(1);

		resultText = (TextView) findViewById(R.id.slot_result);
		winHistory = (SlotWinHistoty) findViewById(R.id.slot_win_history);
		winHistory.setActivity(this);
		btn_start = findViewById(R.id.slot_start);
		btn_start.setOnClickListener(onStartClick);

		initPage();
	}

	void initPage() {
		new LoadPageTask().start();
	}

	/** Turns each wheel a few rounds and stops it on its drawn symbol. */
	void spin(List<String> drawn) {
		// Drawn symbols are found by their position in symbols, so the server strings must match
		// the array entries exactly.
		List<String> all = Arrays.asList(symbols);
		int count = symbols.length;
		for (int i = 0; i < wheels.length; i++) {
			int target = all.indexOf(drawn.get(i));
			int current = wheels[i].getCurrentItem();
			// Wheel i makes 2 + i full turns plus the forward distance to its target, kept in
			// 0..count-1 by the double modulo. With 8 symbols, current 5 and target 2: (2 - 5) % 8
			// = -3, (-3 + 8) % 8 = 5, so wheel 0 scrolls 16 + 5 = 21 items and lands on (5 + 21) %
			// 8 = 2.
			int steps = count * (2 + i) + ((target - current) % count + count) % count;
			// Durations of 1500, 2100 and 2700 ms stagger the stops from the first wheel to the
			// last.
			wheels[i].scroll(steps, 1500 + 600 * i);
		}
	}

	/** Shows what the spin cost and won, then reloads the balance and the win history. */
	void showResult() {
		// The cost toast always shows; a win toast and win text follow only for a positive
		// gold_win, and a null gold_win counts as a loss.
		new GoldChangedToast(this, "-" + rockResult.getGold_cost(), 1000, GoldChangedToast.type_miner).show();
		if (rockResult.getGold_win() != null && rockResult.getGold_win() > 0) {
			new GoldChangedToast(this, "+" + rockResult.getGold_win(), 2000, GoldChangedToast.type_add).show();
			resultText.setText(String.format(getString(R.string.slot_win), rockResult.getGold_win(), rockResult.getAward_rate()));
		} else {
			resultText.setText(R.string.slot_lose);
		}
		// Re-enabling start and reloading here shows the balance and history after this spin.
		btn_start.setEnabled(true);
		initPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause, keyed by the class's simple name.
		DataPoint.onPageStart(SlotMachineActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(SlotMachineActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}

	/**
	 * Log tag for the spin errors above.
	 */
	public static final String TAG = SlotMachineActivity.class.getSimpleName();
}
