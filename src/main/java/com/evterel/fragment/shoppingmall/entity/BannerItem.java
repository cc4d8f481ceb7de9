package com.evterel.fragment.shoppingmall.entity;

/**
 * Banner项的封装
 *
 */
public class BannerItem {

	/** Banner项的标题 */
	public String title;
	
	/** Banner项的图片 */
	public String imgUrl;
	
	/** 相册ID */
	public String albumId;

}
