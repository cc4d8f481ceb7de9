/*
 * Static helpers that format a millisecond epoch timestamp as a date or time string in fixed
 * patterns. Each call builds its own SimpleDateFormat with the default locale and time zone, so no
 * formatter is shared between calls.
 */
package com.evterel.fragment.me.myalbums.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWorkTimeUtils {
	public static String hav = "a";

	// 转换时间格式
	public static String GetTime(long time) {
		Date date = new Date(time);// 这里面放时间戳
		// Month and day are two digits and zero-padded, each followed by its unit character.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter1.format(date);
	}
	// 转换时间格式
		public static String GetTimeBill(long time) {
			Date date = new Date(time);// 这里面放时间戳
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月");
			return formatter1.format(date);
		}
		// 转换时间格式
		public static String GetTimeBillNum(long time) {
			Date date = new Date(time);// 这里面放时间戳
			SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd");
			return formatter1.format(date);
		}
		public static String GetTimeBillxie(long time) {
			Date date = new Date(time);// 这里面放时间戳
			// Month comes first and the four-digit year second, separated by a slash.
			SimpleDateFormat formatter1 = new SimpleDateFormat("MM/yyyy");
			return formatter1.format(date);
		}
		public static String GetTimeBillTime(long time) {
			Date date = new Date(time);// 这里面放时间戳
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			return formatter1.format(date);
		}
		// 转换时间格式
		public static String GetTimeBillTimeAnd(long time) {
			Date date = new Date(time);// 这里面放时间戳
			// "HH" is the 24-hour clock, so 1 am and 1 pm format differently.
			SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
			return formatter1.format(date);
		}
	// 转换时间格式
	public static String GetTimeForUserDo(long time) {
		Date date = new Date(time);// 这里面放时间戳
		// "hh" is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 both print as 01.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
		return formatter1.format(date);
	}
}
