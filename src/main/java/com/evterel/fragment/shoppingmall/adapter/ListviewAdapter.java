/*
 * A list variant of AllCollectionAdapter that adds nothing. Rows, counts and view reuse all come
 * from the superclass.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;

import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;

import java.util.ArrayList;

/**
 * 店铺首页的藏品列表, 与全部藏品列表相同
 */
public class ListviewAdapter extends AllCollectionAdapter {
    public ListviewAdapter(ArrayList<AllCollectionBean.Data.Goods> list, Activity mActivity) {
        super(list, mActivity);
    }
}
