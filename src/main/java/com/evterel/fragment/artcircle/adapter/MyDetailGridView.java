/*
 * Grid adapter that shows one image per path in a list. Before loading, it rewrites each path from
 * its bigAbbrImg form to samAbbrImg. A null list yields an empty grid. Each getView call inflates
 * a new cell without reusing convertView, and it builds new loader options with one placeholder
 * drawable for both loading and failure.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyDetailGridView extends BaseAdapter {
	private Activity mActivity;
	private final List<String> mBlogPath;

	public MyDetailGridView(Activity activity, List<String> blogPath) {
		mActivity = activity;
		mBlogPath = blogPath;
	}
	
	@Override
	public int getCount() {
		if(mBlogPath == null){
			return 0;
		}else{
			return mBlogPath.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mBlogPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(mActivity, R.layout.item_gridview, null);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.load_new_tyj)	//加载时显示的图片
		.showImageOnFail(R.drawable.load_new_tyj) 	//加载失败时显示的图片
		.build();
		// String.replace swaps every occurrence, so ".../bigAbbrImg/a.jpg" becomes
		// ".../samAbbrImg/a.jpg". A path without the marker loads unchanged.
		String str = mBlogPath.get(position).replace("bigAbbrImg", "samAbbrImg");
		ImageLoader.getInstance().displayImage(str, iv_image, options);
		
		return convertView;
	}
}
