/*
 * Shows one album's pictures read-only, grouped by the keys of a LinkedHashMap. Each row shows its
 * key and a nested grid of small thumbnails for that key's pictures. Tapping a thumbnail looks up
 * the picture's pictureId in positionmap and opens AlbumPagerPicturesActivity with that value as
 * the "position" extra. Nothing here records a selection or calls back to the host.
 */
package com.evterel.fragment.me.myalbums.adapter;

import android.content.Context;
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
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.activity.AlbumPagerPicturesActivity;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.entity.ShowPicturesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 查看单个相册的作品adapter
 * 
 */
public class LookOneAlbumAdapter extends BaseAdapter {
	private static final String TAG = "LookOneAlbumAdapter";
	private Context context;
	
	/**
	 * This list is static, so every instance shares it. The constructor empties it each time an
	 * adapter is built.
	 */
	private static ArrayList<ShowPicturesEntity> pagerLists = new ArrayList<ShowPicturesEntity>();
	/**
	 * Maps a pictureId to the position string forwarded to the pager screen. The caller supplies
	 * it, and this class only reads it.
	 */
	HashMap<String, String> positionmap = new HashMap<String, String>();
	public Map<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>> allmap = new LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>>();// 所有
	private ArrayList<String> timelist = new ArrayList<String>();
	private int count;
	private ArrayList<ShowPicturesEntity> pagerList = new ArrayList<ShowPicturesEntity>();
	/**
	 * Reassigned on every row bind, so it holds the list of the most recently bound row, not the
	 * whole album.
	 */
	ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> datas = new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();

	public LookOneAlbumAdapter(Context context,
			HashMap<String, String> positionmap,
			LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>> map) {
		super();
		this.context = context;
		if (pagerLists != null) {
			pagerLists.clear();//每次刷新，要renew
		}
		this.positionmap = positionmap;
		this.allmap = map;
	}

	@Override
	public int getCount() {
		// Counts one row per key of allmap.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.item_me_worklibrary_list, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.gridview = (MyGridView) convertView
					.findViewById(R.id.gv_gridview);
			convertView.setTag(viewHolder);
		}
		// Rebuilt on every bind so position n maps to the n-th key in insertion order. For
		// example, with keys A, B, position 1 shows heading B.
		if (timelist != null) {
			timelist.clear();
		}
		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		viewHolder.time.setText(timelist.get(position));

		if (position > 0) {
			for (int i = 0; i < position; i++) {
			}
		}
		// Looks up by the key just displayed, so the heading and the grid come from the same
		// group.
		datas = allmap.get(timelist.get(position));
		GridAdapter adapter = new GridAdapter(datas);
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
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.item_findauthor_pics, null);
				holder = new Holder();
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_picone);
				convertView.setTag(holder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();// 构建完成
			// Uses the samAbbrImg variant, so .../orgImg/p.jpg becomes .../samAbbrImg/p.jpg. If
			// viewPicture is empty and showPicture is null, no load is started.
			if (listpics.get(position).worksCoreInfo.viewPicture != null && !"".equals(listpics.get(position).worksCoreInfo.viewPicture)) {
				ImageLoader.getInstance().displayImage(listpics.get(position).worksCoreInfo.viewPicture.replace("orgImg", "samAbbrImg"), holder.pic,options);
			} else {
				if(listpics.get(position).worksCoreInfo.showPicture != null) {
				 ImageLoader.getInstance().displayImage(listpics.get(position).worksCoreInfo.showPicture.replace("orgImg", "samAbbrImg"), holder.pic,options);
				 }
			}
			// position is final, so each listener captures its own cell index. A pictureId missing
			// from positionmap sends a null extra.
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AlbumPagerPicturesActivity.class);
					intent.putExtra("position",
							positionmap.get(listpics.get(position).pictureId));
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	public static class Holder {
		private ImageView pic;
	}

	public static class ViewHolder {
		private TextView time;// 时间
		private MyGridView gridview;
	}

}
