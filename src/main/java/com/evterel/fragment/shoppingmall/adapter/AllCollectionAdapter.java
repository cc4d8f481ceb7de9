/*
 * Lists a shop's goods, one row per AllCollectionBean goods item. GoodsRow builds and fills each
 * row, and this class only supplies the count, the items and view reuse. GridviewAdapter and
 * ListviewAdapter extend it without changes.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;

import java.util.ArrayList;

/**
 * 店铺全部藏品列表
 */
public class AllCollectionAdapter extends BaseAdapter {
    private ArrayList<AllCollectionBean.Data.Goods> list;
    private Activity mActivity;

    public AllCollectionAdapter(ArrayList<AllCollectionBean.Data.Goods> list, Activity mActivity) {
        this.list = list;
        this.mActivity = mActivity;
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
            // Only new rows are inflated. GoodsRow.bind sets the image, name, price, class line
            // and view count every time, so a reused row shows the current item.
            convertView = GoodsRow.inflate(mActivity);
        }
        AllCollectionBean.Data.Goods goods = list.get(position);
        GoodsRow.bind(convertView, goods.imagePath, goods.goodsName, goods.price, goods.wClass,
                goods.fClass, goods.sClass, goods.size, goods.browserCount);
        return convertView;
    }
}
