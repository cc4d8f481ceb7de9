/*
 * Lists a user's works grouped under the keys of a LinkedHashMap. Each key gets one row, which
 * shows the key as its heading and a nested grid of that key's works. Each row bind builds a fresh
 * GridAdapter over the key's list. Tapping a thumbnail flips the work's isSelected flag, updates
 * its marker and edits choosemap, then passes the whole map to the ChooseListener registered
 * through setOnClickListener. Selection state lives on the entities themselves, so a recycled or
 * rebuilt cell redraws it from the flag.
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
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 管理作品库adapter
 * 
 */
public class ControlLibraryAdapter extends BaseAdapter {
	private static final String TAG = "ControlLibraryAdapter";
	private Context context;
	/**
	 * Rows follow this map's iteration order. The constructor replaces it with the caller's map
	 * rather than copying it, so later changes to that map appear on the next notify.
	 */
	public Map<String, ArrayList<LibraryWorkEntity.Data>> allmap = new LinkedHashMap<String, ArrayList<LibraryWorkEntity.Data>>();// 所有
	public Map<String, Boolean> checkmap = new LinkedHashMap<String, Boolean>();// 所有
	/**
	 * Holds the worksId of each selected work as both key and value. It starts empty for every new
	 * adapter, and within this class only grid clicks change it.
	 */
	public Map<String, String> choosemap = new HashMap<String, String>();// 选择的数据
	private ArrayList<Boolean> checks = new ArrayList<Boolean>();
	private ArrayList<String> timelist = new ArrayList<String>();
	private Boolean check;
	public ChooseListener callBack;// 返回选择的

	public ControlLibraryAdapter(Context context,
			Map<String, Boolean> checkmap,
			LinkedHashMap<String, ArrayList<LibraryWorkEntity.Data>> map) {
		super();
		this.context = context;
		this.allmap = map;
		this.checkmap = checkmap;
		if (choosemap != null) {
			choosemap.clear();
		}
	}

	@Override
	public int getCount() {
		// Counts one row per map key, not one per work.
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
		// The key list is rebuilt from allmap on every bind, so position n always maps to the n-th
		// key in insertion order. For example, with keys A, B, C, position 1 shows heading B and
		// B's works.
		if (timelist != null) {
			timelist.clear();
		}
		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		viewHolder.time.setText(timelist.get(position));
		ArrayList<LibraryWorkEntity.Data> alllist = allmap.get(timelist
				.get(position));
		// A new GridAdapter is attached on each bind, so a recycled row never keeps the previous
		// key's works.
		GridAdapter adapter = new GridAdapter(alllist);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	class GridAdapter extends BaseAdapter {
		public ArrayList<LibraryWorkEntity.Data> listpics;

		public GridAdapter(ArrayList<LibraryWorkEntity.Data> listpic) {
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
			final LibraryWorkEntity.Data one = listpics.get(position);
			// RGB_565 stores 2 bytes per pixel with no alpha. The same placeholder shows while
			// loading and after a failed load.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();// 构建完成
			// Prefers a non-empty viewPicture, otherwise a non-null showPicture. Every orgImg in
			// the URL becomes bigAbbrImg, so .../orgImg/a.jpg loads .../bigAbbrImg/a.jpg.
			if (one.viewPicture != null && !"".equals(one.viewPicture)) {
				ImageLoader.getInstance().displayImage(one.viewPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			} else if (one.showPicture != null) {
				ImageLoader.getInstance().displayImage(one.showPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			}
			// The marker is set on every bind because a recycled cell may still show another
			// work's state.
			if (one.isSelected) {
				holder.selectpic.setVisibility(View.VISIBLE);
			} else {
				holder.selectpic.setVisibility(View.GONE);
			}
			holder.pic.setOnClickListener(new View.OnClickListener() {
				// 选择
				@Override
				public void onClick(View v) {
					// Toggles the flag, the marker and the worksId entry together, then hands the
					// full current map, not just this change, to the listener.
					if(one.isSelected) {
						one.isSelected = false;
					holder.selectpic.setVisibility(View.GONE);
					choosemap.remove(one.worksId);
					} else {
						one.isSelected = true;
						holder.selectpic.setVisibility(View.VISIBLE);
						choosemap.put(one.worksId, one.worksId);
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
		private TextView time;// 时间
		private CheckBox checkBox;
		private MyGridView gridview;
	}

	/**
	 * Stores the listener and returns it. Passing null stops callbacks, because the click handler
	 * checks for null.
	 */
	public ChooseListener setOnClickListener(ChooseListener l) {
		this.callBack = l;
		return callBack;
	}

}
