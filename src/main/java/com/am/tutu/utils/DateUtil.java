/*
 * Formats and trims yyyy-MM-dd date text.
 */
package com.am.tutu.utils;

import java.util.Locale;

/**
 * 日期文字的处理
 */
public class DateUtil {

	/**
	 * yyyy-MM-dd，月份从1开始
	 */
	public static String getFormatDate(int year, int month, int day) {
		// Locale.US keeps the digits ASCII; getFormatDate(7, 3, 9) gives 0007-03-09.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-ddTHH:mm:ss" 的日期部分
	 */
	public static String extractDate(String dateTime) {
		// Null or shorter text comes back as it is; a 19-character date-time keeps its first 10
		// characters, the date.
		if (dateTime == null || dateTime.length() < 10) {
			return dateTime;
		}
		return dateTime.substring(0, 10);
	}
}
