/*
 * Turns a JSON reply whose "data" array holds message objects into a list of ShopAccountMessBean.
 * It copies four string fields and formats two nested millisecond timestamps as yyyy-MM-dd dates
 * through getDateToString.
 */
package com.evterel.fragment.shoppingmall.activity.sell.JsonParseShopMessage;

import com.evterel.fragment.shoppingmall.activity.sell.bean.ShopAccountMessBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseShopMessage {

	private static ArrayList<ShopAccountMessBean> shopAccount;

	public static ArrayList<ShopAccountMessBean> parseShopData(String msg) {
		// Each call makes a fresh list and also keeps it in the static field. The result is never
		// null. If parsing fails, the items read before the failure are still returned.
		shopAccount = new ArrayList<>();
		try {
			JSONArray data = new JSONObject(msg).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject one = data.getJSONObject(i);
				ShopAccountMessBean shopAccountMessage = new ShopAccountMessBean();
				shopAccountMessage.setMessageState(one.getString("messageState"));
				shopAccountMessage.setMessageContent(one.getString("messageContent"));
				shopAccountMessage.setMessageType(one.getString("messageType"));
				shopAccountMessage.setMessageImg(one.getString("messageImg"));
				// orderTime and time are nested objects whose "time" member holds epoch
				// milliseconds. The day is formatted in the device's default time zone.
				shopAccountMessage.setOrderTime(getDateToString(one.getJSONObject("orderTime").getLong("time")));
				shopAccountMessage.setTime(getDateToString(one.getJSONObject("time").getLong("time")));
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
