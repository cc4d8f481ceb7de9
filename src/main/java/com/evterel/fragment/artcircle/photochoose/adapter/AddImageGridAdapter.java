/*
 * Shows one tile per bitmap in a list it shares with its caller, so changes the caller makes to
 * that list appear after notifyDataSetChanged. getView reuses a recycled tile view when one is
 * given and sets the image on every call.
 */
package com.evterel.fragment.artcircle.photochoose.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tyjcustom.R;

import java.util.ArrayList;

/**
 * Tiles of the publish screen: one per bitmap of the shared list (the activity keeps the
 * "add" tile last).
 */
public class AddImageGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's own list, not a copy, so its additions and removals change getCount and the
     * tiles directly.
     */
    private ArrayList<Bitmap> mBitmaps;

    public AddImageGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        mContext = context;
        mBitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; the bitmap is still set every time,
        // because a reused view still shows another position's image.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.add_image_grid_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_add_image);
        iv.setImageBitmap(mBitmaps.get(position));
        return convertView;
    }
}
