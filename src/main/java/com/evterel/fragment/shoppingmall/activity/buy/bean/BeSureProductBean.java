/*
 * A serializable holder for one product's image, name, class and price, all kept as strings with
 * plain getters and setters. Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.evterel.fragment.shoppingmall.activity.buy.bean;

import java.io.Serializable;

public class BeSureProductBean implements Serializable{

	private String productImg;//商品图片
	private String productName;//商品名字
	private String fClass;//商品分类
	/**
	 * The price is a string, so any number formatting or arithmetic is left to the caller.
	 */
	private String price;//商品价格

	public String getProductImg() {
		return productImg;
	}
	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getfClass() {
		return fClass;
	}
	public void setfClass(String fClass) {
		this.fClass = fClass;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
