/*
 * Screen for trading the user's in-app score for phone credit. Four radio options map to shop item
 * ids 14–17, and the prices map holds the base price for each id. The discount factor from the
 * server scales those prices, both in the shown item info and in the balance check. onResume loads
 * the score and discount off the UI thread, then selects the first option. Tapping exchange runs a
 * chain of checks (number given, account bound, selection and discount loaded, number format,
 * balance, level) before exchange() posts the order. One AlertDialog with a shared content view is
 * reconfigured by each show* method to present every warning.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.db.ErrorCodeConstant;
import com.sky.maopao.im.util.RegexUtil;
import com.sky.mopovip.BindPhoneActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.MyRadioGroup;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExchangeTelephoneFeeActivity extends Activity {

	private static final String TAG = ExchangeTelephoneFeeActivity.class.getSimpleName();

	private TextView title_tv;
	private TextView niuBi_tv;
	ProgressDialog pd;

	MyRadioGroup radioGroup;
	RadioButton fee0_rb, fee1_rb, fee2_rb, fee3_rb;
	/**
	 * Base price per shop item id, filled in onCreate and scaled by mDiscounts in the balance
	 * check. For example, id 16 at a 0.8 discount costs (int)(4350 * 0.8) = 3480.
	 */
	Map<Integer, Integer> prices = new HashMap<Integer, Integer>();
	/**
	 * Selected shop item id. It is -1 until an option is chosen, and the exchange click does
	 * nothing while it is not positive.
	 */
	int exchangeId = -1;
	private EditText mobile_et;

	private Button exchange_btn;

	private TextView mRemainNumberTextView;

	private TextView mPriceNormalTextView;

	private TextView mPriceDiscountTextView;

	private TextView exchange_description_tv;

	private RelativeLayout mPriceNormalParent;

	private View mDiscountLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_telephone_fee_activity);
		title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText(getResources().getString(R.string.exchange_telephone_fee));
		niuBi_tv = (TextView) findViewById(R.id.maintab_activity_head_right_tv);
		niuBi_tv.setOnClickListener(onClickListener);

		radioGroup = (MyRadioGroup) findViewById(R.id.myradiogroup);
		fee0_rb = (RadioButton) findViewById(R.id.rb_0);
		fee1_rb = (RadioButton) findViewById(R.id.rb_1);
		fee2_rb = (RadioButton) findViewById(R.id.rb_2);
		fee3_rb = (RadioButton) findViewById(R.id.rb_3);

		// Maps each radio button to its shop item id and refreshes the shown stock and price. An
		// unmatched id leaves exchangeId unchanged but still refreshes.
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_0:
					exchangeId = 14;
					break;
				case R.id.rb_1:
					exchangeId = 15;
					break;
				case R.id.rb_2:
					exchangeId = 16;
					break;
				case R.id.rb_3:
					exchangeId = 17;
					break;
				}
				updateShopItemInformation(exchangeId);
			}
		});
		mobile_et = (EditText) findViewById(R.id.input_numbers);
		exchange_btn = (Button) findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(onClickListener);

		mRemainNumberTextView = (TextView) findViewById(R.id.remain_num_tv);
		mPriceNormalTextView = (TextView) findViewById(R.id.price_normal_tv);
		mPriceDiscountTextView = (TextView) findViewById(R.id.price_discount_tv);

		mPriceNormalParent = (RelativeLayout) findViewById(R.id.price_normal_parent);
		mDiscountLine = findViewById(R.id.discount_line);
		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
		// Keeps the discount line as wide as the normal-price container after each layout pass.
		// The inequality check matters because setLayoutParams requests another layout, so setting
		// it every time would fire this listener again and again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int width = mPriceNormalParent.getWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDiscountLine.getLayoutParams();
				if (params.width != width) {
					params.width = width;
					mDiscountLine.setLayoutParams(params);
				}
			}
		});

		exchange_description_tv = (TextView) findViewById(R.id.exchange_description);
		exchange_description_tv.setText(getResources().getString(R.string.exchange_telephone_fee_description));

		// These ids must match the ones set by the radio listener, because the exchange click
		// unboxes prices.get(exchangeId).
		prices.put(14, 1500);
		prices.put(15, 3000);
		prices.put(16, 4350);
		prices.put(17, 6450);

		// Builds the shared dialog once. Every show* method below relies on its title, message and
		// button fields already existing.
		initAlertDialog();
	}

	/**
	 * Discount factor from the server. It stays 0 until loadScore reports one, and while it is not
	 * above 0 both the price display and the exchange click do nothing.
	 */
	private double mDiscounts = 0.00D;

	@Override
	protected void onResume() {
		super.onResume();
		// Prefills the number from the cached profile on every resume, so text typed before
		// leaving is overwritten whenever the profile has a mobile.
		if (!TextUtils.isEmpty(UserInfo.getUserInfo().getMobile())) {
			mobile_et.setText(UserInfo.getUserInfo().getMobile());
		}
		// Loads score and discount on the shared pool; results are posted back with runOnUiThread
		// before any view is touched.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(ExchangeTelephoneFeeActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle bundle) {
						final String score = bundle.getString("score");
						final String discounts = bundle.getString("discounts");

						runOnUiThread(new Runnable() {
							public void run() {
								niuBi_tv.setText(score);
								// Only a non-empty discount resets the selection to the first
								// option (id 14), so each such load replaces whatever option the
								// user had picked.
								if (!ToolUtils.isNull(discounts)) {
									mDiscounts = Double.parseDouble(discounts);
									radioGroup.check(fee0_rb.getId());
									exchangeId = 14;
									updateShopItemInformation(exchangeId);
								}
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
	}

	/**
	 * Needs both a cached ShopItem for the id and a loaded discount, otherwise the labels keep
	 * their old text. The discounted price is the item's price string parsed as an int, multiplied
	 * and truncated: "1500" at 0.9 gives 1350N.
	 */
	private void updateShopItemInformation(int mId) {
		ShopItem item = ShopItem.getItemFromCache(mId + "");
		if (item != null && mDiscounts > 0) {
			mRemainNumberTextView.setText(item.getRemainCount());
			mPriceNormalTextView.setText(item.getPrice() + "N");
			if (mDiscounts > 0) {
				mPriceDiscountTextView.setText((int) (Integer.parseInt(item.getPrice()) * mDiscounts) + "N");
			}
		}
	}

	private AlertDialog mAlertDialog;
	private View mContentView;

	private TextView title;

	private TextView message;

	private Button negative;

	private Button neutral;

	private Button positive;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.maintab_activity_head_right_tv:
				IntentManager.openAccountDetailsNewActivity(ExchangeTelephoneFeeActivity.this);
				break;
			case R.id.exchange:
				// Guards run in this order: empty number, unbound account, then selection, score
				// and discount readiness. If the readiness check fails, the click ends without any
				// message.
				if (TextUtils.isEmpty(mobile_et.getText())) {
					ToolUtils.showmsg("请填写手机号码");
				} else {
					UserInfo mUserInfo = UserInfo.getUserInfo();
					if (mUserInfo != null) {
						String mMobile = mUserInfo.getAccount();
						// An account that is null or the literal string "null" counts as having no
						// bound phone.
						if (("null").equals(mMobile) || mMobile == null) {
							showNoBindingPhoneDialog();
							return;
						}
					}
					if (exchangeId > 0 && !TextUtils.isEmpty(mobile_et.getText()) && !TextUtils.isEmpty(niuBi_tv.getText()) && mDiscounts > 0) {
						if (RegexUtil.isMobileNumber(mobile_et.getText().toString().trim())) {
							// The balance is read back from the header text, so that text must
							// hold a plain integer. exchange() later overwrites it with the
							// computed remainder.
							final int niubis = Integer.valueOf(niuBi_tv.getText().toString().trim());
							// Score left after paying the discounted price. For example, a score
							// of 2000 for id 15 at 0.8 gives 2000 - 2400 = -400, which leads to
							// the not-enough dialog.
							final int remain = niubis - (int) (prices.get(exchangeId) * mDiscounts);
							if (mUserInfo != null) {
								// The entered number is saved to the profile before the balance
								// and level checks, so it is stored even when the exchange is
								// refused.
								save("mobile", mobile_et.getText().toString().trim());
							}
							if (remain >= 0) {
								if (mUserInfo != null) {
									// Only levels above 0, or the value -2, may exchange; the
									// level string must parse as an int.
									if (Integer.parseInt(mUserInfo.getLevel()) > 0 || Integer.parseInt(mUserInfo.getLevel()) == -2) {
										exchange(exchangeId, remain);
									} else {
										showNotEnoughVipGradeDialog();
									}
								}
							} else {
								showNotEnoughNiuBiDialog();
							}
						} else {
							ToolUtils.showmsg("手机号码格式不对");
						}
					}
				}
				break;
			}
		}
	};

	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Posts the order in the background. On success the header shows the locally computed remain
	 * rather than a reloaded balance. On failure the server msg replaces the default text, and a
	 * SHOP_GOODS_EXIST code shows the goods dialog and returns before the toast. The finally block
	 * dismisses the progress dialog on every path, including that early return and any exception,
	 * which keeps the default message.
	 */
	private void exchange(final int id, final int remain) {
		showpd();
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				String errorMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("shopId", String.valueOf(id)));
					param.add(new BasicNameValuePair("mobile", mobile_et.getText().toString()));
					JSONObject resultObj = MyHttpClient.executePost("https://www.mall-server.example/app/shop/addOrder", param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							errorMsg = "你的订单已成功提交，正在处理";
							runOnUiThread(new Runnable() {
								public void run() {
									niuBi_tv.setText(String.valueOf(remain));
								}
							});
						} else {
							errorMsg = resultObj.getString("msg");
							String code = resultObj.getString("code");
							if (code.equals(String.valueOf(ErrorCodeConstant.SHOP_GOODS_EXIST))) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showGoodsInsufficientDialog();
									}
								});
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
				ToolUtils.showmsg(errorMsg);
			}
		});
	}

	/**
	 * Creates the progress dialog on first use and reuses it afterwards. The isShowing check stops
	 * a second show while it is already up.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Creates the single dialog and its custom content view, with every button starting out as
	 * dismiss-only. Each show* method rewrites the texts and visibility before display.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mContentView = View.inflate(this, R.layout.mall_alertdialog, null);
		title = (TextView) mContentView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.not_enough_niubi));
		message = (TextView) mContentView.findViewById(R.id.message);
		message.setText(getResources().getString(R.string.not_enough_niubi_message));
		negative = (Button) mContentView.findViewById(R.id.negative);
		negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		neutral = (Button) mContentView.findViewById(R.id.neutral);
		neutral.setVisibility(View.GONE);
		neutral.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		positive = (Button) mContentView.findViewById(R.id.positive);
		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}

	private void dismissWindow() {
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
		}
	}

	/**
	 * Only the neutral button is visible here; the texts set on the hidden negative and positive
	 * buttons do not show.
	 */
	private void showNotEnoughNiuBiDialog() {
		if (mAlertDialog != null) {
			if (!mAlertDialog.isShowing()) {
				title.setText(getResources().getString(R.string.not_enough_niubi));
				message.setText("这位泡友,您的金币不足了呦.");
				negative.setVisibility(View.GONE);
				negative.setText("算了");
				neutral.setVisibility(View.VISIBLE);
				neutral.setText("知道了");
				positive.setVisibility(View.GONE);
				positive.setText("去赚金币");
				showWindow();
			}
		}
	}

	/**
	 * The content view is set after show(), because AlertDialog installs its own layout when first
	 * shown and would replace a view set earlier. The width is three quarters of the window, so
	 * 1080 px gives 810.
	 */
	private void showWindow() {
		mAlertDialog.show();
		int width = getWindow().getDecorView().getWidth() * 3 / 4;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(width, height));
	}

	private void showNoBindingPhoneDialog() {
		if (mAlertDialog != null) {
			if (!mAlertDialog.isShowing()) {
				title.setText("温馨提示");
				message.setText(getResources().getString(R.string.no_binding_phone_message));
				negative.setVisibility(View.VISIBLE);
				negative.setText("算了");
				neutral.setVisibility(View.GONE);
				neutral.setText("知道了");
				positive.setVisibility(View.VISIBLE);
				positive.setText("去绑定手机");
				// Replaces the positive button's dismiss-only listener for good; the later dialogs
				// hide that button. Request code 2 tags the bind-phone result.
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAlertDialog != null) {
							if (mAlertDialog.isShowing()) {
								mAlertDialog.dismiss();
							}
						}
						Intent intent = new Intent(ExchangeTelephoneFeeActivity.this, BindPhoneActivity.class);
						startActivityForResult(intent, 2);
					}
				});
				showWindow();
			}
		}
	}

	private void showNotEnoughVipGradeDialog() {
		if (mAlertDialog != null) {
			if (!mAlertDialog.isShowing()) {
				title.setText(getResources().getString(R.string.not_enough_vip_grade));
				message.setText(getResources().getString(R.string.not_enough_vip_grade_message));
				negative.setVisibility(View.GONE);
				neutral.setVisibility(View.VISIBLE);
				neutral.setText("知道了");
				positive.setVisibility(View.GONE);
				showWindow();
			}
		}
	}

	private void showGoodsInsufficientDialog() {
		if (mAlertDialog != null) {
			if (!mAlertDialog.isShowing()) {
				title.setText(getResources().getString(R.string.commodities_insufficient));
				message.setText(getResources().getString(R.string.commodities_insufficient_message));
				negative.setVisibility(View.GONE);
				neutral.setVisibility(View.VISIBLE);
				neutral.setText("知道了");
				positive.setVisibility(View.GONE);
				showWindow();
			}
		}
	}

	/**
	 * Same one-button layout as the goods dialog, but with fixed texts.
	 */
	private void showOrderAlreadyInDialog() {
		if (mAlertDialog != null) {
			if (!mAlertDialog.isShowing()) {
				title.setText("温馨提示");
				message.setText("订单已提交，每周四统一发奖~ （同种商品，没发奖前只能兑换一次）");
				negative.setVisibility(View.GONE);
				neutral.setVisibility(View.VISIBLE);
				neutral.setText("知道了");
				positive.setVisibility(View.GONE);
				showWindow();
			}
		}
	}

	/**
	 * 保存信息
	 * 
	 * @param key
	 * @param value
	 */
	public void save(final String key, final String value) {
		// Sends one profile field to the server in the background. On success the cached profile's
		// mobile is set from the current text field rather than from value, then persisted.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@SuppressWarnings({ "unchecked", "deprecation" })
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject resultObj = null;
				try {
					param.add(new BasicNameValuePair(key, value));
					resultObj = MyHttpClient.executePost("https://www.mall-server.example/app/user/modifyInfo", param);
					if (resultObj == null) {
					} else {
						if ("true".equals(resultObj.getString("flag"))) {
							runOnUiThread(new Runnable() {
								public void run() {
									UserInfo mUserInfo = UserInfo.getUserInfo();
									mUserInfo.setMobile(mobile_et.getText().toString());
									UserInfo.saveMobile();
								}
							});
						} else {
							resultObj.getString("msg");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
