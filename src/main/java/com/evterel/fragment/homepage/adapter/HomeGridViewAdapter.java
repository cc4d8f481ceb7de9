package com.evterel.fragment.homepage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;

/**
 * 首页功能格子: 认证 自签 资讯 帮助 (点击由 HomeFragment 按位置处理)
 */
public class HomeGridViewAdapter extends BaseAdapter {
    private static final int[] NAMES = new int[]{
            R.string.home_grid_certification,
            R.string.home_grid_signature,
            R.string.home_grid_information,
            R.string.home_grid_help
    };
    private Activity mActivity;
    private int[] icons;

    public HomeGridViewAdapter(Activity activity, int[] icons) {
        this.mActivity = activity;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_home_grid, null);
        }
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_home_grid_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_home_grid_name);
        iv_icon.setImageResource(icons[position]);
        tv_name.setText(NAMES[position]);
        return convertView;
    }
}
