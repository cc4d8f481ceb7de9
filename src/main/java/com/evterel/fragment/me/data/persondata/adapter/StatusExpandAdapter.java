package com.evterel.fragment.me.data.persondata.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.data.persondata.entity.ChildStatusEntity;
import com.evterel.fragment.me.data.persondata.entity.GroupStatusEntity;

import java.util.List;

/**
 * 荣誉列表：组为年份，子项为该年的荣誉内容
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	private List<GroupStatusEntity> groupList;

	public StatusExpandAdapter(Activity activity, List<GroupStatusEntity> groupList) {
		mActivity = activity;
		this.groupList = groupList;
	}

	/** 换成新的数据 */
	public void updata(List<GroupStatusEntity> groupList) {
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChildStatusEntity> children = groupList.get(groupPosition).getChildList();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_status_group, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_group_name);
		tv.setText(groupList.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_status_child, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_child_content);
		tv.setText(groupList.get(groupPosition).getChildList().get(childPosition).getCompleteTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
