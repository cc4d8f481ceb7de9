/*
 * Lets the user pick works from one flat list to move into an album. The outer adapter reports a
 * single row whose layout holds a grid backed by the whole list. Tapping a grid cell toggles the
 * work's isSelected flag and its marker, records the choice in choosemap and passes the map to the
 * ChooseListener set through setOnClickListener. The constructor clears every item's flag first,
 * so each new adapter starts with nothing chosen.
 */
package com.evterel.fragment.me.myalbums.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 移动作品至相册
 */
public class MoveToAlbumAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Keyed by the grid position as a string and valued by worksId. For example, tapping the
	 * fourth cell stores "3" mapped to that work's worksId.
	 */
	public Map<String, String> choosemap = new HashMap<String, String>();// 选择的数据
	private ArrayList<LibraryWorkEntity.Data> listitems = new ArrayList<LibraryWorkEntity.Data>();
	private ChooseListener callBack;// 返回选择的

	public MoveToAlbumAdapter(Context context,
			ArrayList<LibraryWorkEntity.Data> list) {
		super();
		this.context = context;
		this.listitems = list;
		if (choosemap != null) {
			choosemap.clear();
		}
		// Resets the flags on the caller's entity objects themselves, which clears any earlier
		// selection made on those same objects.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isSelected = false;
		}
	}

	@Override
	public int getCount() {
		// Always one row, because the entire list is shown inside that row's grid.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.act_me_chooseworkgrid, null);
			viewHolder = new ViewHolder();
			viewHolder.gridview = (MyGridView) convertView
					.findViewById(R.id.gv_gridview);
			convertView.setTag(viewHolder);
		}
		// Each bind wraps the same listitems reference, so the grid reflects the current contents
		// of the caller's list.
		GridAdapter adapter = new GridAdapter(listitems);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	class GridAdapter extends BaseAdapter {
		public ArrayList<LibraryWorkEntity.Data> items;

		public GridAdapter(ArrayList<LibraryWorkEntity.Data> list) {
			items = list;
		}

		public int getCount() {
			return items.size();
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
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_picone);
				holder.selectpic = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();// 构建完成
			final LibraryWorkEntity.Data one = items.get(position);
			// An empty or null viewPicture falls back to showPicture, if that is non-null.
			if (one.viewPicture != null && !"".equals(one.viewPicture)) {
				ImageLoader.getInstance().displayImage(one.viewPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			} else if (one.showPicture != null) {
				 ImageLoader.getInstance().displayImage(one.showPicture.replace("orgImg", "bigAbbrImg"), holder.pic,options);
			}
			// Redrawn from the flag on each bind because grid cells are recycled.
			if (one.isSelected) {
				holder.selectpic.setVisibility(View.VISIBLE);
			} else {
				holder.selectpic.setVisibility(View.INVISIBLE);
			}
			holder.pic.setOnClickListener(new View.OnClickListener() {
				// 选择
				@Override
				public void onClick(View v) {
					// Both branches use the cell's position string as the key. The listener gets
					// the whole map, and its values are the worksIds to act on.
					if (one.isSelected) {
						one.isSelected = false;
						holder.selectpic.setVisibility(View.GONE);
						choosemap.remove(String.valueOf(position));
					} else {
						one.isSelected = true;
						holder.selectpic.setVisibility(View.VISIBLE);
						choosemap.put(String.valueOf(position), one.worksId);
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
		private MyGridView gridview;
	}

	/**
	 * Stores the listener and returns it. A null listener means clicks only update local state.
	 */
	public ChooseListener setOnClickListener(ChooseListener l) {
		this.callBack = l;
		return callBack;
	}

}
