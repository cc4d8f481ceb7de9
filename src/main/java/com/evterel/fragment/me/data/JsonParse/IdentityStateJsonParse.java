/*
 * Builds a list of IdentityBean from a JSON response whose "data" array is a list of strings,
 * setting setChangeBg(true) on each identity already present in
 * PersonDataActivity.tv_add_identity. First, each identity in that text view, except the prompt
 * string, is put into the shared PersonDataActivity.map. The static list is replaced on each call
 * and returned.
 */
package com.evterel.fragment.me.data.JsonParse;

import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.data.bean.IdentityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentityStateJsonParse {

    private static ArrayList<IdentityBean> painting;

    public static ArrayList<IdentityBean> parseShopData(String json) {
        //存储选中的身份，防止相同身份
        String[]jizhu1 = PersonDataActivity.tv_add_identity.getText().toString().split ("  ");
        // With text "A  B  A" the split gives three entries, but the map ends up with only the
        // keys A and B, since each entry is stored as key and value.
        for (int f=0;f<jizhu1.length;f++){
            if (!jizhu1[f].equals ("添加你的身份")){
                //可以装载数据 不能装载重复数据
                PersonDataActivity.map.put (jizhu1[f],jizhu1[f]);
            }
        }
        painting = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                IdentityBean paint = new IdentityBean();
                String iden = array.getString(i);
                paint.setIdentity (iden);

                // An item is marked when it exactly equals one of the double-space-separated
                // entries; a partial or differently spaced match leaves it unmarked.
                String[]jizhu = PersonDataActivity.tv_add_identity.getText().toString().split ("  ");
                for (int j=0;j<jizhu.length;j++){
                    if (iden.equals (jizhu[j])){
                        paint.setChangeBg (true);
                    }
                }
                painting.add(paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return painting;
    }
}
