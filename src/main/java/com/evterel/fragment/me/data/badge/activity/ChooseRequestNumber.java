/*
 * Static selection shared by both friend lists; it persists until someone clears it.
 */
package com.evterel.fragment.me.data.badge.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请推荐时选中的好友手机号（键、值都是号码），两个列表共用，最多5个
 */
public class ChooseRequestNumber {
	public static Map<String, String> chooseMap = new HashMap<String, String>();
}
