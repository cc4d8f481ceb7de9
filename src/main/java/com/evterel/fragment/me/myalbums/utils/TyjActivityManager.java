/*
 * Static registry mapping names to activities. Registering a name again replaces the earlier
 * activity, and looking up an unknown name returns null.
 */
package com.evterel.fragment.me.myalbums.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字保存打开的界面, 以便其他界面关闭它或返回结果
 */
public class TyjActivityManager {
	public static Map<String, Activity> activitys = new HashMap<String, Activity>();

	public static void addActivity(Activity activity, String name) {
		activitys.put(name, activity);
	}

	public static Activity getActivity(String name) {
		return activitys.get(name);
	}
}
