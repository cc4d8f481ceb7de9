/*
 * Lists the goods from a ShelvesBean response, using GoodsRow to create each row and to fill it
 * with the item's fields. A recycled row is only bound again, and item ids are plain positions.
 */
package com.evterel.fragment.shoppingmall.management.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evterel.fragment.shoppingmall.adapter.GoodsRow;

import java.util.ArrayList;

/**
 * 藏品管理列表: 已下架
 */
public class ShelvesAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<ShelvesBean.Data.Goods> list;

    public ShelvesAdapter(Activity mActivity, ArrayList<ShelvesBean.Data.Goods> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = GoodsRow.inflate(mActivity);
        }
        ShelvesBean.Data.Goods goods = list.get(position);
        // Same binding as the other management lists: numbers go through String.valueOf, and the
        // class fields are passed in the order wClass, fClass, sClass.
        GoodsRow.bind(convertView, goods.imagePath, goods.goodsName, String.valueOf(goods.price), goods.wClass,
                goods.fClass, goods.sClass, goods.size, String.valueOf(goods.browserCount));
        return convertView;
    }
}
