/*
 * A grid variant of AllCollectionAdapter that adds nothing of its own. Every cell is the same
 * GoodsRow used by the list.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;

import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;

import java.util.ArrayList;

/**
 * 店铺首页的藏品网格, 与全部藏品列表相同
 */
public class GridviewAdapter extends AllCollectionAdapter {
    public GridviewAdapter(ArrayList<AllCollectionBean.Data.Goods> list, Activity mActivity) {
        super(list, mActivity);
    }
}
