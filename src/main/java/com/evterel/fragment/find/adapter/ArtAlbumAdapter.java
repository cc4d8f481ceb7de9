/*
 * Renders the album screen as an outer list with exactly one row, which holds a MyGridView filled
 * by GridAdapter from the ArtAlbum list. Grid cell 0 is always a "new album" tile whose image
 * comes from the server; tapping it opens CreateArtAlbum. Every other cell shows an album's cover,
 * name and picture count. Tapping one opens LookOneAlbumEmptyActivity when the count is "0", and
 * LookOneAlbumActivity otherwise.
 */
package com.evterel.fragment.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.Entity.ArtAlbum;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.utils.URLTOServer;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumActivity;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumEmptyActivity;

import java.util.ArrayList;
import java.util.List;

public class ArtAlbumAdapter extends BaseAdapter {

	private static final String TAG = "ArtAlbumAdapter";
	private LayoutInflater layoutInflater;
	private Context context;
	private List<ArtAlbum> allStr;
	private Handler handler;
	private SharedPreferences sharedata;
	private String temphone;
	private String data;
	private String password;
	ArrayList<String> allString;
	private int points;
	private String artAlbumIds;
	private String artAlbumIdss;

	public ArtAlbumAdapter(Context context, List<ArtAlbum> allString) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = allString;
		this.handler = handler;
		sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		data = sharedata.getString("server_current_userid", null);
		temphone = sharedata.getString("usertel", null);
		password = sharedata.getString("password", null);

	}

	@Override
	public int getCount() {

		// A single row is enough because every album is laid out inside the nested grid, not as
		// separate list rows.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_myalbum_grid, null);
			holder = new Holder();
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gv_gridview);
			convertView.setTag(holder);
		}

		// A fresh GridAdapter is attached on every bind, so the grid always reflects the current
		// allStr contents.
		GridAdapter adapter = new GridAdapter(allStr);
		holder.gridview.setAdapter(adapter);

		return convertView;
	}

	class GridAdapter extends BaseAdapter {
		private List<ArtAlbum> all;
		public GridAdapter(List<ArtAlbum> list) {
			this.all = list;
		}

		@Override
		public int getCount() {
			// The count includes index 0, which the create tile occupies; the entry stored at
			// index 0 is never read for display or clicks, so the list needs a placeholder there.
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.index_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvIndexItemValue = (TextView) convertView.findViewById(R.id.tvIndexItemValue);
				viewHolder.ivIndexItemimg = (ImageView) convertView.findViewById(R.id.ivIndexItemimg);
				viewHolder.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ArtAlbum artAlbumEntity = null;

			// With a single-element list only cell 0 exists, and it never reads artAlbumEntity, so
			// leaving it null there is harmless.
			if (all.size()>1) {
				 artAlbumEntity = all.get(position);
			}

			// Images are cached in memory and on disk and decoded as RGB_565, 2 bytes per pixel
			// instead of 4; the same placeholder shows while loading and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();
			// For example, with three entries, cell 0 is the create tile and cells 1 and 2 are
			// real albums.
			if (position==0)
			{
				// Visibility and scale type are set in both branches because cells are recycled,
				// and a reused cell would otherwise keep the previous cell's state.
				viewHolder.tv_browse.setVisibility(View.GONE);
				viewHolder.tvIndexItemValue.setVisibility(View.GONE);
				String artAlbumCoverPath=URLTOServer.HEADER + "/upload/app_img/new_album.png";
				viewHolder.ivIndexItemimg.setScaleType(ImageView.ScaleType.CENTER);
				ImageLoader.getInstance().displayImage(artAlbumCoverPath, viewHolder.ivIndexItemimg,options);
			}else{
				
				viewHolder.tv_browse.setVisibility(View.VISIBLE);
				viewHolder.tvIndexItemValue.setVisibility(View.VISIBLE);
				viewHolder.ivIndexItemimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(artAlbumEntity.getArtAlbumCoverPath(), viewHolder.ivIndexItemimg,options);
				viewHolder.tv_browse.setText(artAlbumEntity.getArtAlbumName());
				viewHolder.tvIndexItemValue.setText(artAlbumEntity.getPicturePage());
			}
			// The listener is replaced on every bind, so the captured position always matches the
			// cell currently shown.
			viewHolder.ivIndexItemimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 0) {
						Intent intent = new Intent(context, CreateArtAlbum.class);
						context.startActivity(intent);
					} else {
						// Putting the literal first means a null picture count falls to the
						// non-empty branch instead of throwing.
						if (("0").equals(all.get(position).getPicturePage())) {
							Intent intent = new Intent(context, LookOneAlbumEmptyActivity.class);
							intent.putExtra("title", all.get(position).getArtAlbumName());
							intent.putExtra("albumId", all.get(position).getArtAlbumId());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, LookOneAlbumActivity.class);
							String data = all.get(position).getArtAlbumId();
							intent.putExtra("albumId", data);
							context.startActivity(intent);
						}

					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the outer row's grid so a recycled row skips findViewById.
	 */
	public static class Holder {
		private MyGridView gridview;
		}
	/**
	 * Caches one grid cell's views for reuse across binds.
	 */
	public static class ViewHolder {
		ImageView ivIndexItemimg;
		TextView tvIndexItemValue;
		TextView tv_browse;
	}
}
