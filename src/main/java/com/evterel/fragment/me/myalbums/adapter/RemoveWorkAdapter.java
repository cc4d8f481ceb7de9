/*
 * Lets the user mark pictures for removal from an album, grouped by the keys of a LinkedHashMap.
 * Each key gets one row holding its heading and a grid of that key's pictures. Each tap flips the
 * picture's isChecked flag, shows or hides its marker and adds or removes its pictureId in
 * choosemap, then sends the whole map to the ChooseListener set via setOnClickListener. Because
 * the flag lives on the picture objects, a rebuilt grid redraws earlier choices.
 */
package com.evterel.fragment.me.myalbums.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 管理作品库,去除作品
 * 
 */
public class RemoveWorkAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows follow this map's iteration order. The constructor swaps in the caller's map rather
	 * than a copy.
	 */
	public Map<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>> allmap = new LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>>();// 所有
	/**
	 * Holds each checked pictureId as both key and value. It starts empty for every new adapter.
	 */
	public Map<String, String> choosemap = new HashMap<String, String>();// 选择的数据
	private ArrayList<String> timelist = new ArrayList<String>();
	public ChooseListener callBack;// 返回选择的
	public RemoveWorkAdapter(Context context,
			LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>> map) {
		super();
		this.context = context;
		this.allmap = map;
		if (choosemap != null) {
			choosemap.clear();
		}
	}

	@Override
	public int getCount() {
		// Counts one row per key, not one per picture.
		return allmap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.item_controlworks_list, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.gridview = (MyGridView) convertView
					.findViewById(R.id.gv_gridview);
			convertView.setTag(viewHolder);
		}
		// Rebuilt on every bind so position n maps to the n-th key in insertion order. For
		// example, with keys A, B, C, position 2 shows C and C's pictures.
		if (timelist != null) {
			timelist.clear();
		}
		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		viewHolder.time.setText(timelist.get(position));
		ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> alllist = allmap.get(timelist
				.get(position));
		// A fresh GridAdapter per bind keeps a recycled row from showing the previous group.
		GridAdapter adapter = new GridAdapter(alllist);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	class GridAdapter extends BaseAdapter {
		public ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> listpics;

		public GridAdapter(ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> listpic) {
			listpics = listpic;
		}

		public int getCount() {
			return listpics.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.item_controlworks_grid, null);
				holder = new Holder();
				holder.selectpic = (ImageView) convertView
						.findViewById(R.id.iv_select);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_picone);
				convertView.setTag(holder);
			}
			// Thumbnail URLs come from the nested worksCoreInfo, while selection uses the
			// picture's own isChecked and pictureId.
			final OneAlbumDetailEntity.Data.ArtPictureInfo two = listpics.get(position);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();// 构建完成
			// Prefers a non-empty viewPicture, otherwise a non-null showPicture. orgImg is
			// replaced by bigAbbrImg, so .../orgImg/x.jpg loads .../bigAbbrImg/x.jpg.
			if (two.worksCoreInfo.viewPicture != null && !"".equals(two.worksCoreInfo.viewPicture)) {
				ImageLoader.getInstance().displayImage(two.worksCoreInfo.viewPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			} else if (two.worksCoreInfo.showPicture != null) {
				 ImageLoader.getInstance().displayImage(two.worksCoreInfo.showPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			}
			// The marker is set on every bind since a recycled cell may carry another picture's
			// state.
			if (two.isChecked) {
				holder.selectpic.setVisibility(View.VISIBLE);
			} else {
				holder.selectpic.setVisibility(View.GONE);
			}
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag, the marker and the pictureId entry change together. The listener
					// then receives the full current map rather than just the toggled id.
					if (two.isChecked) {
						two.isChecked = false;
						holder.selectpic.setVisibility(View.GONE);
						choosemap.remove(two.pictureId);
					} else {
						two.isChecked = true;
						holder.selectpic.setVisibility(View.VISIBLE);
						choosemap.put(two.pictureId, two.pictureId);
					}
					if (callBack != null) {
						callBack.ChooseIds(choosemap);
					}

				}
			});
			return convertView;
		}
	}

	public static class Holder {
		private ImageView pic;
		private ImageView selectpic;
	}

	public static class ViewHolder {
		private CheckBox checkBox;
		private TextView time;// 时间
		private MyGridView gridview;
	}

	/**
	 * Stores the listener and returns it. The click handler skips the callback while it is null.
	 */
	public ChooseListener setOnClickListener(ChooseListener l) {
		this.callBack = l;
		return callBack;
	}

}
