/*
 * Feeds a ListView one row per string of the given history array, each row showing its string in
 * the tv_history view of item_search_history. A null array counts as empty, and positions index
 * the array directly.
 */
package com.evterel.fragment.attention.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;

/**
 * 搜索历史列表: 每行一条历史记录
 */
public class MyArrayAdapter extends BaseAdapter {

	private String[] mHistory;
	private Activity mActivity;

	public MyArrayAdapter(String[] history, Activity activity) {
		super();
		this.mHistory = history;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so the list shows nothing instead of failing.
		return mHistory == null ? 0 : mHistory.length;
	}

	@Override
	public Object getItem(int position) {
		return mHistory[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_search_history, null);
		}
		TextView tv_history = (TextView) convertView.findViewById(R.id.tv_history);
		tv_history.setText(mHistory[position]);
		return convertView;
	}
}
