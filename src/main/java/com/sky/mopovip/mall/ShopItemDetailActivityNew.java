/*
 * Shows one exchangeable good passed in as JSON, reloads the user's gold balance and discount
 * factor each time the screen resumes, and runs the exchange button through a chain of checks. A
 * tap compares the balance with real price times discount. It then shows a dialog for an unbound
 * account or a sold-out good, opens the address edit or address confirm screen for a result, or,
 * when gold is short, posts a recommendation request and shows a popup of ways to earn gold. One
 * AlertDialog and its content view are built in onCreate and reconfigured by each show method. An
 * OK result for request code 0 lowers the shown remaining count and flags it, so head_left_click
 * returns REMAINCHANGED_CODE.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.google.gson.JsonArray;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.RecommendDownloadPop;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.Banner;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.BindPhoneActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopItemDetailActivityNew extends Activity{
	private String TAG = ShopItemDetailActivityNew.class.getSimpleName();
	
	private TextView title_tv;
	private TextView niuBi_tv;
	private ImageView icon;
	private TextView name_tv;
	private TextView mRemainNumberTextView;
	private TextView mPriceNormalTextView;
	private TextView mPriceDiscountTextView;
	private RelativeLayout mPriceNormalParent;
	private View mDiscountLine;
	private Button exchange_btn;
	private TextView exchange_description_tv;
	/**
	 * The good parsed from the "objStr" extra in onCreate; it stays null if the extra is absent.
	 * onActivityResult updates its remaining count in place.
	 */
	ExchangeGood data;
	
	private AlertDialog mAlertDialog;
	private View mContentView;

	private TextView title;
	private TextView message;
	private Button negative;
	private Button neutral;
	private Button positive;
	
	/**
	 * 直接兑换物品的请求码==0
	 */
	public static int REQUEST_CODE_0 = 0;
	public static int REQUEST_CODE_1 = 1;
	
	String Id;
	 
	/**
	 * Shared by the balance text, which opens account details, and the exchange button, which runs
	 * the purchase checks.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.maintab_activity_head_right_tv:
				IntentManager.openAccountDetailsNewActivity(ShopItemDetailActivityNew.this);
				break;
			case R.id.exchange:
				DataPoint.onEvent(DataPointEnum.EVENT42,
						new Object[] { "商品", data.getName() });
				
				if (data != null) {
					// mDiscounts is only above zero once initPage's callback has parsed a
					// discounts value, so taps before the balance loads do nothing.
					if (!TextUtils.isEmpty(niuBi_tv.getText())
							&& !TextUtils.isEmpty(Double.toString(data
									.getReal_price())) && mDiscounts > 0 ) {
						//如果用户的牛币大于等于花销的牛币
			        	int currentNiuBi = Integer.parseInt(niuBi_tv.getText().toString().trim());
			        	
						// The cost is truncated to an int before subtracting: balance 500, price
						// 333, discount 0.9 gives 299.7, cast to 299, so remainNiuBi is 201.
						int remainNiuBi = currentNiuBi - (int) (data.getReal_price() * mDiscounts);
						
						UserInfo userInfo = UserInfo.getUserInfo();
						if (userInfo != null) {
							String account = userInfo.getAccount();
							// A null account or the literal string "null" counts as unbound. This
							// check runs before the balance test, so unbound users get the bind
							// prompt even when short of gold.
							if ("null".equals(account) || account == null) {
								showNoBindingPhoneDialog();
								return;
							}
						}
						// A remainder of exactly zero is allowed; only a negative remainder leads
						// to the recommendation request.
						if (remainNiuBi >= 0) {
							if (userInfo != null) {
								//检测商品的余量
								if (data.getRemainCount() == 0) {
									showGoodsInsufficientDialog();
									return;
								}
								
								//判断是否进入添加地址的界面
								if (TextUtils.isEmpty(userInfo.getAddress())
								||TextUtils.isEmpty(userInfo.getReceiver())
								||TextUtils.isEmpty(userInfo.getMobile())) {
									Intent intent = DeliveryAddressEditActivity.getStartIntent(
											ShopItemDetailActivityNew.this,GsonUtil.toJsonStr(data),
											remainNiuBi, "shop");
									startActivityForResult(intent, REQUEST_CODE_0);
									return;
								}

								
								if (data != null) {	
									if (remainNiuBi >= 0) {
										Intent intent = DeliveryAddressEnsureActivity.getStartIntent(
												ShopItemDetailActivityNew.this, 
												GsonUtil.toJsonStr(data),
												remainNiuBi, "shop");
										startActivityForResult(intent, REQUEST_CODE_0);
									}
								}
							}
						}else {
							showRecommend(data.getId());
						}
					}
				}
				
			}

		}
	};
	
	/**初始化Alertdialog
	 * 
	 */
	private void initAlertDialog() {
		// Built once. The content view is attached in showWindow, and every button only dismisses
		// until a show method changes the texts, visibility or listener.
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
		positive.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				
			}
		});
	}
	
	/**显示牛币不足的窗口
	 * 
	 */
	private void showNotEnoughNiuBiDialog() {	
		// Each show method does nothing while the dialog is already visible, so a second trigger
		// cannot overwrite the open dialog's texts.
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
	
	/**显示对话框窗口
	 * 
	 */
	private void showWindow() {
		// The content is set after show(), once the dialog window exists, replacing the builder's
		// own layout. The width is three quarters of the screen's decor view: 1080 px gives 810.
		mAlertDialog.show();
		int width = getWindow().getDecorView().getWidth() * 3 / 4;		
		int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(width, height));		
	}

	/**显示商品不足的窗口
	 * 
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
	
	/**显示vip等级不足的窗口
	 * 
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
	 * Multiplier applied to the real price when checking the balance; it is 0 until the score
	 * callback supplies it.
	 */
	private double mDiscounts = 0;
	
	/**
	 * Uses the same "objStr" key that onCreate reads.
	 */
	public static Intent getStartIntent(Context c,ExchangeGood data){
		Intent intent = new Intent(c, ShopItemDetailActivityNew.class);
		intent.putExtra("objStr", GsonUtil.toJsonStr(data));
		return intent;
	}
	
	
	/**
	 * Result code returned by head_left_click after a successful exchange lowered the stock.
	 */
	public static final int REMAINCHANGED_CODE = 1002;
	boolean remainChanged = false;

	/**发送请求到服务器,拉取下载信息
	 * @param itemId
	 */
	void showRecommend(String itemId) {
		// Asks for page 1 with six entries, tagged "shop" and this item's id.
		GetRecommendRequest request = new GetRecommendRequest(1,
				6, "shop", itemId);
		new ShowRecommendDownloadTask(request).start();
	}


	class GetRecommendRequest extends BaseListRequest {

		public GetRecommendRequest(Integer pageNo, Integer pageSize, String type,String itemId) {
			super(pageNo, pageSize);
			this.type = type;
			this.itemId = itemId;
		}

		@ParamField
		String type;
		@ParamField
		String itemId;

		public GetRecommendRequest(Integer pageNo, Integer pageSize) {
			super(pageNo, pageSize);
		}

		@Override
		public String getURL() {
			return "insufficient/gold";
		}

	}

	class ShowRecommendDownloadTask extends
			AsyncTask<Void, Void, JSONObject> {
		GetRecommendRequest request;

		public ShowRecommendDownloadTask(GetRecommendRequest request) {
			super();
			this.request = request;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs on the worker thread; onPostExecute then handles the reply on the UI thread.
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);
			ArrayList<Banner> earngolds = null;
			// The popup is shown only when the reply has a non-null array at result.earngolds;
			// otherwise a server-busy toast appears.
			JsonArray earngoldsJson = GsonUtil.getJsonArray(object.toString(),
					"result.earngolds");
			
			if (earngoldsJson != null && !earngoldsJson.isJsonNull()) {
				earngolds = (ArrayList<Banner>) GsonUtil.toArrayList(earngoldsJson, Banner.class);
				RecommendDownloadPop pop = new RecommendDownloadPop(
						"金币余额不足", earngolds, ShopItemDetailActivityNew.this);
				pop.showAtLocation(
						DisplayUtil.getRootView(ShopItemDetailActivityNew.this),
						Gravity.CENTER, 0, 0);
			} else {

				ToolUtils.showmsg("服务器忙,请稍后再试");
			}
		}

		public void start() {
			// Runs on the app's shared core pool rather than AsyncTask's default serial executor.
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String objStr = getIntent().getStringExtra("objStr");
		if(objStr!=null){
			data = GsonUtil.toObject(objStr, ExchangeGood.class);
		}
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
		// Keeps the discount line as wide as the normal-price container. The width check stops
		// setLayoutParams from starting another layout pass every time this listener fires.
		ViewTreeObserver vto = mPriceNormalParent.getViewTreeObserver();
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
		exchange_btn = (Button) findViewById(R.id.exchange);
		exchange_btn.setOnClickListener(onClickListener);
		exchange_description_tv = (TextView) findViewById(R.id.exchange_description);
		exchange_description_tv.setText(data.getDescription());
		
		if (data !=null) {
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 240, data.getPic()), icon,false,240,240,false);
 			name_tv.setText(data.getName());
		}		
		
		// Must run before any show method, since those skip silently while mAlertDialog is null.
		initAlertDialog();
	}
	
	
	/**显示没有绑定手机的窗口
	 * 
	 */
	private void showNoBindingPhoneDialog() {
		if (mAlertDialog!=null&&!mAlertDialog.isShowing()) {
			title.setText("温馨提示");
			message.setText(getResources().getString(R.string.no_binding_phone_message));
			negative.setVisibility(View.VISIBLE);
			negative.setText("算了");
			neutral.setVisibility(View.GONE);
			neutral.setText("知道了");
			positive.setVisibility(View.VISIBLE);
			positive.setText("去绑定手机");
			// Replaces the positive button's listener for good; the other dialogs hide that
			// button, so they are not affected.
			positive.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					
					// Request code 2 has no branch in onActivityResult; the balance is reloaded by
					// onResume on return.
					startActivityForResult(new Intent(ShopItemDetailActivityNew.this,
							BindPhoneActivity.class), 2);

				}
			});
			showWindow();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0 counts as one item exchanged. The count drops by
		// one and stops at zero: 3 becomes 2, 0 stays 0.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CODE_0) {
				int remain = this.data.getRemainCount();
				if (remain > 0) {
					remain = remain - 1;
				}
				mRemainNumberTextView.setText(Integer.toString(remain));
				this.data.setRemainCount(remain);
				remainChanged = true;
			}
		}
	}
	
	void initPage(){
		// loadScore is started from the core pool, and its reply is posted back to the UI thread
		// before any view is touched.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				ClientApi.loadScore(ShopItemDetailActivityNew.this, new ClientApi.ResultListener() {
					
					@Override
					public void onSuccessWithBundle(Bundle data) {
						final String score = data.getString("score");
						final String discounts = data.getString("discounts");
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								niuBi_tv.setText(score);
								// The stock and both prices are filled only when discounts is
								// present, so without it those views keep their layout text.
								if (!ToolUtils.isNull(discounts)) {
									mDiscounts = Double.parseDouble(discounts);
									mRemainNumberTextView.setText(Integer.toString(ShopItemDetailActivityNew.this.data.getRemainCount()));
									// intValue truncates, so a price of 299.9 is shown as 299.
									mPriceNormalTextView.setText(Double.valueOf(ShopItemDetailActivityNew.this.data.getReal_price()).intValue()+"金币");
									mPriceDiscountTextView.setText(Double.valueOf(ShopItemDetailActivityNew.this.data.getUserCostGolds()).intValue()+"金币");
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

	@Override
	protected void onResume() {
		// Runs on every resume, so the balance and discount are refreshed after returning from the
		// exchange or bind-phone screens.
		initPage();
		super.onResume();
	}


	/**  
	 * 返回上个界面
	 */
	public void head_left_click(View v) {
		// Sets the result before finish, so the caller can reload its list when stock changed.
		if (remainChanged) {
			setResult(REMAINCHANGED_CODE);
		}
		 finish();
	}
	
	
}
