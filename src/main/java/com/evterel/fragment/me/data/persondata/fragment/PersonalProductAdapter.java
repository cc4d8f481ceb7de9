/*
 * Binds a list of work records to list rows and opens a detail screen when a row is tapped. Each
 * row is inflated once and its four views are kept in a ViewHolder stored as the row's tag, so
 * recycled rows skip the view lookups. The list is held by reference, so the caller can append to
 * it and call notifyDataSetChanged without building a new adapter. Each row shows name,
 * description and a size string, and its image is loaded asynchronously through the shared
 * ImageLoader.
 */
package com.evterel.fragment.me.data.persondata.fragment;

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
import com.evterel.fragment.me.data.persondata.activity.PersonalProductDetailActivity;

import java.util.ArrayList;

public class PersonalProductAdapter extends BaseAdapter {
    private Context               context;                 // 上下文对象
    /**
     * The empty initial list is always replaced by the constructor argument.
     */
    private ArrayList<PersonalProductsEntity.Data.Work> alllist   = new ArrayList<PersonalProductsEntity.Data.Work>();       // 总集合
    private DisplayImageOptions   displayImageOptions;    

    
    public PersonalProductAdapter(Context context, ArrayList<PersonalProductsEntity.Data.Work> alllist) {
        super();
        this.context = context;
        this.alllist = alllist;
     
    }

    

    @Override
    public int getCount() {
        // Row count follows the held list, so items the caller appends show up after a notify.
        return alllist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across reordering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	  ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag. Only a fresh row is inflated
		// and searched.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_me_personalproduct, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_toppic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);

			// The reuse branch above reads this tag back, so it must be set before the row is
			// first returned.
			convertView.setTag(viewHolder);
		}
    			
		// Rebuilt on every bind: memory and disk caching, RGB_565 bitmaps, and the same
		// placeholder for loading and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj).build();
		
		viewHolder.title.setText(alllist.get(position).worksName);
       
       viewHolder.desc.setText(alllist.get(position).textDescription);

		// Height comes before width, e.g. height 60 and width 40 give "60x40cm".
		viewHolder.size
				.setText(String.valueOf(alllist.get(position).height) + "x" + String.valueOf(alllist.get(position).width) + "cm");
		// With no picture path, no display call is made and the ImageView is left as it was.
		// Otherwise every "orgImg" in the path is replaced with "bigAbbrImg" before loading.
		if (alllist.get(position).viewPicture != null) {
						//显示大图
      
			ImageLoader.getInstance().displayImage(alllist.get(position).viewPicture.replace("orgImg", "bigAbbrImg"), viewHolder.pic,
					options);

		}
		
		// A new listener is set on every bind, so a recycled row opens the item at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(context, PersonalProductDetailActivity.class);
					// The id and sizes travel as strings, and viewPicture is passed without the
					// path replacement used for the row image.
					intent.putExtra("biogWorksId", String.valueOf(alllist.get(position).biogWorksId));
					intent.putExtra("worksName", alllist.get(position).worksName);
					intent.putExtra("viewPicture", alllist.get(position).viewPicture);
					intent.putExtra("textDescription", alllist.get(position).textDescription);
					intent.putExtra("width", String.valueOf(alllist.get(position).width));
					intent.putExtra("height", String.valueOf(alllist.get(position).height));

			       context.startActivity(intent);
						
					
			}
		});
		
        return convertView;
    }

	/**
	 * Caches one row's four child views.
	 */
	public static class ViewHolder {
		
		private ImageView pic;
		private TextView title;
		private TextView size;
		private TextView desc;
	}
    	

}
