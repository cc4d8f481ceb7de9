/*
 * Turns a JSON text whose top-level "data" array holds trade entries into a list of
 * TradeSelectBean, copying payPurpose, payTime and totalPay from each element as strings.
 */
package com.evterel.fragment.me.account.selecttrade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseTradeRecode {
	private static ArrayList<TradeSelectBean> rechargeRecordB;

	public static ArrayList<TradeSelectBean> parseShopData(String content) {
		rechargeRecordB = new ArrayList<TradeSelectBean>();

		try {
			JSONObject myJsonObject = new JSONObject(content);

			JSONArray myJsonArray = myJsonObject.getJSONArray("data");
			for (int i = 0; i < myJsonArray.length(); i++) {
				TradeSelectBean rechargeRecord = new TradeSelectBean();
				JSONObject jsonObject = myJsonArray.getJSONObject(i);
				rechargeRecord.setPayPurpose(jsonObject
						.getString("payPurpose"));
				rechargeRecord
						.setPayTime(jsonObject.getString("payTime"));
				rechargeRecord
						.setTotalPay(jsonObject.getString("totalPay"));
				rechargeRecordB.add(rechargeRecord);
			}
		} catch (Exception e) {
			// Any failure ends the loop here, whether from bad JSON, a missing "data" array or a
			// missing key. The list still holds every element parsed before the failing one.
			e.printStackTrace();
		}
		return rechargeRecordB;
	}
}
