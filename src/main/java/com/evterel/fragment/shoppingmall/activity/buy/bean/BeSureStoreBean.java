/*
 * Carries one store's summary as strings: name, logo, the count of all its goods and the final
 * price to pay. The goods themselves are kept as a list of untyped maps. It holds no logic of its
 * own, so any agreement between the count and the goods list is kept by whoever fills it.
 */
package com.evterel.fragment.shoppingmall.activity.buy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class BeSureStoreBean implements Serializable{

	private String storeName;//店铺名称
	private String storeLogo;//店铺Logo
	/**
	 * 店铺所有的商品个数
	 */
	private String storeProductCount;
	/**
	 * 最终要支付的价格
	 */
	private String storeProductCountPrice;
	/**
	 * 商品集合
	 */
	private ArrayList<Map<String, Object>> goodsList;
	
	/**
	 * Returns the same list instance that was set, so a caller that edits it changes this bean's
	 * contents.
	 */
	public ArrayList<Map<String, Object>> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(ArrayList<Map<String, Object>> goodsList) {
		this.goodsList = goodsList;
	}
	public String getStoreLogo() {
		return storeLogo;
	}
	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreProductCount() {
		return storeProductCount;
	}
	public void setStoreProductCount(String storeProductCount) {
		this.storeProductCount = storeProductCount;
	}
	public String getStoreProductCountPrice() {
		return storeProductCountPrice;
	}
	public void setStoreProductCountPrice(String storeProductCountPrice) {
		this.storeProductCountPrice = storeProductCountPrice;
	}
	
	@Override
	public String toString() {
		// goodsList is left out, so logged output shows only the four scalar fields.
		return "BeSureStoreBean{" +
				"storeLogo='" + storeLogo + '\'' +
				", storeName='" + storeName + '\'' +
				", storeProductCount='" + storeProductCount + '\'' +
				", storeProductCountPrice='" + storeProductCountPrice + '\'' +
				'}';
	}
}
