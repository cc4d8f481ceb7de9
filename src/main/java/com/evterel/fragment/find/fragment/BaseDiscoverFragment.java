/*
 * Base for the discover fragments. Subclasses build their root view in initView, called from
 * onCreateView. They may override initData, which runs once the host activity is created and so
 * after the view exists. mActivity holds the host activity and is taken in both onCreate and
 * onCreateView.
 */
package com.evterel.fragment.find.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 发现模块 Fragment的基类
 */
public abstract class BaseDiscoverFragment extends Fragment {

	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * 初始化布局
	 */
	public abstract View initView();

	/**
	 * 初始化数据
	 */
	public void initData() {

	}
}
