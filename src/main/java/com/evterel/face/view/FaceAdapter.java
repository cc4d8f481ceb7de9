/*
 * Fills one grid page of the emoji panel from the application's face map. Page p takes faces p*NUM
 * up to p*NUM+NUM-1, in the order the map returns its values. getCount is always NUM+1, so the
 * delete key sits in the last cell even on a short final page.
 */
package com.evterel.face.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evterel.utils.TyjApplication;
import com.example.tyjcustom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji page: cells 0..NUM-1 are the faces of that page (in the face map's order), cell
 * NUM is the delete key.
 */
public class FaceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> faceIds = new ArrayList<Integer>();

    public FaceAdapter(Context context, int currentPage) {
        mContext = context;
        List<Integer> all = new ArrayList<Integer>(TyjApplication.getInstance().getFaceMap().values());
        // For example, if NUM were 20, page 2 would take faces 40 to 59, stopping early at the end
        // of the list. Page boundaries rely on getFaceMap() returning its values in the same order
        // every time.
        int start = currentPage * TyjApplication.NUM;
        for (int i = start; i < start + TyjApplication.NUM && i < all.size(); i++) {
            faceIds.add(all.get(i));
        }
    }

    @Override
    public int getCount() {
        return TyjApplication.NUM + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; a new cell is 32dp square.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(mContext);
            int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (position == TyjApplication.NUM) {
            iv.setImageResource(R.drawable.face_del);
        } else if (position < faceIds.size()) {
            iv.setImageResource(faceIds.get(position));
        } else {
            // Clears any image left in a recycled cell, so the padding cells of a short last page
            // stay blank.
            iv.setImageDrawable(null);
        }
        return iv;
    }
}
