/*
 * Seeding helpers for the mall tests: each inserts one row into a Store table with fixed filler
 * values and returns the stored map. Tests read the generated ids from these maps, and they also
 * poll and edit the same maps directly, for example a goods' state, addTime or imagePath.
 */
package com.evterel.fragment.shoppingmall;

import com.evterel.AppTestBase;

import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Shops, goods and addresses the shop tests put into the stand-in server's store. */
public abstract class MallData extends AppTestBase {

	/** A shop of the user. */
	public static Map<String, Object> shop(Object userId, String name) {
		// availableAmount 120.5 is what the assets screen later shows as 120.50, and bondState "0"
		// is what the deposit screen shows as unpaid; bannerPath starts empty.
		return Store.insert("shops", "shopId", Store.newId(), "userId", userId, "shopName", name,
				"logoPath", StubServer.base + "/upload/logo.png", "shopAddress", "北京", "shopTel", "010-1234567",
				"bannerPath", "", "availableAmount", 120.5, "yuanBao", 30.0, "unPay", 10.0, "bondAmount", 0.0,
				"bondState", "0", "createTime", System.currentTimeMillis());
	}

	/** Goods of the shop in the given state ("1" on shelf). */
	public static Map<String, Object> goods(Map<String, Object> shop, String name, int price, String state) {
		// browserCount is price/10 with integer division, so 700 gives 70; addTime is now plus the
		// price, so goods of 3000 and 100 made together differ by about 2900 ms. usesScope joins
		// two scopes with *.
		return Store.insert("goods", "goodsId", Store.newId(), "shopId", shop.get("shopId"), "userId", shop.get("userId"),
				"worksId", "", "goodsName", name, "price", price, "fClass", "国画", "sClass", "山水", "wClass", "立轴",
				"size", "50*70", "imagePath", StubServer.base + "/upload/" + name + ".png", "goodsDes", name + "的介绍",
				"usesScope", "客厅*书房", "browserCount", price / 10, "state", state, "addTime", System.currentTimeMillis() + price);
	}

	/** An address of the user; state "2" is the default one. */
	public static Map<String, Object> address(Object userId, String person, String state) {
		return Store.insert("addresses", "receiveId", Store.newId(), "userId", userId, "receivePerson", person,
				"phone", "13912345678", "province", "北京市", "city", "北京市", "area", "朝阳区",
				"detailedAddress", "建国路1号", "postcode", "100000", "state", state);
	}
}
