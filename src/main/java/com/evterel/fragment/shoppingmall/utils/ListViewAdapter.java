/*
 * An adapter that always reports zero rows, so a list using it draws only its headers and footers;
 * getView just returns whatever view it is given.
 */
package com.evterel.fragment.shoppingmall.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 精选页列表本身没有行, 内容都在列表头里
 */
public class ListViewAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
