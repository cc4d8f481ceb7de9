/*
 * Holds one work being chosen from the works library: its id, two picture paths and a selection
 * flag. The flag is both a public field and a getter/setter pair, and the constructor leaves it
 * false.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;

/**
 * 选择作品库的作品时使用
 */
public class OneWorkEntity implements Serializable{
	 public String worksId;
	 public boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	
	public String showPicture;
	public String viewPicture;
	public String getWorksId() {
		return worksId;
	}
	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}
	

	public String getShowPicture() {
		return showPicture;
	}
	public void setShowPicture(String showPicture) {
		this.showPicture = showPicture;
	}
	public String getViewPicture() {
		return viewPicture;
	}
	public void setViewPicture(String viewPicture) {
		this.viewPicture = viewPicture;
	}
	
	/**
	 * The parameter order is worksId, viewPicture, showPicture, which is not the order the fields
	 * are declared in, so callers must pass the view path second.
	 */
	public OneWorkEntity(String worksId, String viewPicture, String showPicture) {
		super();
		this.worksId = worksId;
		this.viewPicture = viewPicture;
		this.showPicture = showPicture;
	}
}
