/*
 * Lists the images of a DetaileBean, one mall_detaile_image_item row per entry, each showing a
 * picture and its describe text. Entries without an image path hide the picture and show only the
 * text. The list is held by reference, as passed in.
 */
package com.evterel.fragment.shoppingmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.bean.DetaileBean;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 藏品详情: 每行一张图片及其描述
 */
public class AddDetaileAdapter extends BaseAdapter {
    private ArrayList<DetaileBean.Data.Images> list;
    private Activity mActivity;

    public AddDetaileAdapter(ArrayList<DetaileBean.Data.Images> list, Activity mActivity) {
        this.list = list;
        this.mActivity = mActivity;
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
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mall_detaile_image_item, null);
        }
        // Both views are looked up on every call because no holder is kept. The row may be reused,
        // so both visibility branches set the state explicitly.
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        TextView tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
        DetaileBean.Data.Images images = list.get(position);
        // null, an empty string and the literal text "null" all count as no image. For example, an
        // imagePath of "null" hides the ImageView instead of asking the loader for it.
        if (images.imagePath == null || images.imagePath.equals("") || images.imagePath.equals("null")) {
            iv_image.setVisibility(View.GONE);
        } else {
            // Setting VISIBLE is needed because a reused row may have been hidden by an earlier
            // entry that had no image.
            iv_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(images.imagePath, iv_image, ImageLoaderUtils.getDisplayOptions3());
        }
        // describe is set even when the image is hidden, so text-only rows still show their text.
        tv_describe.setText(images.describe);
        return convertView;
    }
}
