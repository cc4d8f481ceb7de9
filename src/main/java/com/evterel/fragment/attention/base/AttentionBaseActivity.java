/*
 * Base for the attention module's activities. onCreate runs initSetting, initViews, initData and
 * myClick in that order, so subclasses set up state before building views and attach listeners
 * only after the data step. getDataFromServer and parseData are empty hooks for subclasses to
 * fill.
 */
package com.evterel.fragment.attention.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关注模块 Activity的基类
 */

public abstract class AttentionBaseActivity extends Activity {

    public void initData() {

    }
    /**
     * super.onCreate must come first, because views cannot be set up before the Activity itself is
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSetting();
        initViews(savedInstanceState);
        initData();
        myClick();
    }

    /**
     * Activity基础数据的设置
     */
    protected abstract void initSetting();

    /**
     * Activity View 的设置
     * @param savedInstanceState
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 与服务器交互 请求服务器数据
     */
    protected void getDataFromServer() {

    }
    /**
     * 解析服务器返回的数据
     *
     * @param result
     */

    protected void parseData(String result) {

    }

    protected void myClick() {

    }

}
