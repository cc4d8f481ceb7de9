/*
 * Mutable holder for one art album and one of its pictures: setters fill it and getters hand the
 * values back, with no checks or logic in between. All counts, sizes and states are kept as
 * Strings, so callers must parse them before doing arithmetic or comparing them. Every field
 * starts null, and the selection flag starts false.
 */
package com.evterel.fragment.find.Entity;

import java.util.List;

public class ArtAlbum {

	/**
	 * Public, and also wrapped by isSelected/setSelected; both paths read and write this one
	 * field, so a direct write is seen by the getter.
	 */
	public boolean isSelected;
	private String artAlbumName;
	private String artAlbumId;
	private String artAlbumPicId;
	private String artAlbumPicShowPath;
	private String artAlbumPicPath;
	private String worksId;	
	private String picCollNumber; // 画集藏数
	private String lookNumber; //浏览数
	private String picCollState; // 画册收藏状态 0为未收藏 ，1已收藏
	private String artAlbumDes;
	private String artAlbumCoverPath;
	private List<String>  artAlbumSign;
	private String picName;
    /**
     * Width and height arrive as text: Integer.parseInt("800") gives 800, while an empty or
     * non-numeric value throws NumberFormatException.
     */
    private String picW;
    private String picH;
    private String picInfo;
	private String artSeeNum;
	private String artCollNum;
	private String artCollState;
    private String showFlag;
    private String picturePage;
    private String authorId;
    private String focusNum;
    private String foucsState; //0,没关注,1关注
   
    
    
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFocusNum() {
		return focusNum;
	}
	public void setFocusNum(String focusNum) {
		this.focusNum = focusNum;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public String getPicturePage() {
		return picturePage;
	}
	public void setPicturePage(String picturePage) {
		this.picturePage = picturePage;
	}
	public String getShowFlag() {
		return showFlag;
	}
	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}
	/**
	 * Returns the same list instance the field holds, so a caller that modifies it also changes
	 * this object's list.
	 */
	public List<String> getArtAlbumSign() {
		return artAlbumSign;
	}
	/**
	 * Stores the caller's list reference without copying it, so later edits to that list show
	 * through getArtAlbumSign; null is kept as null.
	 */
	public void setArtAlbumSign(List<String> artAlbumSign) {
		this.artAlbumSign = artAlbumSign;
	}
	public String getArtAlbumDes() {
		return artAlbumDes;
	}
	public void setArtAlbumDes(String artAlbumDes) {
		this.artAlbumDes = artAlbumDes;
	}
	public String getArtAlbumCoverPath() {
		return artAlbumCoverPath;
	}
	public void setArtAlbumCoverPath(String artAlbumCoverPath) {
		this.artAlbumCoverPath = artAlbumCoverPath;
	}
	
	public String getArtAlbumName() {
		return artAlbumName;
	}
	public void setArtAlbumName(String artAlbumName) {
		this.artAlbumName = artAlbumName;
	}
	public String getArtSeeNum() {
		return artSeeNum;
	}
	public void setArtSeeNum(String artSeeNum) {
		this.artSeeNum = artSeeNum;
	}
	public String getArtCollNum() {
		return artCollNum;
	}
	public void setArtCollNum(String artCollNum) {
		this.artCollNum = artCollNum;
	}
	public String getArtAlbumId() {
		return artAlbumId;
	}
	public void setArtAlbumId(String artAlbumId) {
		this.artAlbumId = artAlbumId;
	}
	public String getArtAlbumPicId() {
		return artAlbumPicId;
	}
	public void setArtAlbumPicId(String artAlbumPicId) {
		this.artAlbumPicId = artAlbumPicId;
	}
	public String getArtAlbumPicShowPath() {
		return artAlbumPicShowPath;
	}
	public void setArtAlbumPicShowPath(String artAlbumPicShowPath) {
		this.artAlbumPicShowPath = artAlbumPicShowPath;
	}
	public String getArtAlbumPicPath() {
		return artAlbumPicPath;
	}
	public void setArtAlbumPicPath(String artAlbumPicPath) {
		this.artAlbumPicPath = artAlbumPicPath;
	}
	public String getWorksId() {
		return worksId;
	}
	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}
	public String getPicCollNumber() {
		return picCollNumber;
	}
	public void setPicCollNumber(String picCollNumber) {
		this.picCollNumber = picCollNumber;
	}
	/**
	 * Returns the count exactly as stored, e.g. "12". Recording one more view means parsing it,
	 * adding one to get 13, and passing "13" back to the setter.
	 */
	public String getLookNumber() {
		return lookNumber;
	}
	public void setLookNumber(String lookNumber) {
		this.lookNumber = lookNumber;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public String getPicW() {
		return picW;
	}
	public void setPicW(String picW) {
		this.picW = picW;
	}
	public String getPicH() {
		return picH;
	}
	public void setPicH(String picH) {
		this.picH = picH;
	}
	public String getPicInfo() {
		return picInfo;
	}
	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}
	/**
	 * Returns the raw state string. Check it with equals("1") rather than ==, because == on
	 * Strings compares identity, not content.
	 */
	public String getPicCollState() {
		return picCollState;
	}
	public void setPicCollState(String picCollState) {
		this.picCollState = picCollState;
	}
	
	

}
