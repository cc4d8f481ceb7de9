package com.evterel.fragment.homepage.utils;

import android.app.Activity;

import com.evterel.fragment.artcircle.adapter.MyDetailGridView;

import java.util.ArrayList;

/**
 * 作品图片的缩略图格子: 与艺术圈的 MyDetailGridView 相同
 */
public class MyGridView extends MyDetailGridView {

    public MyGridView(Activity activity, ArrayList<String> imageUrl) {
        super(activity, imageUrl);
    }
}
