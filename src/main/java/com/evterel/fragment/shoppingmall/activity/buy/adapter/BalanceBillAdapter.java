/*
 * Shows bill records grouped by month, with one outer row for each key of a month-keyed map. Each
 * row holds a grid that the inner GridAdapter fills with that month's records. The outer getView
 * rebuilds timelist from the map's keys on every call and uses the position to pick the month, so
 * row order follows the map's iteration order. The current month's row is labelled by comparing
 * against currentDate(), and each record's weekday comes from DateToWeek.
 */
package com.evterel.fragment.shoppingmall.activity.buy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BalanceBillBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description 账单adapter，按月分组
 */
public class BalanceBillAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "WorksLibraryAdapter";
	private Context context;
	/**
	 * Holds the records of the month bound most recently by the outer getView; each call
	 * overwrites it before handing it to a new GridAdapter.
	 */
	ArrayList<BalanceBillBean.Data> datas;

	public BalanceBillAdapter(Context context, LinkedHashMap<String, ArrayList<BalanceBillBean.Data>> allmap) {
		this.context = context;
		this.allmap = allmap;
	}

	/**
	 * Field initializers run before the constructor body, so the map passed to the constructor
	 * replaces this empty default.
	 */
	public Map<String, ArrayList<BalanceBillBean.Data>> allmap = new LinkedHashMap<String, ArrayList<BalanceBillBean.Data>>();
	private ArrayList<String> timelist = new ArrayList<String>();

	@Override
	public int getCount() {
		return allmap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_balance_bill_list, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.gridview = (MyGridView) convertView.findViewById(R.id.gv_gridview);
			convertView.setTag(viewHolder);
		}

		// Rebuilding the key list here keeps timelist in step with allmap even if the map has
		// changed since the last row was drawn.
		if (timelist != null) {
			timelist.clear();
		}
		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		// Keys are expected in the same "yyyy年MM月" shape as currentDate(). A match shows 本月;
		// otherwise substring(5) drops the four year digits and 年, leaving for example "05月".
		if (timelist.get(position).equals(currentDate())) {
			viewHolder.time.setText("本月");
		} else {
			viewHolder.time.setText(timelist.get(position).substring(5, timelist.get(position).length()));
		}
		datas = allmap.get(timelist.get(position));
		// A fresh GridAdapter is set on every bind, so a recycled row's grid shows the month now
		// at this position.
		GridAdapter adapter = new GridAdapter(datas);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	public static class ViewHolder {
		private TextView time;
		private MyGridView gridview;
	}

	/**
	 * @Description 每一个gridview list的adapter
	 */
	class GridAdapter extends BaseAdapter {
		public ArrayList<BalanceBillBean.Data> listpics;

		public GridAdapter(ArrayList<BalanceBillBean.Data> listpic) {
			listpics = listpic;
		}

		@Override
		public int getCount() {
			return listpics.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_balance_bill_des, null);
				holder = new Holder();
				holder.xq = (TextView) convertView.findViewById(R.id.xq);
				holder.rq = (TextView) convertView.findViewById(R.id.yr);
				holder.je = (TextView) convertView.findViewById(R.id.je);
				holder.ms = (TextView) convertView.findViewById(R.id.ms);
				convertView.setTag(holder);
			}
			// The date and weekday views are filled only when the timestamp string is non-empty.
			// The string is parsed as a long, so a non-numeric value throws NumberFormatException.
			if (listpics.get(position).time.time != null && !"".equals(listpics.get(position).time.time)) {
				String yueri = MyWorkTimeUtils.GetTimeBillNum(Long.parseLong(String.valueOf(listpics.get(position).time.time)));
				holder.rq.setText(yueri);
				holder.xq.setText(DateToWeek(listpics.get(position).time.day));
			}
			String biaoji = "";
			// Type "1" puts + before the amount, "0" puts -, and any other type shows no sign; for
			// example, type "1" with amount 20 gives "+20".
			if (listpics.get(position).type.equals("1")) {
				biaoji = "+";
			} else if (listpics.get(position).type.equals("0")) {
				biaoji = "-";
			}
			holder.je.setText(biaoji + listpics.get(position).amount);
			holder.ms.setText(listpics.get(position).profile);
			return convertView;
		}
	}

	public static class Holder {
		private TextView xq;
		private TextView rq;
		private TextView je;
		private TextView ms;
	}

	/**
	 * 根据day判断是星期几
	 */
	public static String DateToWeek(String s) {
		// The day string is read as an index into WEEK, from 0 for 周日 to 6 for 周六. For example,
		// "3" gives 周三, while a value outside 0..6 throws ArrayIndexOutOfBoundsException.
		int index = Integer.valueOf(s);
		return WEEK[index];
	}

	/* 一周的天数 */
	public static final int WEEKDAYS = 7;
	/* 星期的字符串格式 */
	public static String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 返回格式: yyyy年MM月 如2017年05月
	 */
	public static String currentDate() {
		DateFormat df = new SimpleDateFormat("yyyy年MM月");
		return df.format(new Date());
	}
}
