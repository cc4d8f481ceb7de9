/*
 * Binds a list of address records to list rows and reuses row views through a Holder kept in each
 * row's tag, so each row's child views are looked up only once. Each row shows the person's name,
 * phone and address, and marks whether that record is the default address.
 */
package com.evterel.fragment.shoppingmall.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.activity.buy.bean.AddressManagement;

import java.util.List;

/**
 * 地址管理adapter
 *
 */
public class AddressManagementAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * getCount, getItem and getView all read this list directly, so positions index it exactly as
	 * the caller built it.
	 */
	private List<AddressManagement> allStr;

	public AddressManagementAdapter(Context context,
			List<AddressManagement> allStr) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = allStr;
	}

	@Override
	public int getCount() {
		return allStr.size();
	}

	@Override
	public Object getItem(int i) {
		return allStr.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, e.g. the row at position 3 has id 3.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		// A recycled row already carries its Holder as a tag, so only a new row is inflated and
		// has its views looked up.
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_address_management, null);
			holder = new Holder();
			holder.address_name = (TextView)view.findViewById(R.id.address_name);//用户名字
			holder.address_phone = (TextView)view.findViewById(R.id.address_phone);//用户电话
			holder.address_address = (TextView)view.findViewById(R.id.address_address);//用户地址
			holder.moren_text = (TextView)view.findViewById(R.id.moren_text);//默认地址or设为默认
			holder.moren_icon = (ImageView)view.findViewById(R.id.moren_icon);//默认图标
			view.setTag(holder);
		}
		AddressManagement bean = allStr.get(position);
		holder.address_name.setText(bean.getAddress_personname());
		holder.address_phone.setText(bean.getAddress_personphone());
		holder.address_address.setText(bean.getAddress_address());
		// Only the flag value "2" counts as default and shows the check icon; any other value
		// shows the empty icon and the set-as-default label. Both branches set icon and text, so a
		// recycled row never keeps the previous record's state. A null flag throws here.
		if(bean.getAddress_defalt().equals("2")){
			holder.moren_icon.setImageResource(R.mipmap.check);
			holder.moren_text.setText("默认地址");
		}else{			
			holder.moren_icon.setImageResource(R.mipmap.not_selected);
			holder.moren_text.setText("设为默认");
		}
		return view;
	}
	public class Holder{
		TextView address_name;//姓名
		TextView address_phone;//电话
		TextView address_address;//地址
		TextView moren_text;//默认地址
		ImageView moren_icon;//默认图标
	}
}
