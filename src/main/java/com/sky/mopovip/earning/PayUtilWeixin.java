package com.sky.mopovip.earning;

import android.content.Context;
import android.util.Log;

import com.ff.utils.ToolUtils;

/**
 * WeChat payment of one order (the order number from the server and its price in yuan). The WeChat
 * pay SDK is not served, so this is a payment stand-in: no payment happens, every order ends
 * unpaid and the user is told the payment did not go through.
 */
public class PayUtilWeixin {
	private static final String TAG = PayUtilWeixin.class.getSimpleName();

	private String outTradeNo;
	private double price;

	public PayUtilWeixin(Context context, String outTradeNo, double price) {
		this.outTradeNo = outTradeNo;
		this.price = price;
	}

	public void pay() {
		Log.i(TAG, "unpaid order " + outTradeNo + " " + price);
		ToolUtils.showmsg("支付失败");
	}
}
