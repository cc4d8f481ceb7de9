/*
 * Turns a JSON text whose top-level "data" array holds recharge entries into a list of
 * RechargeRecordBean, copying wayOfRecharge, payTime and totalPay from each element as strings.
 */
package com.evterel.fragment.me.account.selecttrade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseRechargeRecord {
	private static ArrayList<RechargeRecordBean> rechargeRecordB;

	public static ArrayList<RechargeRecordBean> parseShopData(String content) {
		rechargeRecordB = new ArrayList<RechargeRecordBean>();

		try {
			JSONObject myJsonObject = new JSONObject(content);

			JSONArray myJsonArray = myJsonObject.getJSONArray("data");
			for (int i = 0; i < myJsonArray.length(); i++) {
				RechargeRecordBean rechargeRecord = new RechargeRecordBean();
				JSONObject jsonObject = myJsonArray.getJSONObject(i);
				rechargeRecord.setWayOfRecharge(jsonObject
						.getString("wayOfRecharge"));
				rechargeRecord
						.setPayTime(jsonObject.getString("payTime"));
				rechargeRecord
						.setTotalPay(jsonObject.getString("totalPay"));
				rechargeRecordB.add(rechargeRecord);
			}
		} catch (Exception e) {
			// Any failure ends the loop here: invalid JSON, a missing "data" array or a missing
			// key in one element. The entries added before that point are still returned, so a bad
			// third element yields a list of two.
			e.printStackTrace();
		}
		return rechargeRecordB;
	}
}
