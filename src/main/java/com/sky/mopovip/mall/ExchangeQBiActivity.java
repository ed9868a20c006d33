/*
 * Runs a screen for trading the user's balance for one of four Q-coin items, using a QQ number the
 * user enters. onResume loads the balance and a discount factor, which enables the radio group's
 * item prices; the exchange button validates input, saves the QQ number and posts an order on the
 * shared thread pool. One AlertDialog, built once in onCreate, is reused by each show*Dialog
 * method, which rewrites its title, message and buttons before showing it. Network calls run off
 * the UI thread and post view updates back through runOnUiThread.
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

/** 兑换q币 */
public class ExchangeQBiActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult when opening BindPhoneActivity from the
	 * unbound-phone dialog.
	 */
	private static final int REQUEST_BIND_PHONE = 2;

	/**
	 * Progress dialog created lazily by showpd and dismissed by the exchange worker's finally
	 * block.
	 */
	ProgressDialog pd;

	MyRadioGroup radioGroup;
	RadioButton qb0_rb;
	RadioButton qb1_rb;
	RadioButton qb2_rb;
	RadioButton qb3_rb;

	/**
	 * Maps item id to base price; the click handler uses these prices for the balance check, not
	 * the cached ShopItem price.
	 */
	Map<Integer, Integer> prices = new HashMap<Integer, Integer>();

	private EditText qq_et;// 填写qq号码

	/**
	 * Holds the selected item id, 32 to 35; -1 means nothing is selected, and the click handler
	 * then returns without ordering.
	 */
	int exchangeId = -1;
	private TextView title_tv;
	private TextView niuBi_tv;
	private TextView exchange_description_tv;
	private Button exchange_btn; // 兑换Q币button

	private TextView mRemainNumberTextView;
	private TextView mPriceNormalTextView;
	private TextView mPriceDiscountTextView;

	private View mDiscountLine;
	private RelativeLayout mPriceNormalParent;

	/**
	 * The single dialog shared by every show*Dialog method; title, message and the three buttons
	 * are its reused content views.
	 */
	private AlertDialog mAlertDialog;
	private TextView title;
	private TextView message;
	private Button negative;
	private Button neutral;
	private Button positive;

	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_q_bi_activity);

		title_tv = (TextView) this.findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText(getResources().getString(R.string.exchange_q_bi));

		niuBi_tv = (TextView) this.findViewById(R.id.maintab_activity_head_right_tv);// 牛币数量
		niuBi_tv.setOnClickListener(onClickListener);

		radioGroup = (MyRadioGroup) this.findViewById(R.id.myradiogroup);
		qb0_rb = (RadioButton) this.findViewById(R.id.rb_0);
		qb1_rb = (RadioButton) this.findViewById(R.id.rb_1);
		qb2_rb = (RadioButton) this.findViewById(R.id.rb_2);
		qb3_rb = (RadioButton) this.findViewById(R.id.rb_3);

		// Translates the checked button into an item id (rb_0 to 32, rb_1 to 33, rb_2 to 34, rb_3
		// to 35). An unknown id keeps the previous selection, and the price views are refreshed
		// either way.
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_0:
					exchangeId = 32;
					break;
				case R.id.rb_1:
					exchangeId = 33;
					break;
				case R.id.rb_2:
					exchangeId = 34;
					break;
				case R.id.rb_3:
					exchangeId = 35;
					break;
				default:
					break;
				}
				updateShopItemInformation(exchangeId);
			}
		});

		qq_et = (EditText) this.findViewById(R.id.input_numbers);
		exchange_btn = (Button) this.findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(onClickListener);
		exchange_description_tv = (TextView) this.findViewById(R.id.exchange_description);
		exchange_description_tv.setText(getResources().getString(R.string.exchange_q_bi_description));

		mRemainNumberTextView = (TextView) this.findViewById(R.id.remain_num_tv);
		mPriceNormalTextView = (TextView) this.findViewById(R.id.price_normal_tv);
		mPriceDiscountTextView = (TextView) this.findViewById(R.id.price_discount_tv);

		mPriceNormalParent = (RelativeLayout) this.findViewById(R.id.price_normal_parent);
		mDiscountLine = this.findViewById(R.id.discount_line);

		// 为这个relativelayout的layout添加监听
		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
		// Keeps the discount line exactly as wide as mPriceNormalParent on each layout pass.
		// Comparing widths first matters because setLayoutParams asks for a new layout, so setting
		// it every pass would fire this listener again and again.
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

		prices.put(32, 1300);
		prices.put(33, 3000);
		prices.put(34, 1300);
		prices.put(35, 12000);

		// Must run before any show*Dialog call, since those methods write into the views inflated
		// here.
		initAlertDialog();
	}

	protected void onResume() {
		super.onResume();

		// Loads the score off the UI thread each time the screen resumes, so the balance shown
		// stays current after returning from other screens.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				ClientApi.loadScore(ExchangeQBiActivity.this, new ClientApi.ResultListener() {
					public void onSuccessWithBundle(final Bundle bundle) {
						final String score = bundle.getString("score");
						final String discounts = bundle.getString("discounts");
						runOnUiThread(new Runnable() {
							public void run() {
								niuBi_tv.setText(score);
								// Only a non-empty discount enables pricing: it preselects the
								// first item (id 32) and fills in its prices; without it
								// mDiscounts stays 0 and exchanges are blocked.
								if(!ToolUtils.isNull(discounts)) {
									mDiscounts = Double.parseDouble(discounts);
									radioGroup.check(qb0_rb.getId());
									exchangeId = 32;
									updateShopItemInformation(exchangeId);
								}
							}
						});

					}

					public void onSuccess() {
					}

					@Override
					public void onFail(String msg) {
						ToolUtils.showmsg(msg);
					}
				});
			}
		});

		if (!TextUtils.isEmpty(UserInfo.getUserInfo().getQq())) {
			qq_et.setText(UserInfo.getUserInfo().getQq());
		}

	}

	/**
	 * Discount multiplier from the server; 0 until loaded, and every price and order path requires
	 * it to be above 0.
	 */
	private double mDiscounts = 0;

	/**
	 * Reads the item from ShopItem's cache by its id as a string and shows remaining count, base
	 * price and discounted price. Nothing changes if the item is not cached or no discount is
	 * loaded. The discounted price drops any fraction, e.g. 1300 at 0.5 gives 650N.
	 */
	private void updateShopItemInformation(int id) {
		ShopItem shopItem = ShopItem.getItemFromCache("" + id);
		if (shopItem != null && mDiscounts > 0) {
			mRemainNumberTextView.setText(shopItem.getRemainCount());
			mPriceNormalTextView.setText(shopItem.getPrice() + "N");
			mPriceDiscountTextView.setText(((int) (Integer.parseInt(shopItem.getPrice()) * mDiscounts)) + "N");
		}
	}

	/**
	 * Click handler for the header's left view, which closes the screen.
	 */
	public void head_left_click(View v) {
		finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.maintab_activity_head_right_tv: {
				IntentManager.openAccountDetailsNewActivity(ExchangeQBiActivity.this);
			}
				break;
			case R.id.exchange: {

				// Checks run in a set order: empty QQ gives a toast, an unbound phone shows a
				// dialog, and missing selection, balance or discount returns silently.
				if (TextUtils.isEmpty(qq_et.getText())) {
					ToolUtils.showmsg("请填写qq号码");
					return;
				}
				UserInfo userInfo = UserInfo.getUserInfo();
				if (userInfo != null) {
					String phone = userInfo.getAccount();

					// An account equal to the text "null" counts as unbound, as does a null
					// account.
					if ("null".equals(phone) || phone == null) {// 没绑定手机
						showNoBindingPhoneDialog();
						return;
					}
				}

				if (exchangeId <= 0 || TextUtils.isEmpty(qq_et.getText()) || TextUtils.isEmpty(niuBi_tv.getText())
						|| mDiscounts <= 0) {
					return;
				}

				// 兑换后剩余的牛币数
				int remainingNiuBi = Integer.valueOf(niuBi_tv.getText().toString().trim())
						- (int) (prices.get(exchangeId) * mDiscounts);

				if (userInfo != null) {
					// The QQ number is sent to the server before the balance and level checks, so
					// it is saved even when the order is then refused.
					save("qq", qq_et.getText().toString());
				}

				if (remainingNiuBi >= 0) {
					if (userInfo != null) {
						// Only a level above 0, or exactly -2, may order; any other level gets the
						// VIP-grade dialog.
						if (Integer.parseInt(userInfo.getLevel()) > 0 || Integer.parseInt(userInfo.getLevel()) == -2) {
							exchange(exchangeId, remainingNiuBi);
						} else {
							showNotEnoughVipGradeDialog();
						}
					}
				} else {
					showNotEnoughNiuBiDialog();
				}
			}
				break;
			}
		}
	};

	/**
	 * Posts the order on the thread pool with the item id and the QQ text. The default failure
	 * message is shown unless the server confirms or reports a goods error. On success the balance
	 * view is set to the locally computed remaining value rather than a value from the server.
	 */
	private void exchange(final int itemId, final int remainingNiuBi) {
		showpd();
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				String resultMsg = "操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("shopId", String.valueOf(itemId)));
					param.add(new BasicNameValuePair("qq", qq_et.getText().toString()));
					JSONObject resultObj = MyHttpClient.executePost("http://www.app-backend.example/app/shop/addOrder",
							param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							resultMsg = "你的订单已成功提交，正在处理";
							runOnUiThread(new Runnable() {
								public void run() {
									niuBi_tv.setText(String.valueOf(remainingNiuBi));
								}
							});
						} else {
							String code = resultObj.getString("code");
							resultMsg = resultObj.getString("msg");
							// This error code shows the goods-insufficient dialog and skips the
							// toast; the finally block still dismisses the progress dialog first.
							if (code.equals(String.valueOf(ErrorCodeConstant.SHOP_GOODS_EXIST))) {
								// 商品数量不足，弹窗提示而不是toast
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

				ToolUtils.showmsg(resultMsg);
			}
		});
	}

	/**
	 * Creates the progress dialog once and reuses it; showing it only when hidden avoids stacking
	 * repeated calls.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);

		// The custom layout is attached in showWindow, not here, so its views can be set up now
		// and reconfigured for each dialog.
		mContentView = View.inflate(this, R.layout.mall_alertdialog, null);
		title = (TextView) mContentView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.not_enough_niubi));
		message = (TextView) mContentView.findViewById(R.id.message);
		message.setText(getResources().getString(R.string.not_enough_niubi_message));
		negative = (Button) mContentView.findViewById(R.id.negative);
		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissWindow();
			}
		});
		neutral = (Button) mContentView.findViewById(R.id.neutral);
		neutral.setVisibility(View.GONE);
		neutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissWindow();
			}
		});
		positive = (Button) mContentView.findViewById(R.id.positive);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}

	private void dismissWindow() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	private void showNotEnoughNiuBiDialog() {
		// Each show*Dialog method is skipped while the dialog is already visible, so a second
		// prompt never overwrites the one on screen.
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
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

	/**
	 * The content view is set after show() and sized to three quarters of the screen's decor
	 * width, e.g. 1080 px gives 810.
	 */
	private void showWindow() {
		mAlertDialog.show();
		int width = getWindow().getDecorView().getWidth() * 3 / 4;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(width, height));
	}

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
			// Replaces the positive button's dismiss listener from initAlertDialog with one that
			// also opens the phone binding screen.
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}

					Intent intent = new Intent(ExchangeQBiActivity.this, BindPhoneActivity.class);
					startActivityForResult(intent, REQUEST_BIND_PHONE);
				}
			});
			showWindow();
		}
	}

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

	/**
	 * Posts a single key/value pair to the user-info endpoint. On success the local UserInfo QQ is
	 * set from the edit text's current content, not from value, and then persisted via saveQq.
	 */
	public void save(final String key, final String value) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair(key, value));
					JSONObject resultObj = MyHttpClient.executePost("http://www.app-backend.example/app/user/modifyInfo",
							param);
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							runOnUiThread(new Runnable() {
								public void run() {
									UserInfo userInfo = UserInfo.getUserInfo();
									userInfo.setQq(qq_et.getText().toString());
									UserInfo.saveQq();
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
