/*
 * Shows a list of BannerItem entries as rows, each with the item's title and its image loaded
 * through the shared ImageLoader with the large-image options. The list is held by reference, so
 * changes to it appear once the owner notifies the adapter.
 */
package com.evterel.fragment.shoppingmall.homepage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.entity.BannerItem;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 精选页的类型/空间横向列表: 图片加名称
 */
public class TypeListAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<BannerItem> list;

    public TypeListAdapter(Activity mActivity, ArrayList<BannerItem> list) {
        this.mActivity = mActivity;
        this.list = list;
        // The loader is set up here so it is ready before the first getView call displays an
        // image.
        ImageLoaderUtils.initBigImageLoader(mActivity);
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
        // A row is inflated only when no recycled view is offered. The two child views are looked
        // up again on every call, because no holder is kept in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mall_type_item, null);
        }
        ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        BannerItem item = list.get(position);
        tv_type.setText(item.title);
        ImageLoader.getInstance().displayImage(item.imgUrl, iv_type, ImageLoaderUtils.getDisplayOptions3());
        return convertView;
    }
}
