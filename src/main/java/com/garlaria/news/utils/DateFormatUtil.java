/*
 * Formats the current time as a year-to-second string, creating a new formatter on each call so no
 * formatter is shared between threads.
 */
package com.garlaria.news.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}
