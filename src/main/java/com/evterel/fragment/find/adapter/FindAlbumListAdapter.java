/*
 * Binds each entry of the entity's data list to a row of item_findalbum_list. A row shows the
 * editor image, plus the title, author nickname and browse count taken from the nested album.
 * Views are cached in a ViewHolder stored as the row's tag. Tapping a row opens
 * ShowPagerPicturesActivity with the album's id.
 */
package com.evterel.fragment.find.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.Entity.FindAlbumJXEntity;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;

/**
 * 发现-精选画册列表: 编辑推荐的图片、画册标题、作者和浏览量, 点击进入画册
 */
public class FindAlbumListAdapter extends BaseAdapter {
	private Activity mActivity;
	private FindAlbumJXEntity entity;
	private DisplayImageOptions options;

	public FindAlbumListAdapter(Activity activity, FindAlbumJXEntity entity) {
		this.mActivity = activity;
		this.entity = entity;
		// Memory and disk caching, RGB_565 bitmaps, and the load_new_tyj drawable while loading
		// and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj)
				.build();
	}

	@Override
	public int getCount() {
		// A null data list means zero rows, so the list view asks this adapter for no positions.
		return entity.data == null ? 0 : entity.data.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_findalbum_list, null);
			holder = new ViewHolder();
			holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FindAlbumJXEntity.Data item = entity.data.get(position);
		ImageLoader.getInstance().displayImage(item.editoredImagePath, holder.iv_album, options);
		if (item.artPictureAlbum != null) {
			holder.tv_title.setText(item.artPictureAlbum.title);
			// A missing userCoreInfo shows an empty author rather than failing.
			holder.tv_author.setText(item.artPictureAlbum.userCoreInfo == null ? ""
					: item.artPictureAlbum.userCoreInfo.nickName);
			holder.tv_browse.setText("浏览量 " + item.artPictureAlbum.browseCount);
		}
		// The listener is set on every bind, so a recycled row opens the item it now shows, not
		// the one it was built for. A null album makes the tap do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.artPictureAlbum != null) {
					Intent intent = new Intent(mActivity, ShowPagerPicturesActivity.class);
					intent.putExtra("albumId", item.artPictureAlbum.albumId);
					mActivity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_album;
		TextView tv_title;
		TextView tv_author;
		TextView tv_browse;
	}
}
