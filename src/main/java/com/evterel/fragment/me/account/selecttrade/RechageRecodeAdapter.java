/*
 * Shows a list of RechargeRecordBean as rows with the shortened pay time, the total as text and an
 * icon chosen from the recharge way code. A row view is inflated only when the list view passes no
 * view to reuse. Its child views are then looked up once and kept in a Holder stored as the view's
 * tag, so later reuse skips findViewById.
 */
package com.evterel.fragment.me.account.selecttrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;

import java.util.List;

public class RechageRecodeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private Context context;
	private List<RechargeRecordBean> allStr;

	public RechageRecodeAdapter(Context context, List<RechargeRecordBean> list) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getView on it.
		return allStr == null ? 0 : allStr.size();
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
			view = View.inflate(context, R.layout.item_recharge_recode, null);
			holder = new Holder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.total_pay = (TextView) view.findViewById(R.id.total_pay);
			holder.way_of_pay = (ImageView) view.findViewById(R.id.way_of_pay);
			view.setTag(holder);
		}
		final RechargeRecordBean sh = allStr.get(position);
		// Keeps the first ten characters of the pay time. A pay time shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		holder.time.setText(sh.getPayTime().substring(0, 10));
		holder.total_pay.setText(sh.getTotalPay());
		// Only the codes "A" and "B" map to icons.
		if (sh.getWayOfRecharge().equals("A")) {
			holder.way_of_pay.setImageResource(R.mipmap.zhifubao_icon);
		} else if (sh.getWayOfRecharge().equals("B")) {
			holder.way_of_pay.setImageResource(R.mipmap.weixin_icon);
		}
		return view;
	}

	public class Holder {
		TextView time, total_pay;
		ImageView way_of_pay;
	}

}
