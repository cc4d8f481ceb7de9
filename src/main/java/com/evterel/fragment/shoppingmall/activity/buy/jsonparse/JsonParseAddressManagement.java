/*
 * Turns a server JSON reply whose "data" array holds address objects into a list of
 * AddressManagement beans, one bean per element, each also carrying a joined full-address string.
 */
package com.evterel.fragment.shoppingmall.activity.buy.jsonparse;

import com.evterel.fragment.shoppingmall.activity.buy.bean.AddressManagement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的收货地址的Json数据
 */
public class JsonParseAddressManagement {
    private static ArrayList<AddressManagement> addressList;

    /**
     * 解析收货地址的json数据
     */
    public static ArrayList<AddressManagement> parseShopData(String data) {
        // A new list is made on every call and stored in the static field, so results never pile
        // up across calls.
        addressList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray data_objectArray = object.getJSONArray("data");
            for (int i = 0; i < data_objectArray.length(); i++) {
                AddressManagement bean = new AddressManagement();
                JSONObject itemL1 = data_objectArray.getJSONObject(i);
                bean.setMprovince(itemL1.getString("province"));
                bean.setMcity(itemL1.getString("city"));
                bean.setMarea(itemL1.getString("area"));
                bean.setAddress_post(itemL1.getString("postcode"));
                bean.setAddress_detile(itemL1.getString("detailedAddress"));
                // The four parts are joined with no separator between them.
                bean.setAddress_address(itemL1.getString("province")+itemL1.getString("city")
                        +itemL1.getString("area")+itemL1.getString("detailedAddress"));
                bean.setAddress_defalt(itemL1.getString("state"));//是否是默认地址
                bean.setAddress_personphone(itemL1.getString("phone"));
                bean.setAddress_personname(itemL1.getString("receivePerson"));
                bean.setAddressId(itemL1.getString("receiveId"));
                addressList.add(bean);
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON or a missing key, ends the loop. The beans parsed
            // before it are still returned, and if the "data" array itself is missing the list is
            // empty.
            e.printStackTrace();
        }
        return addressList;
    }

}
