/*
 * Shows the works library as a list of time groups, with each row holding a title and a grid of
 * that group's pictures. The outer adapter takes a LinkedHashMap from time label to works, and its
 * key order sets the row order. For each row, getView finds the label for the position and gives
 * that group's list to a new GridAdapter. GridAdapter loads each picture with ImageLoader and
 * handles taps in one of two ways, chosen by WorksLibraryActivity.intentSign: it either opens the
 * work's details or returns a chosen cover path to the caller.
 */
package com.evterel.fragment.me.myalbums.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.activity.DetailsOfTheWork;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.activity.WorksLibraryActivity;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 作品库列表适配器，按时间分组显示作品
 */
public class WorksLibraryAdapter extends BaseAdapter {
	private static final String TAG = "WorksLibraryAdapter";

	private Context context;
	/**
	 * Row order is the map's insertion order; the constructor replaces this empty map with the
	 * caller's map without copying it.
	 */
	public Map<String, ArrayList<LibraryWorkEntity.Data>> allmap = new LinkedHashMap<String, ArrayList<LibraryWorkEntity.Data>>();
	private ArrayList<String> timelist = new ArrayList<String>();;
	ArrayList<LibraryWorkEntity.Data> datas;

	public WorksLibraryAdapter(Context context,
			LinkedHashMap<String, ArrayList<LibraryWorkEntity.Data>> allmap) {
		super();
		this.context = context;
		this.allmap = allmap;
	}

	@Override
	public int getCount() {
		// There is one row per time key, so the row count is the number of groups, not the number
		// of works.
		return allmap.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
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

		// The key list is rebuilt on every bind so that a position can be turned into a key by
		// index, following the map's current iteration order; for keys A, B, C, position 1 gives
		// "B".
		if (timelist != null) {
			timelist.clear();
		}

		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		viewHolder.time.setText(timelist.get(position));

		datas = allmap.get(timelist.get(position));

		// A fresh grid adapter is made on every bind, so a recycled row always shows the group it
		// is now bound to.
		GridAdapter adapter = new GridAdapter(datas);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	public static class ViewHolder {
		private TextView time;
		private MyGridView gridview;
	}

	public static class Holder {
		private ImageView pic;
	}

	/**
	 * This is an inner, non-static class so that it can use the outer adapter's context to inflate
	 * views and start activities.
	 */
	class GridAdapter extends BaseAdapter {
		public ArrayList<LibraryWorkEntity.Data> listpics;

		public GridAdapter(ArrayList<LibraryWorkEntity.Data> listpic) {
			this.listpics = listpic;
		}

		@Override
		public int getCount() {
			return listpics.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			Holder holder;
			if (view != null) {
				holder = (Holder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.item_findauthor_pics,
						null);
				holder = new Holder();

				holder.pic = (ImageView) view.findViewById(R.id.iv_picone);
				view.setTag(holder);
			}

			// Pictures are cached in memory and on disk and decoded as RGB_565, and one
			// placeholder is shown both while loading and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)
					.showImageOnFail(R.drawable.load_new_tyj).build();
			// viewPicture is used when it is non-empty, otherwise showPicture; when viewPicture is
			// empty and showPicture is null, no image is requested.
			if (listpics.get(position).viewPicture == null
					|| "".equals(listpics.get(position).viewPicture)) {
				if (listpics.get(position).showPicture != null) {
					// Only the URL segment is swapped: ".../orgImg/a.jpg" is loaded as
					// ".../bigAbbrImg/a.jpg", and a URL without "orgImg" is loaded unchanged.
					ImageLoader.getInstance().displayImage(
							listpics.get(position).showPicture.replace("orgImg",
									"bigAbbrImg"), holder.pic, options);
				}
			} else {
				ImageLoader.getInstance().displayImage(
						listpics.get(position).viewPicture.replace("orgImg",
								"bigAbbrImg"), holder.pic, options);
			}

			holder.pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The mode is read from a static field at tap time: null or empty opens the
					// details screen, "1" picks a cover, and any other value does nothing.
					String sign = WorksLibraryActivity.intentSign;
					if (sign == null || "".equals(sign)) {
						Intent intent = new Intent(context,
								DetailsOfTheWork.class);
						intent.putExtra("worksId",
								listpics.get(position).worksId);
						context.startActivity(intent);
					} else if (sign.equals("1")) {
						// The result is set before finish, because a result set after finishing is
						// not delivered to the calling activity.
						TyjActivityManager.getActivity("WorksLibraryActivity")
								.setResult(Activity.RESULT_OK);

						SharedPreferences.Editor sharedata = context
								.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
						// The same preference order as for display is used here, but the stored
						// path keeps its original "orgImg" form.
						String viewPic = listpics.get(position).viewPicture;
						if (viewPic == null || "".equals(viewPic)) {
							sharedata.putString("worksCoverPath",
									listpics.get(position).showPicture);
							// commit writes synchronously, so the path is saved before the
							// activity is finished below.
							sharedata.commit();
						} else {
							sharedata.putString("worksCoverPath",
									listpics.get(position).viewPicture);
							sharedata.commit();
						}
						TyjActivityManager.getActivity("WorksLibraryActivity")
								.finish();
					}

				}
			});
			return view;
		}
	}
}
