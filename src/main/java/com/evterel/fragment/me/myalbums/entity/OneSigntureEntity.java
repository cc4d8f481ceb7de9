/*
 * Describes one work in an author's works library: id, year, name, three class levels, two flags,
 * size and two picture paths, all kept as private strings behind getters and setters. Only the
 * selection flag is a public boolean, and it starts false.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;

/**
 * 作者作品库的json实体类
 */
public class OneSigntureEntity implements Serializable {

    /**
     * The field is public and also has an accessor pair, so code may change it either directly or
     * through setSelected, and both paths reach the same value.
     */
    public boolean isSelected=false;
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private String worksId;
	private String worksYear;
	private String worksName;

	private String firstClass;
	private String secondClass;
	private String thirdClass;
	private String imageServerFlag;
	private String diskFlag;
	/**
	 * Width and height are strings, so any numeric use needs parsing by the caller.
	 */
	private String width;
	private String height;
	
	/**
	 * These are the same two picture fields that LibraryWorkEntity.Data keeps, with the same
	 * names.
	 */
	private String showPicture;
	private String viewPicture;
	
	
	public String getWorksId() {
		return worksId;
	}

	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}

	public String getWorksYear() {
		return worksYear;
	}

	public void setWorksYear(String worksYear) {
		this.worksYear = worksYear;
	}

	public String getWorksName() {
		return worksName;
	}

	public void setWorksName(String worksName) {
		this.worksName = worksName;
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

	public String getImageServerFlag() {
		return imageServerFlag;
	}

	public void setImageServerFlag(String imageServerFlag) {
		this.imageServerFlag = imageServerFlag;
	}

	public String getDiskFlag() {
		return diskFlag;
	}

	public void setDiskFlag(String diskFlag) {
		this.diskFlag = diskFlag;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	
	public String getFirstClass() {
		return firstClass;
	}

	public void setFirstClass(String firstClass) {
		this.firstClass = firstClass;
	}

	public String getSecondClass() {
		return secondClass;
	}

	public void setSecondClass(String secondClass) {
		this.secondClass = secondClass;
	}

	public String getThirdClass() {
		return thirdClass;
	}

	public void setThirdClass(String thirdClass) {
		this.thirdClass = thirdClass;
	}
}
