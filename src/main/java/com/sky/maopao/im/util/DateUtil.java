/*
 * Both checks compare the calendar year and day-of-year of a millisecond time with a reference
 * Calendar in the default time zone.
 */
package com.sky.maopao.im.util;

import java.util.Calendar;

/**
 * 日期判断: 某个时间(毫秒)是否是今天/昨天, 按手机本地时区.
 */
public class DateUtil {

	public static boolean isToday(long time) {
		return isSameDay(time, Calendar.getInstance());
	}

	public static boolean isYesterday(long time) {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add carries across year ends, so on 1 January this lands on 31 December of the
		// previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return isSameDay(time, yesterday);
	}

	private static boolean isSameDay(long time, Calendar day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
