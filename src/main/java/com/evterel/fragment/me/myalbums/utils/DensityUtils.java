/*
 * Gives the inherited dipToPix conversion a dp2px name and delegates to it unchanged.
 */
package com.evterel.fragment.me.myalbums.utils;

import android.content.Context;

import com.evterel.fragment.shoppingmall.orders.utils.DisplayUtil;

/**
 * dp与px的换算, 与 DisplayUtil.dipToPix 相同
 */
public class DensityUtils extends DisplayUtil {

	public static int dp2px(Context context, int dp) {
		return dipToPix(context, dp);
	}
}
