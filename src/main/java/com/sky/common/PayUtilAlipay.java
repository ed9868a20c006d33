package com.sky.common;

import android.app.Activity;
import android.util.Log;

import com.ff.utils.ToolUtils;

/**
 * Alipay payment of one order (subject, body, price in yuan, the order number from the server and
 * the gold the order gives). The Alipay SDK is not served, so this is a payment stand-in: no
 * payment happens, every order ends unpaid and the user is told the payment did not go through.
 */
public class PayUtilAlipay {
	private static final String TAG = PayUtilAlipay.class.getSimpleName();

	private String subject;
	private String price;
	private String outTradeNo;

	public PayUtilAlipay(Activity activity, String subject, String body, String price,
			String outTradeNo, int goldToGive) {
		this.subject = subject;
		this.price = price;
		this.outTradeNo = outTradeNo;
	}

	public void pay() {
		Log.i(TAG, "unpaid order " + outTradeNo + " [" + subject + "] " + price);
		ToolUtils.showmsg("支付失败");
	}
}
