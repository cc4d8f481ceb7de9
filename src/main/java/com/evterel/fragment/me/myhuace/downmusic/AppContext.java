/*
 * Application subclass that initializes the OkHttpUtils library once when the app process starts.
 */
package com.evterel.fragment.me.myhuace.downmusic;

import android.app.Application;

import com.lzy.okhttputils.OkHttpUtils;

public class AppContext extends Application {
	
	/**
	 * 初始化okHttp
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		OkHttpUtils.init(this);	
	}

}
