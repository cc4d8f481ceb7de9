/*
 * Binds ShopAccountMessBean messages to mall_shop_account_message_item rows showing the time,
 * type, content, order time, read state and an image loaded through the shared ImageLoader. A
 * ViewHolder stored as each row's tag caches the row's six views, so findViewById runs only when a
 * row is first inflated.
 */
package com.evterel.fragment.shoppingmall.activity.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.activity.sell.bean.ShopAccountMessBean;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 店铺账户消息列表
 */
public class ShopAccountMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopAccountMessBean> list;

	public ShopAccountMessageAdapter(Context context, ArrayList<ShopAccountMessBean> list) {
		this.context = context;
		this.list = list;
		// Runs once per adapter, in the constructor, before any getView call reaches displayImage.
		ImageLoaderUtils.initBigImageLoader(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mall_shop_account_message_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			// The else branch relies on every reused row having been tagged here. A convertView
			// without this holder would make the cast or field access fail.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopAccountMessBean bean = list.get(position);
		holder.tv_time.setText(bean.getTime());
		holder.tv_type.setText(bean.getMessageType());
		holder.tv_content.setText(bean.getMessageContent());
		// String concatenation turns a null orderTime into the text null, so the row then reads
		// 下单时间：null.
		holder.tv_order_time.setText("下单时间：" + bean.getOrderTime());
		// Only "1" counts as read. A null or any other value shows 未读.
		holder.tv_state.setText("1".equals(bean.getMessageState()) ? "已读" : "未读");
		ImageLoader.getInstance().displayImage(bean.getMessageImg(), holder.iv_img, ImageLoaderUtils.getDisplayOptions3());
		return convertView;
	}

	/**
	 * Holds the six views of one row. One instance is created per inflated row and reused with it.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_type;
		TextView tv_content;
		ImageView iv_img;
		TextView tv_order_time;
		TextView tv_state;
	}
}
