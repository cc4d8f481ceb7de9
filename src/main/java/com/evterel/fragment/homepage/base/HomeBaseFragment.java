package com.evterel.fragment.homepage.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页模块 Fragment的基类
 */
public abstract class HomeBaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initSetting();
        View view = initViews();
        initData();
        myClick();
        return view;
    }

    /**
     * Fragment基础数据的设置
     */
    protected void initSetting() {

    }

    /**
     * Fragment View 的设置
     */
    public abstract View initViews();

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 与服务器交互 请求服务器数据
     */
    protected void getDataFromServer() {

    }

    /**
     * 点击事件
     */
    protected void myClick() {

    }
}
