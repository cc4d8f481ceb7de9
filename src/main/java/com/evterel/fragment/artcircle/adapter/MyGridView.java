/*
 * Passes the activity and the post's image paths unchanged to MyDetailGridView's constructor and
 * adds no behaviour of its own.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;

import java.util.List;

/**
 * Thumbnails of a post's images in a feed / person row: the same job as MyDetailGridView.
 */
public class MyGridView extends MyDetailGridView {

	public MyGridView(Activity activity, List<String> blogPath) {
		super(activity, blogPath);
	}
}
