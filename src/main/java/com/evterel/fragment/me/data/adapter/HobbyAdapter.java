/*
 * Shows HobbyBean hobbies as text cells that the user can toggle on and off. The choice is stored
 * in the static PersonDataActivity.map, keyed by the hobby string with the same string as its
 * value, not in the views. getView reads that map to set each cell's selected state, so recycled
 * rows show the map rather than an old view state. A click removes a selected hobby, or adds one
 * only while the map holds fewer than three entries. IdentityAdapter writes to the same map, so
 * the three-entry cap counts whatever both adapters have put there.
 */
package com.evterel.fragment.me.data.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.data.bean.HobbyBean;

import java.util.List;

public class HobbyAdapter extends BaseAdapter {

	private List<HobbyBean> list;
	private Activity mActivity=null;
	private int count=0;
	private int selected;//选中的项


	public HobbyAdapter(List<HobbyBean> list, Activity activity){
		this.list = list;
		mActivity=activity;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));	
	}

	public void setSelected(int position) {
		selected = position;

		notifyDataSetChanged(); //需要主动调用getView刷新界面
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,R.layout.upload_hobby_item,null);
			holder.tv_xihao=(TextView)convertView.findViewById(R.id.tv_xihao);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HobbyBean bean=list.get(position);
		holder.tv_xihao.setText(bean.getHobby());
		
		// The selected state comes from the shared map, which clicks keep up to date.
		if (PersonDataActivity.map.containsKey(bean.getHobby())) {
			holder.tv_xihao.setSelected(true);
		}else{
			holder.tv_xihao.setSelected(false);
		}
		// A new listener is set on each bind so that it captures this row's holder and bean; a
		// recycled view therefore acts on the item it now shows.
		holder.tv_xihao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holder.tv_xihao.isSelected()) {
					holder.tv_xihao.setSelected(false);
					PersonDataActivity.map.remove(bean.getHobby());
				}else{
					// Example: with three entries already in the map, a fourth click shows the
					// toast and leaves the cell unselected, so the map stays at three.
					if (PersonDataActivity.map.size()<3) {
						holder.tv_xihao.setSelected(true);
						PersonDataActivity.map.put(bean.getHobby(), bean.getHobby());
					}else{
						Toast.makeText(mActivity, "最多只能选三个！", Toast.LENGTH_SHORT).show();
						holder.tv_xihao.setSelected(false);
					}
					
				}
				
			}
		});

		return convertView;
	}
	public static class ViewHolder {
		public TextView tv_xihao;
	}


}
