package com.evterel.utils;

import android.app.Activity;

import com.evterel.fragment.me.myhuace.downmusic.AppContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: keeps the screens that others close by name, and the emoji faces.
 */
public class TyjApplication extends AppContext {
	/** 每页表情数, 网格中的第 NUM 格是删除键 */
	public static int NUM = 20;
	private static TyjApplication instance;
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static TyjApplication getInstance() {
		return instance;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	public static void addDestoryActivity(Activity activity, String activityName) {
		destoryMap.put(activityName, activity);
	}

	public static void destoryActivity(String activityName) {
		Activity activity = destoryMap.remove(activityName);
		if (activity != null) {
			activity.finish();
		}
	}
}
