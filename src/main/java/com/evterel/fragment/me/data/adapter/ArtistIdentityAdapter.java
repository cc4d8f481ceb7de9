/*
 * Shows each ArtistIdentityBean as one text cell with its painting name, and recycles rows through
 * a ViewHolder stored as the row's tag. The highlight of a cell comes only from the bean's
 * isChangeBg flag, read again every time getView runs. A caller changes those flags and then calls
 * setSelected, whose notifyDataSetChanged makes the list rebind every visible row with the new
 * flags.
 */
package com.evterel.fragment.me.data.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.fragment.me.data.bean.ArtistIdentityBean;

import java.util.List;

public class ArtistIdentityAdapter extends BaseAdapter {

	private List<ArtistIdentityBean> list;
	private Activity mActivity=null;
	private int selected;//选中的项

	public ArtistIdentityAdapter(List<ArtistIdentityBean> list, Activity activity){
		this.list = list;
		mActivity=activity;
		// Sets up the shared ImageLoader singleton with a default configuration built from this
		// activity.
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
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view; the holder kept in the tag
		// means findViewById runs once per row, not on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,R.layout.upload_pic_item,null);
			holder.tv_huaniao=(TextView)convertView.findViewById(R.id.tv_huaniao);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_huaniao.setText(list.get(position).getPaintingName());//设置画作名称

		// The flag is applied on both branches so a recycled row never keeps the highlight of the
		// item it showed before; the last row and the other rows get the same selected drawable.
		boolean select=list.get(position).isChangeBg();//判断item有没有改变过背景色
		if (select) {
			if (position==list.size()-1) {
				holder.tv_huaniao.setBackgroundResource(R.drawable.bg_me_workmenu_select);
				holder.tv_huaniao.setSelected(true);

			}else {
				holder.tv_huaniao.setBackgroundResource(R.drawable.bg_me_workmenu_select);
				holder.tv_huaniao.setSelected(true);

			}
		}else {

			holder.tv_huaniao.setBackgroundResource(R.drawable.bg_me_ys_renzheng_normal);
			holder.tv_huaniao.setSelected(false);

		}

		return convertView;
	}
	public static class ViewHolder {
		private TextView tv_huaniao;
	}


}
