/*
 * Shows a confirmation screen for buying one VIP good and starts its payment. onCreate parses the
 * good from the intent's "entityStr" JSON extra, fills in its name and price, and wires a row of
 * checkable payment options; the position of the chosen option is stored in checkedIndex, and the
 * confirm button reads it. Option 0 opens the good's buy URL, while options 1 and 2 run
 * purchaseOrder. purchaseOrder first asks the server whether the purchase is allowed, then fetches
 * an order number, and only then hands that number to the chosen payment helper. Each server call
 * runs in an AsyncTask but is awaited with get(), so these steps run strictly in order.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.CustomLayoutCheckable;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.PayUtilAlipay;
import com.sky.common.api.GetURL;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import net.sourceforge.simcpux.wxapi.WXPayEntryActivity;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class BuyVipConfirmActivity extends Activity {
	private static final String TAG = BuyVipConfirmActivity.class.getSimpleName();
	/**
	 * Set once in onCreate from the intent extra; every purchase method reads it, so none of them
	 * may run before onCreate.
	 */
	private ExchangeGood good;
	/**
	 * Position of the checked payment option: 0 opens the buy URL, 1 makes a "wechat" order and 2
	 * an "alipay" order. It starts at 0, so the first option applies until another one is checked.
	 */
	int checkedIndex = 0;

	/**
	 * Posts GetOrderReq for the good and returns result.order_serialno only when the reply has
	 * code "200" and flag "true". A null reply, any other code or flag, or any exception gives
	 * null. Because get() waits for the background result, the caller receives the number
	 * directly.
	 */
	String getOrderNumber( final String  shopId) {
		String result = null;
		try {
			result = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String orderNumber = null;
					try {
						JSONObject jsonobject = MyHttpClient
								.executePost(new GetOrderReq(shopId));
						if (jsonobject != null) {
							String resultStr = jsonobject.toString();
							String flag = GsonUtil.getNodeAsString(resultStr,
									"flag");
							String code = GsonUtil.getNodeAsString(resultStr,
									"code");
							if ("200".equals(code) && "true".equals(flag)) {
								orderNumber = GsonUtil.getNodeAsString(
										resultStr, "result.order_serialno");
							}
						}
					} catch (Exception e) {
						Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
					}
					return orderNumber;
				}

				@Override
				protected void onPostExecute(String result) {
				}

			}.execute().get();
		} catch (Exception e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
		return result;
	}

	/**
	 * Runs the availability check, then the order request, then one payment path. A null check
	 * reply becomes an empty string, so flag is not "true" and the server msg, possibly null, is
	 * shown instead. A payType other than the two handled values still fetches an order but starts
	 * no payment.
	 */
	void purchaseOrder(String payType) {
		JSONObject checkResult = doCheckAvailableToBuyVip(good.getId());
		String output = "";
		if (checkResult != null) {
			output = checkResult.toString();
		}
		String flag = GsonUtil.getNodeAsString(output, "flag");
		String msg = GsonUtil.getNodeAsString(output, "msg");
		if (StringUtils.equals("true", flag)) {
			String out_trade_number = getOrderNumber(good.getId());
			if (StringUtils.isBlank(out_trade_number)) {
				ToolUtils.showmsg("服务器错误:获取订单号失败");
			} else {
				if ("alipay".equals(payType)) {
					payByAliPay(out_trade_number);
				}
				if ("wechat".equals(payType)) {
					payByWeixin(out_trade_number);
				}
			}
		} else {
			ToolUtils.showmsg(msg);
		}
	}

	/**
	 * Posts CheckAvailable on the app's core thread pool and waits for the reply; it returns null
	 * if the request or the wait throws.
	 */
	public JSONObject doCheckAvailableToBuyVip(String shopId) {
		JSONObject jsonobject = null;
		final CheckAvailable req = new CheckAvailable(shopId);
		try {
			jsonobject = new AsyncTask<Void, Void, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Void... params) {
					JSONObject _jsonobject = null;
					try {
						_jsonobject = MyHttpClient
								.executePost(req);
					} catch (Exception e) {
						Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
					}
					return _jsonobject;
				}

			}
			.executeOnExecutor(MyApp.getInstance().coreThreadPool).get();
		} catch (Exception e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
		return jsonobject;
	}

	/**
	 * Builds the payment from the good's name, a description naming the current user id and the
	 * good, the real price as written by Double.toString (for example 30.0 gives "30.0"), the
	 * order number and the gold to give.
	 */
	private void payByAliPay(String out_trade_no) {
		PayUtilAlipay pu = new PayUtilAlipay(this, this.good.getName(),
				"用户[" + UserInfo.getUserId() + "]购买了[" + this.good.getName()
						+ "]",
				Double.toString(this.good.getReal_price()), out_trade_no,
				this.good.getGoldToGive());
		pu.pay();
	}

	private void payByWeixin(String out_trade_no) {
		try {
			// Stored in a static field of WXPayEntryActivity before pay() is called, so the value
			// is already set when the payment starts. Any exception in this method is only logged.
			WXPayEntryActivity.goldToGive = this.good.getGoldToGive();
			PayUtilWeixin weixinPay = new PayUtilWeixin(
					getApplicationContext(), out_trade_no,
					good.getReal_price());
			weixinPay.pay();
		} catch (Exception e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip_confirm);
		WebView wv = (WebView) findViewById(R.id.webView1);
		WebViewUtil.setWebViewText(this, wv,
				"http://www.app-host.example/webView/statics//buying_confirmation_announce.html");
		CommonCustedMenuBar.setTitleAndDefaultRet("确认购买信息", this);
		Intent i = this.getIntent();
		String entity = i.getStringExtra("entityStr");
		// Every later read of good depends on this parse, so the extra must hold an ExchangeGood
		// as JSON.
		this.good = GsonUtil.toObject(entity, ExchangeGood.class);

		DisplayUtil.setText(DisplayUtil.getRootView(this), R.id.vipchosen,
				true, String.format("<font color=\"#fb8c00\">%s</font>",
						this.good.getName()));
		DisplayUtil.setText(DisplayUtil.getRootView(this), R.id.price, true,
				String.format("<font color=\"#fb8c00\">%s</font>",
						Double.toString(this.good.getReal_price())));

		View confirmbtn = this.findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// After each action, EVENT23 is recorded with the channel; any index outside 0 to
				// 2 does nothing.
				switch (checkedIndex) {
				case 0:
					openTaoBaoItemPage();
					DataPoint.onEvent(DataPointEnum.EVENT23, new Object[] {
							"渠道", "淘宝" });
					break;
				case 1:
					purchaseOrder("wechat");
					DataPoint.onEvent(DataPointEnum.EVENT23, new Object[] {
							"渠道", "微信" });
					break;
				case 2:
					purchaseOrder("alipay");
					DataPoint.onEvent(DataPointEnum.EVENT23, new Object[] {
							"渠道", "支付宝" });
					break;
				default:
					break;
				}
			}

		});

		// Each child of this layout is cast to CustomLayoutCheckable, so the layout must hold only
		// such views; the child order gives the checkedIndex values.
		final LinearLayout ll = (LinearLayout) findViewById(R.id.tochecklayouts);
		int count = ll.getChildCount();
		for (int i1 = 0; i1 < count; i1++) {
			// Copied into a final local so that each listener keeps its own position.
			final int index = i1;
			CustomLayoutCheckable cc = (CustomLayoutCheckable) ll
					.getChildAt(i1);
			// A click only unchecks the other children. checkedIndex changes only through the
			// checked-change listener below, and only when a child becomes checked.
			cc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOthersCheckedFalse(ll, index);
				}
			});
			cc.setOnCheckedChangeListener(new CustomLayoutCheckable.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(
						CustomLayoutCheckable customLayoutCheckable,
						boolean isChecked) {
					if (isChecked) {
						BuyVipConfirmActivity.this.checkedIndex = index;
					}
				}
			});
		}
	}

	protected void openTaoBaoItemPage() {
		// Accepts any URL that contains "http" anywhere. A null or other URL shows an error
		// message that includes the URL, and nothing is opened.
		if (!StringUtils.contains(good.getBuyUrl(), "http")) {
			ToolUtils.showmsg("服务端URL配置错误:url=[" + good.getBuyUrl() + "]", 1000);
			return;
		}
		Uri uri = Uri.parse(good.getBuyUrl());
		// ACTION_VIEW lets the system choose an app that handles the URI.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	protected void setOthersCheckedFalse(LinearLayout ll, int index) {
		int count = ll.getChildCount();
		for (int i = 0; i < count; i++) {
			if (index != i) {
				CustomLayoutCheckable cc = (CustomLayoutCheckable) ll
						.getChildAt(i);
				cc.setChecked(false);
			}
		}
	}

	class GetOrderReq implements GetURL {
		@ParamField
		private String shopId;

		public GetOrderReq(String shopId) {
			this.shopId = shopId;
		}

		@Override
		public String getURL() {
			return "plat/ordercenter/thirdOrder";
		}
	}

	/**
	 * Same shape as GetOrderReq but sent to the VIP purchase check path; its reply carries the
	 * flag and msg that purchaseOrder reads.
	 */
	class CheckAvailable implements GetURL {
		@ParamField
		private String shopId;

		public CheckAvailable(String shopId) {
			this.shopId = shopId;
		}

		@Override
		public String getURL() {
			return "plat/vipcenter/superuser/buyVIP";
		}
	}
}
