/*
 * Binds album search results to rows of search_find_draw_item, keeping a ViewHolder in each view's
 * tag. Each cover is loaded through Universal Image Loader with memory and disk caching. The list
 * passed in is used as is, so changes the caller makes show after notifyDataSetChanged.
 */
package com.evterel.fragment.attention.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.fragment.attention.bean.AttentionSearchDrawBean;

import java.util.ArrayList;

/**
 * Adapter for album search results: each row shows the album cover, title, author nickname,
 * page count and description.
 */
public class AttentionSearchDrawAdapter extends BaseAdapter {

	// 数据源
	private ArrayList<AttentionSearchDrawBean.Data> mDraws;
	private Activity mActivity = null;

	/**
	 * init is called each time an adapter is built, always on the single ImageLoader instance.
	 */
	public AttentionSearchDrawAdapter(ArrayList<AttentionSearchDrawBean.Data> draws, Activity activity) {
		super();
		this.mDraws = draws;
		mActivity = activity;
		//Universal Image Loader相关代码,初始化必须在使用前完成
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly, so they are reached
		// only while getCount is above 0.
		return mDraws == null ? 0 : mDraws.size();
	}

	@Override
	public Object getItem(int position) {
		return mDraws.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows take their holder from the tag and skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.search_find_draw_item, null);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_pages = (TextView) convertView.findViewById(R.id.tv_pages);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttentionSearchDrawBean.Data draw = mDraws.get(position);
		// A new options object is built on every bind. RGB_565 uses two bytes per pixel and drops
		// alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj)
				.build();
		// Replaces every occurrence of orgImg with samAbbrImg in the cover path; a null path is
		// passed as null without calling replace.
		ImageLoader.getInstance().displayImage(draw.coverPath == null ? null
				: draw.coverPath.replace("orgImg", "samAbbrImg"), holder.iv_cover, options);
		// 画册名
		holder.tv_title.setText(draw.title);
		// 作者
		holder.tv_username.setText(draw.userCoreInfo == null ? "" : draw.userCoreInfo.nickName);
		// 页数
		holder.tv_pages.setText(draw.picturePages + "页");
		// 画册描述
		holder.tv_describe.setText(draw.describe);
		return convertView;
	}

	/**
	 * Declared static so a holder keeps no reference to the adapter; its private fields are still
	 * reachable from the enclosing adapter.
	 */
	static public class ViewHolder {
		private ImageView iv_cover;
		private TextView tv_title;
		private TextView tv_username;
		private TextView tv_pages;
		private TextView tv_describe;
	}
}
