package com.evterel.fragment.me.data.persondata.entity;

import java.util.List;

/**
 * 荣誉列表的一组：年份（无年份时为荣誉内容）及其下的荣誉
 */
public class GroupStatusEntity {
	private String groupName;
	private List<ChildStatusEntity> childList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<ChildStatusEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<ChildStatusEntity> childList) {
		this.childList = childList;
	}
}
