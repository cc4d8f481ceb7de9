/*
 * Shows a list of TradeSelectBean as rows with the shortened pay time, the total and the pay
 * purpose, all as text. Rows are reused: a view is inflated only when none is passed in. Its three
 * TextViews are then cached in a Holder set as the view's tag.
 */
package com.evterel.fragment.me.account.selecttrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;

import java.util.List;

public class TradeRecodeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private Context context;
	private List<TradeSelectBean> allStr;

	public TradeRecodeAdapter(Context context, List<TradeSelectBean> list) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = list;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return allStr.size();
	}

	@Override
	public Object getItem(int i) {
		return allStr.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_trade_recode, null);
			holder = new Holder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.total_pay = (TextView) view.findViewById(R.id.total_pay);
			holder.way_to = (TextView) view.findViewById(R.id.way_to);
			view.setTag(holder);
		}
		final TradeSelectBean sh = allStr.get(position);
		// Takes the first ten characters of the pay time. A shorter string throws
		// StringIndexOutOfBoundsException.
		holder.time.setText(sh.getPayTime().substring(0, 10));
		holder.total_pay.setText(sh.getTotalPay());
		holder.way_to.setText(sh.getPayPurpose());
		return view;
	}

	public class Holder {
		TextView time, total_pay, way_to;
	}

}
