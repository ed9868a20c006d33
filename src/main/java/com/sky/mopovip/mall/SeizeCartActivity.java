/*
 * A cart screen where the user picks how many entries to buy for one seize item, sees the gold
 * total, and submits the purchase. The item arrives as the Serializable intent extra "seizing".
 * init derives the allowed maximum and the starting count from it. The text watcher and the +/-
 * buttons keep mNum and the cost label in step. The settle button checks the typed count and calls
 * seize(), which posts the request on the app's core thread pool. On server code "200" it updates
 * the item's counts and sets result code 104 so setReturnResult can report them to the caller.
 */
package com.sky.mopovip.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonArray;
import com.sky.common.CommonPopWindow;
import com.sky.common.CommonUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.RecommendDownloadPop;
import com.sky.common.api.SeizeRequest;
import com.sky.common.api.vo.Banner;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.widght.LuckNoListDialog;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class SeizeCartActivity extends FragmentActivity {
	private static String TAG = SeizeCartActivity.class.getSimpleName();
	@ViewInject(R.id.maintab_activity_head_middle)
	private TextView mHeadMiddle;
	@ViewInject(R.id.seize_detail_layout)
	private RelativeLayout mSeizeDetailLayout;
	@ViewInject(R.id.seize_image)
	private ImageView mSeize_image;
	@ViewInject(R.id.seize_title)
	private TextView mSeizeTitle;
	@ViewInject(R.id.maintab_activity_head_right_btn)
	private Button mHeadRight;
	@ViewInject(R.id.total)
	private TextView mTotal;
	@ViewInject(R.id.remain)
	private TextView mRemain;
	@ViewInject(R.id.total_consume)
	private TextView mConsume;
	@ViewInject(R.id.btn_settle)
	private Button mSettle;
	@ViewInject(R.id.text_seize_num)
	private EditText mSeizeNum;
	@ViewInject(R.id.btn_seize_add)
	private Button mBtnAdd;
	@ViewInject(R.id.btn_seize_sub)
	private Button mBtnSub;

	/**
	 * Remaining entry count, captured once in init; the +/- listener reuses it to recompute its
	 * own limit.
	 */
	private int maxNumLimited;
	/**
	 * Smaller of the remaining count and the item's per-purchase upper limit; for example, 30
	 * remaining with a limit of 50 gives 30.
	 */
	private int upperLimit;
	private static int START_SIEZE_NUM = 10;
	/**
	 * Gold per entry, parsed in init from getGold_costs; a non-numeric value makes parseInt throw
	 * during onCreate.
	 */
	private int SEIZE_UNIT;

	private Seizing mSeizing;
	private int mNum = START_SIEZE_NUM;
	/**
	 * Stays 0 until a seize returns code "200", then becomes 104; setReturnResult passes it to
	 * setResult.
	 */
	private int mResultCode = 0;
	Handler handler = new Handler();
	/**
	 * Set only by popSeizeOk and read by that popup's dismiss listener.
	 */
	boolean seizeSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because init dereferences mSeizing immediately.
		mSeizing = (Seizing) getIntent().getSerializableExtra("seizing");
		setContentView(R.layout.seize_cart_activity);
		// Fills the @ViewInject fields, so it must run after setContentView and before init
		// touches any view.
		InjectUtils.injectViews(this);

		init();
	}

	private void init() {
		maxNumLimited = mSeizing.getSurplus_count();
		//设置最大抢宝数量
		upperLimit = maxNumLimited > mSeizing.getUpper_limit() ? mSeizing.getUpper_limit() : maxNumLimited;
		// The starting count drops below 10 when fewer entries remain; for example, 4 remaining
		// gives mNum 4.
		mNum = START_SIEZE_NUM > mSeizing.getSurplus_count() ? mSeizing.getSurplus_count() : START_SIEZE_NUM;
		SEIZE_UNIT = Integer.parseInt(mSeizing.getGold_costs());

		mHeadMiddle.setText("购物车");
		mSeizeTitle.setText(mSeizing.getGood_name());
		mHeadRight.setVisibility(View.GONE);

		String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, mSeizing.getImg_small());
		Picasso.with(this).load(imgUrl).tag(this).into(mSeize_image);
		mTotal.setText(String.valueOf(mSeizing.getTotal_need()));
		mRemain.setText(String.valueOf(mSeizing.getSurplus_count()));
		mSettle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = mSeizeNum.getText().toString();
				// This check reads the field's text, not mNum. The watcher can clamp mNum to
				// upperLimit while leaving larger text in the field, so the limit is checked again
				// here.
				if (!ToolUtils.isEmpty(text) && !"0".equals(text)) {
					if (Integer.parseInt(text) > upperLimit) {
						CommonUtils.showMsg("夺宝失败", "夺宝数量超出上限！", handler, SeizeCartActivity.this);
					} else {
						seize();
					}
				} else {
					CommonUtils.showMsg("夺宝失败", "请选择夺宝数量！", handler, SeizeCartActivity.this);
				}
			}
		});
		mSeizeNum.setText(String.valueOf(mNum));
		mSeizeNum.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		mSeizeNum.addTextChangedListener(new OnTextChangeListener());
		mSeizeNum.setSelection(String.valueOf(mNum).length());
		// The tags let one listener class tell the two buttons apart.
		mBtnAdd.setTag("+");
		mBtnSub.setTag("-");
		mBtnAdd.setOnClickListener(new OnButtonClickListener());
		mBtnSub.setOnClickListener(new OnButtonClickListener());
		// The total shown is count times the gold per entry, e.g. 10 at 2 gold gives 20.
		mConsume.setText(String.valueOf((mNum * SEIZE_UNIT)));
	}

	public void head_left_click(View v) {
		setReturnResult(false);
		finish();
	}

	public void onBackPressed() {
		setReturnResult(false);
		super.onBackPressed();
	}

	/**
	 * Packs the item's current join and surplus counts plus the outcome flag for the calling
	 * screen. It is used on back press, on the head-left click, and after confirming the
	 * lucky-number dialog.
	 */
	public void setReturnResult(boolean seizeResult) {
		Intent intent = new Intent();
		intent.putExtra("joinCount", mSeizing.getJoin_count());
		intent.putExtra("surplusCount", mSeizing.getSurplus_count());
		intent.putExtra("seizeResult", seizeResult);

		setResult(mResultCode, intent);
	}

	public void seize() {
		new AsyncTask<Void, Void, Void>() {
			String code = null;
			String msg = null;
			List<Integer> lucky_no = null;
			List<Banner> bannerList = null;
			JSONObject resultObj = null;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Runs off the UI thread. Any exception leaves code null, so onPostExecute
					// falls through to the generic failure branch.
					resultObj = MyHttpClient.executePost(new SeizeRequest(UserInfo.getUserId(), Integer.toString(mSeizing.getSnatch_id()), String.valueOf(mNum)));
					String jsonStr = resultObj.toString();
					// On success, the "result" array holds the lucky numbers shown in the dialog.
					lucky_no = GsonUtil.toArrayList(GsonUtil.getJsonArray(jsonStr, "result"), Integer.class);
					code = GsonUtil.getNodeAsString(jsonStr, "code");
					msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				} catch (Exception e) {
					Log.e(GoodDetailFragmentJoinNow.class.getSimpleName(), ExceptionUtils.getFullStackTrace(e));
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				// Counts are updated locally so that setReturnResult reports them. For example,
				// join 20, surplus 80 and mNum 10 become 30 and 70.
				if ("200".equals(code)) {
					mResultCode = 104;
					mSeizing.setJoin_count(mSeizing.getJoin_count() + mNum);
					mSeizing.setSurplus_count(mSeizing.getSurplus_count() - mNum);

					LuckNoListDialog dialog = new LuckNoListDialog(SeizeCartActivity.this, lucky_no);
					dialog.setButtonClickListener(new LuckNoListDialog.ButtonClickListener() {
						@Override
						public void onConfirmClicked() {
							setReturnResult(true);
							finish();
						}
					});
					dialog.show();
					// 提示
					new GoldChangedToast(SeizeCartActivity.this, "-" + Integer.parseInt(mSeizing.getGold_costs()) * mNum, 10, GoldChangedToast.type_miner).show();
				} else if ("3000004".equals(code)) { // 金币不足
					// The "result.earngolds" path holds the Banner list offered in the
					// recommend-download popup.
					JsonArray earngolds = GsonUtil.getJsonArray(resultObj.toString(), "result.earngolds");
					List<Banner> earngoldList = GsonUtil.toArrayList(earngolds, Banner.class);
					RecommendDownloadPop pop = new RecommendDownloadPop("金币余额不足,购买失败", (ArrayList<Banner>) earngoldList, SeizeCartActivity.this);
					pop.showAtLocation(SeizeCartActivity.this.getCurrentFocus(), Gravity.CENTER, 0, 0);
				} else {
					// Covers every other code, including null after a failed request, by showing
					// the server's msg.
					try {
						CommonUtils.showMsg("夺宝失败", msg, handler, SeizeCartActivity.this);
					} catch (Exception e) {
						Log.e(GoodDetailFragmentJoinNow.class.getSimpleName(), ExceptionUtils.getFullStackTrace(e));
					}
				}
			}

		}.executeOnExecutor(MyApp.getInstance().coreThreadPool);
	}

	/**
	 * Shows a popup with lucky_no text. Tapping its body or the go-on button dismisses it and,
	 * because seizeSuccess is true, finishes with result 104 but without the extras that
	 * setReturnResult adds.
	 */
	public void popSeizeOk(String lucky_no) {
		seizeSuccess = true;
		// 提示
		new GoldChangedToast(SeizeCartActivity.this, "-" + Integer.parseInt(mSeizing.getGold_costs()) * mNum, 10, GoldChangedToast.type_miner).show();
		View view = View.inflate(SeizeCartActivity.this, R.layout.popseizeok, null);

		new CommonPopWindow(SeizeCartActivity.this, view) {

			@Override
			public void onConstruct() {

				View.OnClickListener onClick2Dismiss = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (seizeSuccess) {
							SeizeCartActivity.this.setResult(104);
							SeizeCartActivity.this.finish();
						}
					}
				};
				DisplayUtil.setText(this.view, R.id.text, false, lucky_no);
				this.view.findViewById(R.id.itembody).setOnClickListener(onClick2Dismiss);
				this.view.findViewById(R.id.btn_go_on).setOnClickListener(onClick2Dismiss);
				CommonPopWindow.setWindowStyle1(this, activity);
			}

		};
	}

	/**
	 * Shows the recommend-download popup with the required gold in its message, centred on the
	 * root view.
	 */
	public void popInsufficientGold(String gold_costs, ArrayList<Banner> banners) {
		RecommendDownloadPop pop = new RecommendDownloadPop("金币余额不足" + gold_costs + ",兑换失败", banners, this);
		pop.showAtLocation(DisplayUtil.getRootView(this), Gravity.CENTER, 0, 0);
	}

	/**
	 * Keeps mNum and the cost label in step with the typed count, clamping it to 0..upperLimit.
	 */
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			if (numString != null && !numString.equals("")) {

				// An over-limit entry clamps mNum but leaves both the text and the cost label
				// unchanged. For example, with a limit of 30, typing 45 sets mNum to 30.
				if (Integer.parseInt(numString) > upperLimit) {
					mNum = upperLimit;
				} else {
					mNum = Integer.parseInt(numString);
					Log.i(TAG, numString + mNum);
					if (mNum < 0) {
						mNum = 0;
					} else {
						if (mNum > upperLimit) {
							mNum = upperLimit;
							mSeizeNum.setText("" + String.valueOf(mNum));
						}
						mConsume.setText(String.valueOf((mNum * SEIZE_UNIT)));
						mSeizeNum.setSelection(mSeizeNum.getText().toString().length());
					}
				}
			} else {
				// An empty field means zero entries, so the cost shows 0.
				mNum = 0;
				mConsume.setText(String.valueOf((mNum * SEIZE_UNIT)));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Recomputes the limit with the same rule as init; this local hides the field.
			int upperLimit = 0;
			if (maxNumLimited > mSeizing.getUpper_limit()) {
				upperLimit = mSeizing.getUpper_limit();
			} else {
				upperLimit = maxNumLimited;
			}

			String numString = mSeizeNum.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (v.getTag().equals("+")) {
					// Steps mNum, then undoes the step if it leaves 0..upperLimit; at a limit of
					// 30, + keeps 30. setText re-enters the watcher, which parses the same value
					// again.
					mNum++;
					if (mNum < 0) {
						mNum--;
					} else if (mNum <= upperLimit) {
						mSeizeNum.setText(String.valueOf(mNum));
						mConsume.setText(String.valueOf((mNum * SEIZE_UNIT)));
					} else
						mNum--;
				} else if (v.getTag().equals("-")) {
					mNum--;
					if (mNum < 0) {
						mNum++;
					} else {
						mSeizeNum.setText(String.valueOf(mNum));
						mConsume.setText(String.valueOf((mNum * SEIZE_UNIT)));
					}
				}
			} else {

				// 数量初始化为0
				mNum = 0;
				// Clearing the text fires the watcher's empty branch, which also zeroes the cost
				// label.
				mSeizeNum.setText("");
			}
		}
	}
}
