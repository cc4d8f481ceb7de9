/*
 * Hands the network check to InsertStartAndEndUtils; the Context must be an Activity, or the cast
 * throws ClassCastException.
 */
package com.evterel.fragment.artcircle.utils;

import android.app.Activity;
import android.content.Context;

import com.evterel.utils.InsertStartAndEndUtils;

/**
 * 检测网络
 */
public class CheckNetConnect {
	public static boolean isNetworkAvailable(Context context) {
		return InsertStartAndEndUtils.isNetworkAvailable((Activity) context);
	}
}
