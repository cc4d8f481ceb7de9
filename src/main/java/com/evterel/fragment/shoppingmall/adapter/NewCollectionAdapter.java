/*
 * Shows goods grouped under string keys. Each map key becomes one row holding a label and one
 * GoodsRow per goods item stored under that key. The keys are copied into a list and sorted in
 * reverse string order, so with MM-dd keys 05-12 comes before 05-03. The map is shared by
 * reference, so changes to it only show after notifyDataSetChanged re-sorts the keys.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 新品藏品: 按上新日期 (MM-dd) 分组, 每组一行, 日期在前, 新的在上
 */
public class NewCollectionAdapter extends BaseAdapter {
    private ArrayList<AllCollectionBean.Data.Goods> list;
    /**
     * getView casts each value to an ArrayList of goods. Storing any other type under a key makes
     * that row fail when it is bound.
     */
    private HashMap<String, Object> map;
    private Activity mActivity;
    /**
     * A sorted snapshot of the map's keys. It goes stale whenever the map changes, until sortKeys
     * runs again.
     */
    private ArrayList<String> keys = new ArrayList<>();

    public NewCollectionAdapter(ArrayList<AllCollectionBean.Data.Goods> list, HashMap<String, Object> map, Activity mActivity) {
        this.list = list;
        this.map = map;
        this.mActivity = mActivity;
        sortKeys();
    }

    private void sortKeys() {
        keys.clear();
        keys.addAll(map.keySet());
        // Reverse lexical order: for example, 12-01, 03-15 and 11-30 become 12-01, 11-30, 03-15.
        // Because the sort compares plain strings, 01-02 sorts below 12-31 even across a year
        // change.
        Collections.sort(keys, Collections.<String>reverseOrder());
    }

    @Override
    public void notifyDataSetChanged() {
        sortKeys();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return map.get(keys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mall_new_collection_item, null);
        }
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        LinearLayout ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
        tv_time.setText(keys.get(position));
        // A reused row still holds the previous group's goods, so they are removed before this
        // group's goods are added.
        ll_goods.removeAllViews();
        ArrayList<AllCollectionBean.Data.Goods> goodsList = (ArrayList<AllCollectionBean.Data.Goods>) map.get(keys.get(position));
        for (AllCollectionBean.Data.Goods goods : goodsList) {
            // A new row is inflated for each goods item on every bind, because rows inside a group
            // are not recycled.
            View row = GoodsRow.inflate(mActivity);
            GoodsRow.bind(row, goods.imagePath, goods.goodsName, goods.price, goods.wClass,
                    goods.fClass, goods.sClass, goods.size, goods.browserCount);
            ll_goods.addView(row);
        }
        return convertView;
    }
}
