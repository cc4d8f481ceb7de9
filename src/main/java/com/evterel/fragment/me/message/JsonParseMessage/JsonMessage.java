/*
 * Turns a server JSON reply, whose "data" array holds message objects, into a list of MessageBean
 * entries with id, content and a day-level date string. Both parsers walk the array in order and
 * build one bean per element; they differ only in where the content text comes from. Each call
 * assigns a new list to the static field, so a list returned earlier is not changed by a later
 * parse.
 */
package com.evterel.fragment.me.message.JsonParseMessage;

import com.evterel.fragment.me.message.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMessage {
	private static ArrayList<MessageBean> artAlbum;
	/**
	 * 解析系统消息数据
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<MessageBean> parseShopData(String jsonString) {
		// Any exception (bad JSON, a missing key, a wrong type) is caught below and ends the loop,
		// so the caller gets the entries parsed before the failure, possibly none, and never null.
		artAlbum = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray allDataID = jsonObject.getJSONArray("data");

			for (int i = 0; i < allDataID.length(); i++) {
				MessageBean onemsg = new MessageBean();
				JSONObject strID = allDataID.getJSONObject(i);
				String sId = strID.getString("informId");
				onemsg.setMessageId(sId);
				String sImg = strID.getString("content");
				onemsg.setMessageContent(sImg);
				JSONObject createTime= strID.getJSONObject("createTime");
				// The "time" value inside the createTime object is passed to Date as milliseconds
				// since the epoch.
				long time=createTime.getLong("time");
				String strTime=getDateToString(time);
				onemsg.setMessageTime(strTime);
				artAlbum.add(onemsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artAlbum;
	}
	/**
	 * Formats in the device's default time zone and drops the time of day; for example 0 gives
	 * "1970-01-01" in a UTC zone.
	 */
	public static String getDateToString(long timestampString) {

		Date d = new Date(timestampString);


		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		return sf.format(d);
	}
	/**
	 * 解析关注消息数据
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<MessageBean> parseShopDataFocuse(String jsonString) {
		artAlbum = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray allDataID = jsonObject.getJSONArray("data");

			for (int i = 0; i < allDataID.length(); i++) {
				MessageBean onemsg = new MessageBean();
				JSONObject strID = allDataID.getJSONObject(i);
				String sId = strID.getString("informId");
				onemsg.setMessageId(sId);
				// For follow notices the text is built from the fixed sentence plus frindNickName,
				// and the element's "content" field is not read.
				String sImg = "有粉丝关注你了，"+strID.getString("frindNickName")+"关注了你！";
				onemsg.setMessageContent(sImg);
				JSONObject createTime= strID.getJSONObject("createTime");
				long time=createTime.getLong("time");
				String strTime=getDateToString(time);
				onemsg.setMessageTime(strTime);
				artAlbum.add(onemsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artAlbum;
	}
}
