/*
 * Reads the "usesScopes" JSON array of plain strings and wraps each string in a JSONEntity as its
 * hobby text.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的标签的Json数据
 */
public class IdentityStateJsonParse {
    private static ArrayList<JSONEntity> painting;


    /**
     * 解析标签的json数据
     */
    public static ArrayList<JSONEntity> parseShopData(String data) {
        // A new list is made on every call. If parsing fails, the list holds the entries read so
        // far, or none at all.
        painting = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray data_objectArray = object.getJSONArray("usesScopes");
            for (int i = 0; i < data_objectArray.length(); i++) {
                JSONEntity bean = new JSONEntity();
                    String iden= data_objectArray.getString(i);
                    bean.setHobby(iden);
                    painting.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return painting;
    }

}
