/*
 * Binds a list of WinningDataEntity items to rows that each show a year and a content text.
 * getView recycles rows: a new row is inflated and its two TextViews are looked up once, then kept
 * in a ViewHolder set as the row's tag, so a reused row reads them back from the tag instead of
 * searching again. The constructor also reads userPhone and password from the private "data"
 * preferences.
 */
package com.evterel.fragment.me.data.persondata.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.data.persondata.entity.WinningDataEntity;

import java.util.ArrayList;

public class WinningDataAdapter extends BaseAdapter {
	private static final String TAG = "WinningDataAdapter";
	private LayoutInflater layoutInflater;
	private Context context;
	private ArrayList<WinningDataEntity> allStr;// 数据
	private String userPhone;
	private String password;
	private String data;
	private int posi;
	private String temphone;
	private int prizeId;
	private SharedPreferences sharedata;

	public WinningDataAdapter(Context context, ArrayList<WinningDataEntity> allStr) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = allStr;
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	public int getCount() {
		return allStr.size();
	}

	@Override
	public Object getItem(int position) {
		return allStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, so it has no link to the entity's prizeId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 如果没有convertView，使用LayoutInflater去加载布局
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout params are not resolved against
			// the list here.
			convertView = layoutInflater.inflate(R.layout.item_win_data, null);
			viewHolder = new ViewHolder();
			viewHolder.year = (TextView) convertView.findViewById(R.id.year);
			viewHolder.winning = (TextView) convertView.findViewById(R.id.winning_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WinningDataEntity winEntity = allStr.get(position);
		
		// A year stored as the four-letter text "null" is shown blank rather than printed
		// literally.
		if(winEntity.getWinningYear().equals("null")){
			viewHolder.year.setText("");
		}else{
			viewHolder.year.setText(winEntity.getWinningYear());
		}
		viewHolder.winning.setText(winEntity.getWinningContent());
		return convertView;
	}

	/**
	 * 内部类，避免重复获取控件
	 * 
	 */
	public static class ViewHolder {
		private TextView year;
		private TextView winning;
	}


}
