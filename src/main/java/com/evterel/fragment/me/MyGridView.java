/*
 * Thumbnail grid for a work's pictures that reuses MyDetailGridView unchanged, given the activity
 * and path list.
 */
package com.evterel.fragment.me;

import android.app.Activity;

import com.evterel.fragment.artcircle.adapter.MyDetailGridView;

import java.util.List;

/**
 * 作品图片的缩略图网格：与动态详情的图片网格相同
 */
public class MyGridView extends MyDetailGridView {

	public MyGridView(Activity activity, List<String> paths) {
		super(activity, paths);
	}
}
