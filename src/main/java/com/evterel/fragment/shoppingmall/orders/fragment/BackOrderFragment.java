/*
 * Inflates its layout and sets the title view to the fixed return-orders label; it loads no data.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.tyjcustom.R;

public class BackOrderFragment extends OrdeBaserFragment 
{

	@Override
	public View initView() 
	{
		View view = View.inflate(mActivity, R.layout.fragment_shopping_back_order, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText("退货订单");
		return view;
	}

}
