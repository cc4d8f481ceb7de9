/*
 * True only for 11 digits that start with 1 and then a digit from 3 to 9; null gives false.
 */
package com.evterel.utils;

/**
 * 手机号校验
 */
public class IsPhoneNumUtils {
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}
}
