/*
 * Base for the attention fragments that turns the Fragment lifecycle into fixed hooks. initSetting
 * runs in onCreate before any view exists, and initViews builds and returns the root view in
 * onCreateView. Once the activity is created, initData and then myClick run, in that order.
 * mActivity is captured in both onCreate and onCreateView.
 */
package com.evterel.fragment.attention.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 关注模块 Fragment的基类
 */
public abstract class AttentionBaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        initSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Runs after initData, so click handlers are wired only once initData has run.
        myClick();
    }

    /**
     * Fragment基础数据的设置
     */
    protected abstract void initSetting();

    /**
     * Fragment View 的设置
     */
    public abstract View initViews();

    public void initData() {

    }

    /**
     * 与服务器交互 请求服务器数据
     */
    protected void getDataFromServer() {

    }

    /**
     * 解析服务器返回的数据
     */
    protected void parseData() {

    }

    protected void myClick() {

    }
}
