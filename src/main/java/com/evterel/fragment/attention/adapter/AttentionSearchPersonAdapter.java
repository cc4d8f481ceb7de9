/*
 * Binds user search results to rows with a round portrait, a nickname, the first identity, the
 * first hobby, a divider between those two, and a signature. The constructor initialises the
 * global image loader with its default configuration before any row is bound, because getView
 * displays portraits through it. Each bind first makes identity, hobby and divider visible and
 * then hides them as the item requires, so a recycled row starts from a known state.
 */
package com.evterel.fragment.attention.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.attention.bean.AttentionSearchPersonBean;

import java.util.ArrayList;
import java.util.List;

public class AttentionSearchPersonAdapter extends BaseAdapter {

	// 数据源
	private ArrayList<AttentionSearchPersonBean.Data.Users> mUsers;
	/**
	 * Used as the Context both for inflating rows and for the loader's default configuration.
	 */
	private Activity mActivity = null;

	public AttentionSearchPersonAdapter(ArrayList<AttentionSearchPersonBean.Data.Users> users, Activity activity) {
		// 初始化属性
		super();
		this.mUsers = users;
		mActivity = activity;
		//Universal Image Loader相关代码,初始化必须在使用前完成
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 减少view的初始化时间-->重用-->加载慢，不清晰，设置holder
	// convertView:旧的view，如果里面设置“数据”
	// 改造getview：同时把viewholder设置进去
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder:内存
		ViewHolder holder;
		// 1.获取holder
		if (convertView == null) {
			// 缓存池中没有
			// 2.对holder初始化
			holder = new ViewHolder();
			// 3.对convertView进行一次初始化
			convertView = View.inflate(mActivity, R.layout.search_find_person_item, null);
			// The holder is filled once per inflated row and reused on recycling through the view
			// tag.
			holder.iv_userIcon = (CircleImageView) convertView.findViewById(R.id.iv_userIcon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
			holder.tv_hobby = (TextView) convertView.findViewById(R.id.tv_hobby);
			holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.v_line = (View) convertView.findViewById(R.id.v_line);
			// 4、设置标记
			convertView.setTag(holder);
		} else {
			// 缓存池中存在
			holder = (ViewHolder) convertView.getTag();
		}

		// Portraits are cached in memory and on disk and decoded as RGB_565, and no loading or
		// failure image is set.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(mUsers.get(position).portrait, holder.iv_userIcon, options);

		// 昵称
		holder.tv_username.setText(mUsers.get(position).nickName);
		// Reset to VISIBLE on every bind because a recycled row may still have these views hidden
		// from its earlier item.
		holder.tv_identity.setVisibility(View.VISIBLE);
		holder.tv_hobby.setVisibility(View.VISIBLE);
		holder.v_line.setVisibility(View.VISIBLE);
		// 身份
		List list = mUsers.get(position).identity;
		// Only the first identity reaches the text view; for example, a list of "painter" and
		// "teacher" shows painter.
		if (list != null && list.size() > 0) {
			for (int i = 0;i<list.size();i++) {
				holder.tv_identity.setText((list.get(0).toString()));
				}
		}else if (list == null || list.toString() == "" || list.size() == 0) {
			// An absent or empty identity list hides both the identity and the divider.
			holder.tv_identity.setVisibility(View.GONE);
			holder.v_line.setVisibility(View.GONE);
		}

		// 兴趣爱好
		List list1 = mUsers.get(position).hobbies;
		// As with identity, the first hobby is shown and an absent or empty list hides the hobby
		// and the divider. The divider therefore remains only when both lists have entries.
		if (list1 != null && list1.size() > 0) {
			for (int i = 0; i < list1.size(); i++) {
				holder.tv_hobby.setText((list1.get(0).toString()));
			}
		} else if(list1 == null || list1.toString() == "" || list1.size() == 0) {
			holder.tv_hobby.setVisibility(View.GONE);
			holder.v_line.setVisibility(View.GONE);
		}

		// 个性签名
		String signature = mUsers.get(position).signature;
		if (signature != "") {
			holder.tv_signature.setText(signature);
		}

		return convertView;// 这个convertView有设置 标记 属性
	}


	/**
	 * Caches the six child views of one row.
	 */
	static public class ViewHolder {
		private CircleImageView iv_userIcon;
		private TextView tv_username;
		private TextView tv_identity;
		private TextView tv_hobby;
		private TextView tv_signature;
		private View v_line;
	}

}
