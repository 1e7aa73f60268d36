/*
 * Formats epoch milliseconds with a fresh SimpleDateFormat per call, in the default time zone.
 */
package com.ts.tv.zys4xiaomi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

	/**
	 * 毫秒时间按pattern格式化
	 */
	public static String dateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
