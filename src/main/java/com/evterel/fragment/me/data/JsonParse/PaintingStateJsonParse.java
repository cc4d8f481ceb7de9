/*
 * Parses a JSON response whose "data" array holds objects with "paintingName" and "paintingId"
 * into a list of ArtistIdentityBean. The changeBg flag is set explicitly on every bean, so exactly
 * one item, the first, is selected. The static list is recreated on each call and returned.
 */
package com.evterel.fragment.me.data.JsonParse;

import com.evterel.fragment.me.data.bean.ArtistIdentityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaintingStateJsonParse {

    private static ArrayList<ArtistIdentityBean> painting;

    public static ArrayList<ArtistIdentityBean> parseShopData(String json) {
        painting = new ArrayList<>();
        try {
            JSONArray array = new JSONObject (json).getJSONArray ("data");
            for (int i = 0; i < array.length (); i++) {
                ArtistIdentityBean paint = new ArtistIdentityBean ();
                JSONObject obj = array.getJSONObject (i);
                paint.setPaintingName(obj.getString ("paintingName"));
                // The id is read as a string and converted, so "12" gives 12; a non-numeric value
                // throws and ends the loop.
                paint.setPaintingId(Integer.valueOf (obj.getString ("paintingId")));
                //第一项默认选中
                if (i==0){
                    paint.setChangeBg(true);
                }else {
                    paint.setChangeBg(false);
                }

                painting.add(paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return painting;
    }
}
