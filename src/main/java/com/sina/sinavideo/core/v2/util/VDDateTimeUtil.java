/*
 * Formats dates as year-month-day in the default locale; the long overload wraps the milliseconds
 * in a Date first.
 */
package com.sina.sinavideo.core.v2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class VDDateTimeUtil {

	/**
	 * 格式化为 "yyyy-MM-dd"
	 */
	public static String formatDate(Date date) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/**
	 * 毫秒时间格式化为 "yyyy-MM-dd"
	 */
	public static String formatDate(long timeMillis) {
		return formatDate(new Date(timeMillis));
	}
}
