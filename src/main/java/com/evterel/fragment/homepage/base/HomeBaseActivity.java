package com.evterel.fragment.homepage.base;

import com.evterel.fragment.attention.base.AttentionBaseActivity;

/**
 * 首页模块 Activity的基类: 与关注模块的基类相同, 点击事件的设置名为 myOnClick
 */
public abstract class HomeBaseActivity extends AttentionBaseActivity {

    @Override
    protected void myClick() {
        myOnClick();
    }

    protected void myOnClick() {

    }
}
