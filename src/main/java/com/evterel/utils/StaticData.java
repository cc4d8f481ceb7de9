/*
 * Shared static fields with no defaults; each stays null until a screen assigns it.
 */
package com.evterel.utils;

/**
 * 确认订单时选择的收货地址与配送方式 (type: "1" 快递配送, "2" 自行提取)
 */
public class StaticData {
	public static String addressId;
	public static String receiveAddress;
	public static String receivePerson;
	public static String receivePhone;
	public static String type;
}
