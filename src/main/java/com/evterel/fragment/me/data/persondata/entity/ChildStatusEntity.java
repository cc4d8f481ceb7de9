package com.evterel.fragment.me.data.persondata.entity;

/**
 * 荣誉列表的一行：荣誉内容
 */
public class ChildStatusEntity {
	private String completeTime;
	private boolean isfinished;

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public boolean isIsfinished() {
		return isfinished;
	}

	public void setIsfinished(boolean isfinished) {
		this.isfinished = isfinished;
	}
}
