/*
 * Adapter for an album list. Each row inflates item_me_huacelist and keeps references to its cover
 * image, photo count, name, detail text, and its top-info, delete and share areas in a ViewHolder
 * stored as the row's tag. The row count comes from the list passed to the constructor. The
 * adapter keeps that list itself rather than a copy, so changes the caller makes to it appear
 * after notifyDataSetChanged.
 */
package com.evterel.fragment.me.myhuace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.me.myalbums.entity.OneAlbumEntity;

import java.util.ArrayList;

public class MyPictureStoreAdapter extends BaseAdapter {
	private ArrayList<OneAlbumEntity.Data> alllist = new ArrayList<OneAlbumEntity.Data>();
	private Context context;
    public MyPictureStoreAdapter(Context context,ArrayList<OneAlbumEntity.Data> list) {
		super();
		this.context = context;
		// Replaces the empty default list with the caller's list; passing null makes getCount
		// throw.
		this.alllist = list;
	}
	@Override
	public int getCount() {
		return alllist.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its holder; only new rows are inflated and looked up.
		if(view!=null){
        	holder = (ViewHolder) view.getTag();
		}else{
			view = View.inflate(context, R.layout.item_me_huacelist,null);
			holder = new ViewHolder();
			
			holder.pic = (ImageView) view.findViewById(R.id.iv_coverpic);
			holder.picCounts = (TextView) view.findViewById(R.id.tv_count);
			holder.huaceName = (TextView) view.findViewById(R.id.tv_name);
			holder.huaceDetail = (TextView) view.findViewById(R.id.tv_detail);
			holder.rl_topinfo= (RelativeLayout) view.findViewById(R.id.rl_topinfo);
			holder.rl_delete= (RelativeLayout) view.findViewById(R.id.rl_delete);
			holder.rl_share= (RelativeLayout) view.findViewById(R.id.rl_share);
			view.setTag(holder);	
		
		}
			// Universal Image Loader options: caching in memory and on disk, RGB_565 decoding at
			// two bytes per pixel, and a placeholder shown while loading and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
			.cacheInMemory(true)  
			.cacheOnDisk(true)  
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.showImageOnLoading(R.drawable.load_new_tyj)//设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.load_new_tyj)//设置图片加载或解码过程中发生错误显示的图片  
			.build();
        return view;    
        
	}
	
	  /**
     * 用于优化界面显示的类
     *
     */
    public static class ViewHolder{
    	private ImageView pic;
    	private TextView huaceName;
    	private TextView picCounts;
    	private TextView huaceDetail;
    	private RelativeLayout rl_topinfo;
    	private RelativeLayout rl_delete;
    	private RelativeLayout rl_share;   
    }  
}
