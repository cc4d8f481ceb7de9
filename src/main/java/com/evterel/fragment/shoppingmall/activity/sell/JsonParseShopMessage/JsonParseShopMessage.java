package com.evterel.fragment.shoppingmall.activity.sell.JsonParseShopMessage;

import com.evterel.fragment.shoppingmall.activity.sell.bean.ShopAccountMessBean;
import com.evterel.utils.URLTOServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JsonParseShopMessage {

	private static ArrayList<ShopAccountMessBean> shopAccount;

	public static ArrayList<ShopAccountMessBean> parseShopData(String msg) {
		shopAccount = new ArrayList<>();
		try {
			for (int i = 0; i < 6; i++) {
				ShopAccountMessBean shopAccountMessage = new ShopAccountMessBean();
				shopAccountMessage.setMessageState("1");
				shopAccountMessage.setMessageContent("售出的藏品已确认收货，货款已到账！感谢您对示例商城的支持！");
				shopAccountMessage.setMessageType("到货付款到账了");
				shopAccountMessage.setMessageImg(URLTOServer.HEADER + "/20130424/10679686_093946442141_2.jpg");
				shopAccountMessage.setOrderTime("2016-09-02");
				shopAccountMessage.setTime("2016-09-12  10:50");
				shopAccount.add(shopAccountMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shopAccount;
	}

	public static String getDateToString(long milSecond) {
		Date date = new Date(milSecond);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
