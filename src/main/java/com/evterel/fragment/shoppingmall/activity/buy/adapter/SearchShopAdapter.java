/*
 * Adapts a list of strings to a list view, one row per string, shown in the history_content text
 * of a mall_search_history_item row. The constructor keeps a reference to the caller's list, so
 * later changes to it show once the view refreshes.
 */
package com.evterel.fragment.shoppingmall.activity.buy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;

import java.util.List;

/**
 * 搜索历史记录, 每行一个关键字
 */
public class SearchShopAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SearchShopAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		// Only a null view is inflated. The text is set on every call, so a reused row never keeps
		// an older keyword.
		if (view == null) {
			view = View.inflate(context, R.layout.mall_search_history_item, null);
		}
		TextView history_content = (TextView) view.findViewById(R.id.history_content);
		history_content.setText(list.get(position));
		return view;
	}
}
