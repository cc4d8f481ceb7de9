/*
 * Adapts a list of album entries into rows, each showing a cover image, a title and a page count.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. The shared ImageLoader
 * fetches each cover asynchronously, using the display options built once in the constructor. The
 * list is kept by reference rather than copied, so later changes to it appear once the adapter is
 * notified.
 */
package com.evterel.fragment.me.myalbums.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.me.myalbums.entity.OneAlbumEntity;

import java.util.ArrayList;

/**
 * 选择要加入作品的画册: 每行封面、标题和页数(点击由界面处理)
 */
public class AddChooseAlbumAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OneAlbumEntity.Data> list;
	private DisplayImageOptions options;

	public AddChooseAlbumAdapter(Context context, ArrayList<OneAlbumEntity.Data> list) {
		this.context = context;
		this.list = list;
		// Covers are cached in memory and on disk and decoded as RGB_565, which has no alpha and
		// uses half the bytes per pixel of ARGB_8888. The same drawable shows while loading and
		// when a load fails.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj)
				.build();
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
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_me_addchoosealbum, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_pages = (TextView) convertView.findViewById(R.id.tv_pages);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OneAlbumEntity.Data album = list.get(position);
		// A null cover path is passed on as null instead of being dereferenced. Otherwise every
		// occurrence of orgImg in the path is replaced with samAbbrImg before loading.
		ImageLoader.getInstance().displayImage(album.coverPath == null ? null
				: album.coverPath.replace("orgImg", "samAbbrImg"), holder.iv_cover, options);
		holder.tv_title.setText(album.title);
		// The count is followed by the 张 unit, e.g. 12 shows as "12张".
		holder.tv_pages.setText(album.picturePages + "张");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_title;
		TextView tv_pages;
	}
}
