/*
 * Binds a list of JavaBean pictures to the drag-sort grid and supplies the reorder step that
 * DragGridView calls during a drag. Each cell shows the picture loaded by Glide, a one-based
 * number taken from num, and a cover label when isSelected is set. Both delete icons are always
 * hidden. reOrder moves one entry and refreshes the grid.
 */
package com.evterel.fragment.me.myhuace.dragview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.tyjcustom.R;

import java.util.ArrayList;

/**
 * 演示用拖动九宫格的适配器（与DragAdapter同一行布局）
 */
public class MyAdapter extends BaseAdapter implements DragAdapterInterface {
	private Context context;
	public ArrayList<JavaBean> datas = new ArrayList<JavaBean>();

	public MyAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(ArrayList<JavaBean> datas) {
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// don't reach the grid. This method does not notify the grid of the new data.
		this.datas.clear();
		this.datas.addAll(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drag_view, null);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.sort = (TextView) convertView.findViewById(R.id.tv_sort);
			holder.container = convertView.findViewById(R.id.item_container);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.deleteImg.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);
		JavaBean bean = datas.get(position);
		if (bean.path != null) {
			// The image is loaded at 200×200 and center-cropped. dontAnimate turns off Glide's
			// transition, so the redraws after each reorder don't fade.
			Glide.with(context).load(bean.path).override(200, 200).centerCrop().dontAnimate().into(holder.iconImg);
		}
		// num is zero-based, so 0 shows as 1. reOrder doesn't change num, so each number stays
		// with its picture rather than with its cell.
		holder.sort.setText((bean.num + 1) + "");
		holder.container.setBackgroundColor(Color.WHITE);
		if (bean.isSelected) {
			holder.nameTv.setVisibility(View.VISIBLE);
			holder.nameTv.setText("封面 ");
		} else {
			holder.nameTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void reOrder(int start, int end) {
		// Removing and then inserting shifts the items in between: with A B C D, moving 0 to 2
		// gives B C A D. An end index past the list is ignored.
		if (end < datas.size()) {
			JavaBean obj = datas.remove(start);
			datas.add(end, obj);
			notifyDataSetChanged();
		}
	}

	static class Holder {
		ImageView deleteImg, delete, iconImg;
		TextView nameTv, sort;
		View container;
	}
}
