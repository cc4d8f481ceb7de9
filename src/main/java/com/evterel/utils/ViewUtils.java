/*
 * Makes the status bar translucent on Android 4.4 (KitKat) and later; on older versions the method
 * does nothing.
 */
package com.evterel.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 界面设置: 状态栏透明, 让内容(图片)从屏幕顶部开始, 标题栏浮在上面
 */
public class ViewUtils {

	/**
	 * 须在 setContentView 之前调用
	 */
	public static void init(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
