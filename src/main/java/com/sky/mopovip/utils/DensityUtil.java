/*
 * Hands dp-to-pixel conversion to DisplayUtil.dip2px, so both helpers return the same result.
 */
package com.sky.mopovip.utils;

import android.content.Context;

import com.sky.common.DisplayUtil;

/**
 * dp/px 换算.
 */
public class DensityUtil {

	/**
	 * dp转px, 四舍五入.
	 */
	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}
}
