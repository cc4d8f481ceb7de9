/*
 * Shows account records grouped under time labels: the outer list has one row per key of an
 * insertion-ordered map, and each row holds a grid of that key's records. For each row, getView
 * takes the key at the row's position, writes it to the label and hands that key's records to a
 * new inner GridAdapter. GridAdapter fills each cell with a formatted timestamp and an amount. It
 * shows the record's description only when MyWorkTimeUtils.hav is "a".
 */
package com.evterel.fragment.shoppingmall.activity.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.sell.bean.QueryAcctRecordBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 按时间分组显示流水记录
 *
 */
public class QueryAcctRecordAdapter extends BaseAdapter {
  private static final String TAG = "QueryAcctRecordAdapter";
	public final static int WEEKDAYS = 7;
	/**
	 * The constructor replaces this default with the caller's map, so the map's key order sets the
	 * row order.
	 */
	public Map<String, ArrayList<QueryAcctRecordBean.Data.Record>> allmap = new LinkedHashMap<String, ArrayList<QueryAcctRecordBean.Data.Record>>();
private Context context;
/**
 * Holds the group bound most recently; each getView call overwrites it.
 */
ArrayList<QueryAcctRecordBean.Data.Record> datas ;
private ArrayList<String> timelist = new ArrayList<String>();
	public QueryAcctRecordAdapter(Context context, LinkedHashMap<String, ArrayList<QueryAcctRecordBean.Data.Record>> map) {
super();
		this.context = context;
		allmap = map;
	}

	@Override
	public int getCount() {
		// One row per group key, not per record.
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
		if (convertView != null) {//判断是否要进行复用
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_query_acctrecord, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.gridview = (MyGridView) convertView.findViewById(R.id.gv_gridview);
			convertView.setTag(viewHolder);
		}
		// The key list is rebuilt from the map on every bind, so position p maps to the p-th key
		// in insertion order; with keys "A" then "B", position 1 shows "B".
		if (timelist != null) {
			timelist.clear();
		}
		//具体的解析数据，填充给控件
		Set<String> times = allmap.keySet();
		for (String time : times) {
			timelist.add(time);
		}
		//开始设置
		viewHolder.time.setText(timelist.get(position));
		datas = allmap.get(timelist.get(position));
		// A new grid adapter is made on every bind; a key mapped to null would make its getCount
		// throw.
		QueryAcctRecordAdapter.GridAdapter adapter = new QueryAcctRecordAdapter.GridAdapter(datas);
		viewHolder.gridview.setAdapter(adapter);
		return convertView;
	}

	public static class ViewHolder {
		private TextView time;
		private MyGridView gridview;
	}
	public static class Holder {
		private TextView rq;
		private  TextView ms;
		private  TextView je;
	}
	/**
	 * Inner rather than static, so it can inflate cells with the outer adapter's context.
	 */
	class GridAdapter extends BaseAdapter {
		public  ArrayList<QueryAcctRecordBean.Data.Record> listpics;
		public GridAdapter(ArrayList<QueryAcctRecordBean.Data.Record> listpic) {
			super();
			this.listpics = listpic;
		}
		@Override
		public int getCount() {//返回条目数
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
		public View getView(int position, View convertView, ViewGroup
				parent) {
			QueryAcctRecordAdapter.Holder holder;
			if(convertView != null){//复用判断
				holder = (QueryAcctRecordAdapter.Holder) convertView.getTag();
			}else{//正常的处理流程
				convertView = View.inflate(context, R.layout.item_query_acctrecord_des, null);
				holder = new QueryAcctRecordAdapter.Holder();
				holder.rq = (TextView) convertView.findViewById(R.id.yr);
				holder.je = (TextView) convertView.findViewById(R.id.je);
				holder.ms = (TextView) convertView.findViewById(R.id.ms);
				convertView.setTag(holder);
			}
			// Cells without a timestamp skip the date text, so a reused cell keeps the date it
			// showed before.
			if (null != listpics.get(position).time.time && !"".equals(listpics.get(position).time.time)){
				// The timestamp string is parsed as a long, so a non-numeric value throws
				// NumberFormatException.
				String yueri = MyWorkTimeUtils.GetTimeBillTime( Long.parseLong(String.valueOf(listpics.get(position).time.time)));
				String shijian = MyWorkTimeUtils.GetTimeBillTimeAnd( Long.parseLong(String.valueOf(listpics.get(position).time.time)));
				holder.rq.setText(yueri + "\n" + shijian);
			}
			holder. je.setText(listpics.get(position).sumAmount);
			// Any other value hides the description view instead of filling it.
			if (MyWorkTimeUtils.hav.equals("a")){
				holder.ms.setText(listpics.get(position).profile);
			} else {
				holder.ms.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
