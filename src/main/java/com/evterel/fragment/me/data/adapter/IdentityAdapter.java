/*
 * Shows IdentityBean identities as text cells that the user can toggle, using the hobby row layout
 * and the same ids. The selection lives in the static PersonDataActivity.map, keyed by the
 * identity string, which is also stored as the value. getView sets each cell's selected state from
 * that map, so recycled rows always match it. A click removes a selected identity, or adds one
 * only while the map has fewer than three entries, and shows a toast otherwise. HobbyAdapter uses
 * the same map, so entries from both adapters count toward the one cap.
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
import com.evterel.fragment.me.data.bean.IdentityBean;

import java.util.List;

public class IdentityAdapter extends BaseAdapter {

	private List<IdentityBean> list;
	private Activity mActivity=null;
	private int count=0;
	private int selected;//选中的项


	public IdentityAdapter(List<IdentityBean> list, Activity activity){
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
		final IdentityBean bean=list.get(position);
		holder.tv_xihao.setText(bean.getIdentity());
		
		// The selected state comes from the shared map, which clicks keep up to date.
		if (PersonDataActivity.map.containsKey(bean.getIdentity())) {
			holder.tv_xihao.setSelected(true);
		}else{
			holder.tv_xihao.setSelected(false);
		}
		// The listener is replaced on each bind so the captured holder and bean always belong to
		// the item now shown in this view.
		holder.tv_xihao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holder.tv_xihao.isSelected()) {
					holder.tv_xihao.setSelected(false);
					PersonDataActivity.map.remove(bean.getIdentity());
				}else{
					// Example: if the map holds two hobbies and one identity, any further
					// selection is refused with the toast.
					if (PersonDataActivity.map.size()<3) {
						holder.tv_xihao.setSelected(true);
						PersonDataActivity.map.put(bean.getIdentity(), bean.getIdentity());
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
