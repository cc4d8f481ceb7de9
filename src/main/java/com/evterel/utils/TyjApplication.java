/*
 * On start, the application stores itself as the static instance and initialises the image loader.
 * It then builds an ordered map from bracketed face names such as "[微笑]" to drawable ids. Screens
 * register under a name with addDestoryActivity, and another screen can later close them by that
 * name with destoryActivity. getInstance returns null until onCreate has run, and the face map
 * stays empty until then.
 */
package com.evterel.utils;

import android.app.Activity;

import com.evterel.fragment.me.myhuace.downmusic.AppContext;
import com.example.tyjcustom.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: keeps the screens that others close by name, and the emoji faces.
 */
public class TyjApplication extends AppContext {
	/** 每页表情数, 网格中的第 NUM 格是删除键 */
	public static int NUM = 20;
	/**
	 * Set in onCreate; static, so callers can reach the application without a Context.
	 */
	private static TyjApplication instance;
	/**
	 * Maps a name to a screen. A second registration under the same name replaces the first, and
	 * the replaced screen can no longer be closed through here.
	 */
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();
	/**
	 * LinkedHashMap keeps insertion order, so iterating the map gives the faces in array order,
	 * starting with face_00.
	 */
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载器在应用启动时初始化, 未自行初始化的界面也能显示图片
		ImageLoaderUtils.initBigImageLoader(this);
		// 表情: "[名称]" -> 图片, 按页序排列 (4 页 x NUM 个)
		String[] faceNames = {"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵", "奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见", "擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠", "鄙视", "委屈", "快哭了", "阴险", "亲亲", "吓", "可怜", "菜刀", "西瓜", "啤酒", "篮球", "乒乓", "咖啡", "饭", "猪头", "玫瑰", "凋谢", "示爱", "爱心", "心碎", "蛋糕", "闪电", "炸弹", "刀", "足球", "瓢虫", "便便", "月亮", "太阳", "礼物", "拥抱", "强"};
		int[] faceIds = {R.drawable.face_00, R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04, R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08, R.drawable.face_09, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14, R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19, R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23, R.drawable.face_24, R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28, R.drawable.face_29, R.drawable.face_30, R.drawable.face_31, R.drawable.face_32, R.drawable.face_33, R.drawable.face_34, R.drawable.face_35, R.drawable.face_36, R.drawable.face_37, R.drawable.face_38, R.drawable.face_39, R.drawable.face_40, R.drawable.face_41, R.drawable.face_42, R.drawable.face_43, R.drawable.face_44, R.drawable.face_45, R.drawable.face_46, R.drawable.face_47, R.drawable.face_48, R.drawable.face_49, R.drawable.face_50, R.drawable.face_51, R.drawable.face_52, R.drawable.face_53, R.drawable.face_54, R.drawable.face_55, R.drawable.face_56, R.drawable.face_57, R.drawable.face_58, R.drawable.face_59, R.drawable.face_60, R.drawable.face_61, R.drawable.face_62, R.drawable.face_63, R.drawable.face_64, R.drawable.face_65, R.drawable.face_66, R.drawable.face_67, R.drawable.face_68, R.drawable.face_69, R.drawable.face_70, R.drawable.face_71, R.drawable.face_72, R.drawable.face_73, R.drawable.face_74, R.drawable.face_75, R.drawable.face_76, R.drawable.face_77, R.drawable.face_78, R.drawable.face_79};
		// The arrays are parallel: name i maps to face_i, for 80 entries (4 pages of NUM). The
		// loop is bounded by the names, so faceIds must be at least as long as faceNames.
		for (int i = 0; i < faceNames.length; i++) {
			faceMap.put("[" + faceNames[i] + "]", faceIds[i]);
		}
	}

	public static TyjApplication getInstance() {
		return instance;
	}

	/**
	 * Returns the live map, not a copy, so changes made by a caller are seen everywhere.
	 */
	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	public static void addDestoryActivity(Activity activity, String activityName) {
		destoryMap.put(activityName, activity);
	}

	/**
	 * The entry is removed before finish, so each registration closes its screen at most once. An
	 * unknown or already closed name is ignored.
	 */
	public static void destoryActivity(String activityName) {
		Activity activity = destoryMap.remove(activityName);
		if (activity != null) {
			activity.finish();
		}
	}
}
