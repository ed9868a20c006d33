/*
 * Shows one mall item and checks whether the user may exchange coins for it. The item comes from a
 * JSON extra or, failing that, from a cache lookup by id. Each onResume fetches the user's score
 * and discount rate on a pool thread, then fills the balance, stock and prices on the UI thread.
 * The exchange button does nothing until that fetch has set a positive discount. After that it
 * runs the checks in order: phone binding, balance, stock, VIP level, then delivery address. A
 * single AlertDialog is built once in onCreate, and every show method refills and reuses it.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.BindPhoneActivity;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

public class ShopItemDetailActivity extends Activity{

	private String TAG = ShopItemDetailActivity.class.getSimpleName();
	String Id;
	ShopItem shopItem;
	private TextView title_tv;
	private TextView niuBi_tv;
	private ImageView icon;
	private TextView name_tv;
	
	private TextView mRemainNumberTextView; // 剩余数量
	private TextView mPriceDiscountTextView; // 折扣价
	private TextView mPriceNormalTextView; // 原价
	private RelativeLayout mPriceNormalParent;
	private View mDiscountLine;
	
	private Button exchange_btn;
	private TextView exchange_description_tv;
	
	public static int REQUEST_CODE_0 = 0;
	public static int REQUEST_CODE_1 = 1;
	
	private AlertDialog mAlertDialog;
	private View mContentView; 
	private TextView title;
	private TextView message;
	private Button negative; // 次要按钮
	private Button neutral; // 中间的按钮，一般提示使用
	private Button positive; // 首要按钮
	
	/**
	 * Must run after setContentView in onCreate. The show methods test mAlertDialog for null, so
	 * calling them earlier does nothing. Each button only dismisses the dialog, and the neutral
	 * button starts out hidden.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopItemDetailActivity.this);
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
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
			}
		});
		neutral = (Button) mContentView.findViewById(R.id.neutral);
		neutral.setVisibility(View.GONE);
		neutral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
			}
		});
		positive = (Button) mContentView.findViewById(R.id.positive);
		// showNoBindingPhoneDialog swaps in its own listener here. The other dialogs hide this
		// button, so that listener never reaches them.
		positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
			}
		});
	}
	
	// 金币不够
	private void showNotEnoughNiuBiDialog() {
		// Skipped while a dialog is already open, so the visible text and buttons are not swapped
		// under the user.
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			title.setText(getResources().getString(R.string.not_enough_niubi));
			message.setText("这位泡友,您的金币不足了呦.");
			negative.setVisibility(View.GONE);
			neutral.setVisibility(View.VISIBLE);
			neutral.setText("知道了");
			positive.setVisibility(View.GONE);
			
			showWindow();
		}
	}
	
	private void showWindow() {
		mAlertDialog.show();
		// The view is set after show() so it takes the place of the layout AlertDialog builds when
		// it is first shown. The width is three quarters of the activity window, for example 1080
		// px gives 810 px.
		mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(getWindow().getDecorView().getWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// 商品不够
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

	// vip等级不够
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
	 * onCreate uses this id as a cache key only when there is no "objStr" extra.
	 */
	public static Intent getStartIntent(Context c, String Id) {
		Intent i = new Intent(c, ShopItemDetailActivity.class);
		i.putExtra("Id", Id);
		return i;
	}
	
	public static Intent getStartIntent(Context c, ExchangeGood data) {
		Intent i = new Intent(c, ShopItemDetailActivity.class);
		// onCreate reads this JSON back as a ShopItem, not as an ExchangeGood.
		i.putExtra("objStr", GsonUtil.toJsonStr(data));
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String objStr = i.getStringExtra("objStr");
		// The serialized item takes precedence over the id lookup.
		if (objStr != null)
			shopItem = GsonUtil.toObject(objStr, ShopItem.class);
		
		Id = i.getStringExtra("Id");
		
		// If both sources fail, shopItem stays null, and the icon, prices and exchange logic all
		// skip it.
		if (shopItem == null)
			shopItem = ShopItem.getItemFromCache(Id);
		
		setContentView(R.layout.shop_item_detail_activity);

		title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText(getResources().getString(R.string.shiwu_detail));
		
		niuBi_tv = (TextView) findViewById(R.id.maintab_activity_head_right_tv);
		niuBi_tv.setOnClickListener(onClickListener);
		
		icon = (ImageView) findViewById(R.id.icon);
		name_tv = (TextView) findViewById(R.id.name);
		mRemainNumberTextView = (TextView) findViewById(R.id.remain_num_tv);
		
		mPriceNormalTextView = (TextView) findViewById(R.id.price_normal_tv);
		mPriceDiscountTextView = (TextView) findViewById(R.id.price_discount_tv);
		mPriceNormalParent = (RelativeLayout) findViewById(R.id.price_normal_parent);
		mDiscountLine = findViewById(R.id.discount_line);
		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
		// Runs on every layout pass. It keeps the line over the normal price exactly as wide as
		// the price box. Layout params are set only when the width differs, so the listener does
		// not keep asking for layout again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int oldPriceWidth = mPriceNormalParent.getWidth();
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDiscountLine.getLayoutParams();
				if (params.width != oldPriceWidth) {
					params.width = oldPriceWidth;
					mDiscountLine.setLayoutParams(params);
				}
			}
		});
		exchange_btn = (Button) findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(onClickListener);
		exchange_description_tv = (TextView) findViewById(R.id.exchange_description);
		exchange_description_tv.setText(getResources().getString(R.string.exchange_real_stuff_description));
		
		if (shopItem != null) {
	        // The picture is requested at 240 px and shown at 240x240.
	        AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(ShopItemDetailActivity.this, 240, shopItem.getPic()), icon, false, 240, 240, false);
			name_tv.setText(shopItem.getName());
		}
		
		initAlertDialog();
	}

	/**
	 * 显示未绑定手机的提示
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
			// After dismissing, this opens phone binding with request code 2.
			positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					Intent intent = new Intent(ShopItemDetailActivity.this, BindPhoneActivity.class);
					startActivityForResult(intent, 2);
				}
			});
			
			showWindow();
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.maintab_activity_head_right_tv:
				IntentManager.openAccountDetailsNewActivity(ShopItemDetailActivity.this);
				break;
			case R.id.exchange:
				// The balance text stays empty until the score request in onResume has succeeded.
				if (shopItem == null || TextUtils.isEmpty(niuBi_tv.getText())
					|| TextUtils.isEmpty(shopItem.getPrice()))
					return;
	
				// 检查金币是否足够
				if (mDiscounts > 0) {
					// Integer.parseInt throws if the score text is not a plain integer.
					int currentNiuBi = Integer.parseInt(niuBi_tv.getText().toString().trim());
					// The cost is truncated to an int. For example, price "300" at discount 0.8
					// costs 240, so a score of 500 leaves 260. Price 99 at 0.85 costs 84.
					int remainNiuBi = currentNiuBi - (int)((Integer.parseInt(shopItem.getPrice()) * mDiscounts));
					UserInfo userInfo = UserInfo.getUserInfo();
					if (userInfo != null) {
						String account = userInfo.getAccount();
						// Binding is checked before the balance, so an unbound account sees this
						// dialog even when it can afford the item. An account equal to the string
						// "null" counts as unbound.
						if ("null".equals(account) || null == account) {
							showNoBindingPhoneDialog();
							break;
						}
					}
					if (remainNiuBi >= 0) {
						// With enough coins but no UserInfo, the click does nothing.
						if (userInfo != null) {
							
						// Only a count of exactly zero blocks the exchange. Non-numeric text
						// throws.
						if (Integer.parseInt(shopItem.getRemainCount()) == 0) {
							// 商品不足
							showGoodsInsufficientDialog();
							break;
						}
						
						// Levels of zero or below are refused, except -2, which is let through.
						// For example, 0 is refused, -2 passes and 1 passes.
						if (Integer.parseInt(userInfo.getLevel()) <= 0 && Integer.parseInt(userInfo.getLevel()) != -2) {
							// 等级不足
							showNotEnoughVipGradeDialog();
							break;
						}
							
						// 检查用户是否填写了收货人，地址，电话
						if (TextUtils.isEmpty(userInfo.getAddress()) || TextUtils.isEmpty(userInfo.getReceiver()) || TextUtils.isEmpty(userInfo.getMobile())) {
							// Missing any of address, receiver or mobile sends the user to the
							// edit screen, carrying the balance left after the exchange.
							Intent i = DeliveryAddressEditActivity.getStartIntent(ShopItemDetailActivity.this, shopItem.getId(), remainNiuBi, "shop");
							startActivityForResult(i, REQUEST_CODE_0);
							break;
						}
						
						if (shopItem != null && remainNiuBi >= 0) {
							// The confirm screen uses the same request code as the edit screen.
							Intent i = DeliveryAddressEnsureActivity.getStartIntent(ShopItemDetailActivity.this, shopItem.getId(), remainNiuBi, "shop");
							startActivityForResult(i, REQUEST_CODE_0);
						}
						}
					} else {
						// Reached only when the discounted cost is larger than the current score.
						showNotEnoughNiuBiDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stays 0 until a score request returns a discount rate. While it is 0, the exchange button
	 * does nothing.
	 */
	private double mDiscounts = 0;
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the binding or address screens reloads the
		// balance. The results reach views only through runOnUiThread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(ShopItemDetailActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle bundle) {
						final String score = bundle.getString("score");
						final String discounts = bundle.getString("discounts");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								niuBi_tv.setText(score);
								// The score is shown even without a discount rate. The discount,
								// stock and prices need both a rate and an item.
								if (!ToolUtils.isNull(discounts) && shopItem != null) {
									mDiscounts = Double.parseDouble(discounts);
									mRemainNumberTextView.setText(shopItem.getRemainCount());
									mPriceNormalTextView.setText(shopItem.getPrice() + "N");
									// Uses the same truncation as the click handler, so the shown
									// price equals the amount checked against the balance.
									mPriceDiscountTextView.setText((int)(Integer.parseInt(shopItem.getPrice()) * mDiscounts) + "N");
								}
							}
						});
					}
					
					@Override
					public void onSuccess() {}
					
					@Override
					public void onFail(String msg) {
						// On failure mDiscounts keeps its old value, so after a first failed load
						// the exchange button stays inert.
						ToolUtils.showmsg(msg);
					}
				});
			}
		});
		super.onResume();
	}

	public void head_left_click(View v) {
		// Closes the screen. The View argument is not used.
		finish();
	}

}
