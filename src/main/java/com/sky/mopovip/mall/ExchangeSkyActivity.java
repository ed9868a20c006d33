/*
 * Screen for spending the displayed coin balance on one of two shop items, with ids 30 and 31.
 * onCreate wires the views, and the radio group writes exchangeId and refreshes the price display.
 * onResume loads the balance and discount on a pool thread, then selects the first item on the UI
 * thread. The exchange button checks phone binding, balance and level, then exchange() posts the
 * order off the UI thread. Every prompt reuses one AlertDialog whose title, message and buttons
 * each show method rewrites, and the balance check reads its number back from niuBi_tv's text.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.db.ErrorCodeConstant;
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

public class ExchangeSkyActivity extends Activity {
	private static final String TAG = ExchangeSkyActivity.class.getSimpleName();
	private TextView title_tv;
	private TextView niuBi_tv;
	private Button exchange_btn;
	private TextView exchange_description_tv;
	private TextView mRemainNumberTextView;
	private TextView mPriceNormalTextView;
	private TextView mPriceDiscountTextView;
	private RelativeLayout mPriceNormalParent;
	private View mDiscountLine;

	ProgressDialog pd;

	// shop item id -> price
	Map<Integer, Integer> prices = new HashMap<Integer, Integer>();

	MyRadioGroup radioGroup;
	RadioButton sky0_rb;
	RadioButton sky1_rb;
	/**
	 * Stays -1 until an item is chosen, and the click handler acts only when it is above 0.
	 */
	int exchangeId = -1;

	/**
	 * One dialog and one content view are shared by every show*Dialog method, so each of them must
	 * set all the texts and button visibility it relies on.
	 */
	private AlertDialog mAlertDialog;
	private View mContentView;

	private TextView title;
	private TextView message;
	private Button positive;
	private Button negative;
	private Button neutral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_sky_activity);
		title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText(getResources().getString(R.string.exchange_sky));
		niuBi_tv = (TextView) findViewById(R.id.maintab_activity_head_right_tv);
		niuBi_tv.setOnClickListener(onClickListener);
		radioGroup = (MyRadioGroup) findViewById(R.id.myradiogroup);
		sky0_rb = (RadioButton) findViewById(R.id.rb_0);
		sky1_rb = (RadioButton) findViewById(R.id.rb_1);
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Maps rb_0 to item 30 and rb_1 to item 31. Any other id leaves exchangeId as it
				// was, and the refresh below still runs for that old id.
				switch (checkedId) {
				case R.id.rb_0: {
					exchangeId = 30;
				}
					break;
				case R.id.rb_1: {
					exchangeId = 31;
				}
					break;
				default:
					break;
				}
				updateShopItemInformation(exchangeId);
			}
		});
		exchange_btn = (Button) findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(onClickListener);
		mRemainNumberTextView = (TextView) findViewById(R.id.remain_num_tv);
		mPriceNormalTextView = (TextView) findViewById(R.id.price_normal_tv);
		mPriceDiscountTextView = (TextView) findViewById(R.id.price_discount_tv);

		mPriceNormalParent = (RelativeLayout) findViewById(R.id.price_normal_parent);
		mDiscountLine = findViewById(R.id.discount_line);

		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
		// Fires on every layout pass and matches the discount line's width to the normal-price
		// container. The inequality check skips setLayoutParams when the width already matches,
		// since each call requests a new layout that would fire this listener again.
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
		exchange_description_tv.setText(getResources().getString(R.string.exchange_sky_description));
		// Base prices used only for the balance check in the click handler. The displayed prices
		// come from the cached ShopItem instead.
		prices.put(30, 1000);
		prices.put(31, 2700);

		initAlertDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadScore runs on a pool thread, so the result is posted back through runOnUiThread
		// before any view is touched.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(ExchangeSkyActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle bundle) {
						final String score = bundle.getString("score");
						final String discounts = bundle.getString("discounts");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								niuBi_tv.setText(score);
								// Happens on every resume that returns a discount, so the
								// selection goes back to item 30 each time the screen returns to
								// the front.
								if (!ToolUtils.isNull(discounts)) {
									mDiscounts = Double.parseDouble(discounts);
									radioGroup.check(sky0_rb.getId());
									exchangeId = 30;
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
	 * Shows nothing until the item is in the cache and a discount above 0 has loaded. The
	 * discounted price is truncated by the int cast: price "2700" at 0.85 gives 2295.0, shown as
	 * 2295N.
	 */
	private void updateShopItemInformation(int id) {
		ShopItem shopItem = ShopItem.getItemFromCache(id + "");
		if (shopItem != null && mDiscounts > 0) {
			mRemainNumberTextView.setText(shopItem.getRemainCount());
			mPriceNormalTextView.setText(shopItem.getPrice() + "N");
			mPriceDiscountTextView.setText((int) (Integer.parseInt(shopItem.getPrice()) * mDiscounts) + "N");
		}
	}

	public void head_left_click(View v) {
		finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exchange: {
				UserInfo userInfo = UserInfo.getUserInfo();
				if (userInfo != null) {
					String account = userInfo.getAccount();
					// An account that is null or the literal text "null" counts as unbound. The
					// break leaves the switch, so no order is attempted.
					if (account == null || "null".equals(account)) {
						showNoBindingPhoneDialog();
						break;
					}
				}
				// Needs a chosen item, a non-empty balance text and a loaded discount, otherwise
				// the tap does nothing. The balance is parsed back from the TextView text.
				if (exchangeId > 0 && !TextUtils.isEmpty(niuBi_tv.getText()) && mDiscounts > 0) {
					int money = Integer.valueOf(niuBi_tv.getText().toString().trim());
					// For example, a balance of 2000 for item 31 at discount 0.5 gives 2000 - 1350
					// = 650, which is enough. This remainder is what exchange() later writes into
					// the balance view.
					int remain = money - (int) (prices.get(exchangeId) * mDiscounts);

					if (remain >= 0) {
						if (userInfo != null) {
							// Only a level above 0, or exactly -2, may order. When userInfo is
							// null nothing happens, even with enough balance.
							if (Integer.parseInt(userInfo.getLevel()) > 0
									|| Integer.parseInt(userInfo.getLevel()) == -2) {
								exchange(exchangeId, remain);
							} else {// VIP level too low
								showNotEnoughVipGradeDialog();
							}
						}
					}else {
						showNotEnoughNiuBiDialog();
					}
				}
			}
				break;
			case R.id.maintab_activity_head_right_tv: {
				IntentManager.openAccountDetailsNewActivity(com.sky.mopovip.mall.ExchangeSkyActivity.this);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stays 0 until onResume parses a discount, and both the price display and the exchange check
	 * wait for a value above 0.
	 */
	private double mDiscounts = 0;

	/**
	 * Builds the progress dialog once and reuses it, resetting the message before each show. The
	 * cancel listener does nothing.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(com.sky.mopovip.mall.ExchangeSkyActivity.this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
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
	 * On a "true" flag the balance view is set to the remainder computed earlier, without
	 * reloading the balance from the server.
	 */
	private void exchange(final int itemId, final int remain) {
		showpd();
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Kept as the toast text when the result is null or any exception is thrown, for
				// example a missing "flag", "code" or "msg" key.
				String errorMsg = "操作失败请重试";
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("shopId", String.valueOf(itemId)));
					JSONObject resultObj = MyHttpClient.executePost("https://mall.example/shop/addOrder",
							param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							errorMsg = "你的订单已成功提交，正在处理";
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									niuBi_tv.setText(String.valueOf(remain));
								}
							});
						}
						else {
							// Otherwise the server's msg replaces the default text. Only the
							// goods-insufficient code shows a dialog instead.
							String code = resultObj.getString("code");
							errorMsg = resultObj.getString("msg");
							// goods insufficient: the dialog replaces the toast
							if (code.equals(String.valueOf(ErrorCodeConstant.SHOP_GOODS_EXIST))) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showGoodsInsufficientDialog();
									}
								});
								// The finally block still dismisses the progress dialog before
								// this return, and the toast below is skipped.
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
				// Shows the success text, the server message or the default failure text.
				ToolUtils.showmsg(errorMsg);
			}
		});
	}

	/**
	 * Builds the shared dialog once. All three buttons start with a listener that only dismisses
	 * the dialog.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ExchangeSkyActivity.this);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mContentView = View.inflate(ExchangeSkyActivity.this, R.layout.mall_alertdialog, null);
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

	/**
	 * Called by each button; does nothing if the dialog is already hidden.
	 */
	private void dismissWindow() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * 牛币不够
	 */
	private void showNotEnoughNiuBiDialog() {
		// Like every show method here, it drops the request while the shared dialog is visible, so
		// the prompt already on screen stays.
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			title.setText(getResources().getString(R.string.not_enough_niubi));
			message.setText("这位泡友,您的金币不足了呦.");
			// Texts are also set on the hidden buttons; only the neutral button is visible.
			negative.setVisibility(View.GONE);
			negative.setText("算了");
			neutral.setVisibility(View.VISIBLE);
			neutral.setText("知道了");
			positive.setVisibility(View.GONE);
			positive.setText("去赚金币");
			showWindow();
		}
	}

	/**
	 * Sets the content view after show(), sized to three quarters of the activity's width: a
	 * 1080-pixel decor view gives an 810-pixel dialog.
	 */
	private void showWindow() {
		mAlertDialog.show();
		int width = getWindow().getDecorView().getWidth() * 3 / 4;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(width, height));
	}

	/**
	 * 未绑定手机
	 */
	private void showNoBindingPhoneDialog() {
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			title.setText("温馨提示");
			message.setText(getResources().getString(R.string.no_binding_phone_message));
			negative.setVisibility(View.VISIBLE);
			negative.setText("算了");
			neutral.setVisibility(View.GONE);
			neutral.setText("知道了");
			positive.setVisibility(View.VISIBLE);
			positive.setText("去绑定手机");
			// This replaces the positive button's listener and keeps it for later. The other show
			// methods hide the positive button, so the new listener never runs from them.
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					// Closes the dialog first, then opens the phone-binding screen with request
					// code 2.
					startActivityForResult(new Intent(ExchangeSkyActivity.this, BindPhoneActivity.class), 2);
				}
			});
			showWindow();
		}
	}

	/**
	 *  vip等级不足
	 */
	private void showNotEnoughVipGradeDialog() {
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			title.setText(getResources().getString(R.string.not_enough_vip_grade));
			message.setText(getResources().getString(R.string.not_enough_vip_grade_message));
			negative.setVisibility(View.GONE);
			neutral.setVisibility(View.VISIBLE);
			neutral.setText("知道了");
			positive.setVisibility(View.GONE);
			showWindow();
		}
	}
	/**
	 * Uses the same one-button layout as the VIP prompt, with texts for goods that have run out.
	 * exchange() calls it for the goods-insufficient error code.
	 */
	private void showGoodsInsufficientDialog() {
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			title.setText(getResources().getString(R.string.commodities_insufficient));
			message.setText(getResources().getString(R.string.commodities_insufficient_message));
			negative.setVisibility(View.GONE);
			neutral.setVisibility(View.VISIBLE);
			neutral.setText("知道了");
			positive.setVisibility(View.GONE);
			showWindow();
		}
	}

	/**
	 * Same one-button layout, with fixed text about orders already submitted.
	 */
	private void showOrderAlreadyInDialog() {
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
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
