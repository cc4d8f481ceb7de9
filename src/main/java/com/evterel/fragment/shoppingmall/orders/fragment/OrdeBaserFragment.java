/*
 * Base for the order fragments: it keeps the host activity and leaves building the view to each
 * subclass's initView.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 订单模块 Fragment的基类
 */
public abstract class OrdeBaserFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is read again here so it is set before initView runs. The inflater and
        // container are not passed on, so subclasses build their views without them.
        mActivity = getActivity();
        return initView();
    }

    /**
     * Fragment View 的设置
     */
    public abstract View initView();
}
