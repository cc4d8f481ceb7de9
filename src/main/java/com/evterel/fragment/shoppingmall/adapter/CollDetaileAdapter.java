/*
 * Shows a list of image addresses, one picture per mall_coll_detaile_item row. Each picture is
 * loaded through the shared ImageLoader with getDisplayOptions3. The list is stored by reference,
 * as passed to the constructor.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tyjcustom.R;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情图片, 每行一张
 */
public class CollDetaileAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> list;

    public CollDetaileAdapter(Activity mActivity, List<String> list) {
        this.mActivity = mActivity;
        this.list = list;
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
        // Rows are reused, and each call rebinds the image, so a recycled row shows the picture
        // for its new position.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mall_coll_detaile_item, null);
        }
        // The ImageView is looked up on every call. The string is passed to displayImage as-is,
        // with no empty or null check like the one in AddDetaileAdapter.
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(list.get(position), iv_image, ImageLoaderUtils.getDisplayOptions3());
        return convertView;
    }
}
