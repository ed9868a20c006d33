/*
 * Checks mobile numbers against one precompiled pattern and treats null as invalid instead of
 * throwing.
 */
package com.sky.maopao.im.util;

import java.util.regex.Pattern;

/**
 * 格式校验.
 */
public class RegexUtil {

	/** 11位手机号, 1开头, 第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
