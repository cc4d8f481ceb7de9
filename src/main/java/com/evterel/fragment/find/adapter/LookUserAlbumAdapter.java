/*
 * Shows a list of albums as one outer row that holds a grid of album tiles. The outer getView
 * inflates a single row with a MyGridView and gives it a new GridAdapter over the shared album
 * list. GridAdapter fills each tile with the album's cover thumbnail, title and page count.
 * Tapping a tile opens ShowPagerPicturesActivity for that album, after finishing any copy of that
 * screen already held by TyjActivityManager. The constructor also reads the user id, phone and
 * password from the "data" preferences.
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
import com.evterel.fragment.find.Entity.FindAlbumNewEntity;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;

import java.util.ArrayList;
import java.util.List;

public class LookUserAlbumAdapter extends BaseAdapter{
	private static final String TAG="ArtAlbumAdapter";
	private Handler handler;
	private SharedPreferences sharedata;
	private String data;
	private String temphone;
	private String password;
	private LayoutInflater layoutInflater;
	ArrayList<String> allString;
	private Context context;
	private int points;
	private String artAlbumIds;
	private String artAlbumIdss;
	private List<FindAlbumNewEntity.Data> allStr;
	
	/**
	 * Keeps a reference to the caller's list rather than copying it, so entries added to that list
	 * later appear the next time the grid is bound.
	 */
	public LookUserAlbumAdapter(Context context,List<FindAlbumNewEntity.Data> gridStr) {
		layoutInflater=LayoutInflater.from(context);
		this.context=context;
		this.allStr=gridStr;
		sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		data = sharedata.getString("server_current_userid", null);
		temphone = sharedata.getString("usertel", null);
		password = sharedata.getString("password", null);
	}
	
	/**
	 * Inner (non-static) so it can use the outer adapter's layoutInflater and context to inflate
	 * tiles and start activities.
	 */
	class GridAdapter extends BaseAdapter{
		private List<FindAlbumNewEntity.Data> all;

		public GridAdapter(List<FindAlbumNewEntity.Data> list) {
			all=list;
		}
		@Override
		public int getCount() {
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
			ViewHolder mViewHolder=null;
			if(convertView==null){
				convertView=layoutInflater.inflate(R.layout.lookuseralbum_grid_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.tvIndexItemValue=(TextView) convertView.findViewById(R.id.tvIndexItemValue);
				mViewHolder.ivIndexItemimg=(ImageView) convertView.findViewById(R.id.ivIndexItemimg);
				mViewHolder.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			// Rebuilt on every bind; RGB_565 uses two bytes per pixel instead of four, and the
			// same placeholder drawable is shown while loading and after a failed load.
			DisplayImageOptions options = new DisplayImageOptions.Builder()    
					.cacheInMemory(true).cacheOnDisk(true)    
			 		.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)    
					.showImageOnFail(R.drawable.load_new_tyj)    
					.build();    
			
			// Loads a variant of the cover by swapping a path segment, for example "/orgImg/a.jpg"
			// becomes "/samAbbrImg/a.jpg"; a path without "orgImg" is used unchanged.
			ImageLoader.getInstance().displayImage(all.get(position).coverPath.replace("orgImg", "samAbbrImg"),
					mViewHolder.ivIndexItemimg, options);
			mViewHolder.tv_browse.setText(all.get(position).title);
			mViewHolder.tvIndexItemValue.setText(all.get(position).picturePages);
			// The listener is set again on every bind, so a recycled view always opens the album
			// at its current position, which the closure captures as a final value.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes any open instance of the picture pager first, so only one instance
					// stays on the back stack.
					if (TyjActivityManager.activitys.containsKey("ShowPagerPicturesActivity")) {
						TyjActivityManager.getActivity("ShowPagerPicturesActivity").finish();
					}
					
					Intent intent = new Intent(context,ShowPagerPicturesActivity.class);
					intent.putExtra("albumId", all.get(position).albumId);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Always one row; all albums go into the single nested grid instead of separate list rows.
	 */
	@Override
	public int getCount() {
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
		Holder mHolder=null;
			if(convertView!=null){
				mHolder=(Holder) convertView.getTag();
			}else{
				convertView=View.inflate(context, R.layout.item_myalbum_grid, null);
				mHolder=new Holder();
				mHolder.gridview=(MyGridView) convertView.findViewById(R.id.gv_gridview);
				convertView.setTag(mHolder);
			}
			// A new GridAdapter is created on every call, so the grid is rebuilt from the current
			// contents of allStr each time the row is bound.
			GridAdapter gridAdapter=new GridAdapter(allStr);
			mHolder.gridview.setAdapter(gridAdapter);
		return convertView;
	}

	/**
	 * Caches the nested grid in the outer row's tag.
	 */
	public static class Holder{

		private MyGridView gridview;
	}
	
	/**
	 * Caches one tile's child views in its tag.
	 */
	public static class ViewHolder {
		TextView tvIndexItemValue;
		ImageView ivIndexItemimg;
		TextView tv_browse;
	}
}
