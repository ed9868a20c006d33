package com.sky.maopao.deal.constant;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * small helpers of the trade screens: form checks, url encoding and dp to px.
 */
public class DealUtils {

	/**
	 * true for null, "" and text made only of blanks, e.g. a form field the user left empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * true when the text is made only of digits, e.g. "12" (a zone typed as its number); "" and
	 * null are no number.
	 */
	public static boolean isNumber(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * url-encodes a request parameter in the given charset, e.g. "12区" in utf-8 gives
	 * "12%E5%8C%BA". null gives "".
	 */
	public static String reqEncoding(String value, String charset) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
