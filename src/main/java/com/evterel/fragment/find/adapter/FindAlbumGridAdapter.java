/*
 * Shows the newest-album grid by delegating count, items and row views to LookUserAlbumAdapter's
 * inner GridAdapter. Only getItemId is answered here, as the position.
 */
package com.evterel.fragment.find.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evterel.fragment.find.Entity.FindAlbumNewEntity;

import java.util.ArrayList;

/**
 * 发现-最新画册的网格: 与 LookUserAlbumAdapter 的网格相同(封面、标题、页数, 点击进入画册)
 */
public class FindAlbumGridAdapter extends BaseAdapter {
	private final BaseAdapter grid;

	public FindAlbumGridAdapter(Activity activity, ArrayList<FindAlbumNewEntity.Data> list) {
		// GridAdapter is an inner class, so a LookUserAlbumAdapter instance is built only to serve
		// as its enclosing instance.
		grid = new LookUserAlbumAdapter(activity, list).new GridAdapter(list);
	}

	@Override
	public int getCount() {
		return grid.getCount();
	}

	@Override
	public Object getItem(int position) {
		return grid.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return grid.getView(position, convertView, parent);
	}
}
