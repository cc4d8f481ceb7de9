/*
 * Holds the display data for one picture inside an album: the owner, the album, the picture's
 * paths, the work's name, description and size, and several counts, all as strings. Each field is
 * public and also has a getter and setter, and toString prints most of them for logging.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;

/**
 * 集合内图集的展示信息
 */
public class ShowPicturesEntity implements Serializable{

	public String userId;
	public String portrait;
	public String nickName;
	public String albumId;
	public String coverPath;
	/**
	 * Page and browse counts are strings here like every other field, so arithmetic on them needs
	 * parsing first.
	 */
	public String picturePages;
	public String browseCount;
	public String describe;
	public String pictureId;
	/**
	 * showPath and viewPath are the picture's two paths, kept separate from the album's coverPath.
	 */
	public String showPath;
	public String viewPath;
    public String worksName;
    public String textDescription;
    /**
     * Height and width are strings; getHeight and getWidth return them unparsed.
     */
    public String height;
    public String width;
	public String collectCount;// 作品征集数
	public String focusCount;// 关注数
	public String artcollectCount;// 征集数
    public String artbrowseCount;//浏览数
	
	public String getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
	public String getFocusCount() {
		return focusCount;
	}
	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}
	public String getArtcollectCount() {
		return artcollectCount;
	}
	public void setArtcollectCount(String artcollectCount) {
		this.artcollectCount = artcollectCount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPictureId() {
		return pictureId;
	}
	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getPicturePages() {
		return picturePages;
	}
	public void setPicturePages(String picturePages) {
		this.picturePages = picturePages;
	}
	public String getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getShowPath() {
		return showPath;
	}
	public void setShowPath(String showPath) {
		this.showPath = showPath;
	}
	public String getViewPath() {
		return viewPath;
	}
	public void setViewPath(String viewPath) {
		this.viewPath = viewPath;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getArtbrowseCount() {
		return artbrowseCount;
	}
	public void setArtbrowseCount(String artbrowseCount) {
		this.artbrowseCount = artbrowseCount;
	}
	public String getWorksName() {
		return worksName;
	}
	public void setWorksName(String worksName) {
		this.worksName = worksName;
	}
	public String getTextDescription() {
		return textDescription;
	}
	public void setTextDescription(String textDescription) {
		this.textDescription = textDescription;
	}
	/**
	 * Prints sixteen fields but leaves out collectCount, focusCount and artcollectCount, so two
	 * entities that differ only in those counts print the same text.
	 */
	@Override
	public String toString() {
		return "ShowPicturesEntity{" +
				"userId='" + userId + '\'' +
				", portrait='" + portrait + '\'' +
				", nickName='" + nickName + '\'' +
				", albumId='" + albumId + '\'' +
				", coverPath='" + coverPath + '\'' +
				", picturePages='" + picturePages + '\'' +
				", browseCount='" + browseCount + '\'' +
				", describe='" + describe + '\'' +
				", pictureId='" + pictureId + '\'' +
				", showPath='" + showPath + '\'' +
				", viewPath='" + viewPath + '\'' +
				", worksName='" + worksName + '\'' +
				", textDescription='" + textDescription + '\'' +
				", height='" + height + '\'' +
				", width='" + width + '\'' +
				", artbrowseCount='" + artbrowseCount + '\'' +
				'}';
	}
}
