/*
 * Turns a JSON response whose "data" array holds plain strings into a list of HobbyBean, one per
 * string, with each hobby already shown in PersonDataActivity.tv_add_hobby marked as selected.
 * Before parsing, every hobby in that text view is copied into the shared PersonDataActivity.map.
 * The static list is rebuilt on every call and then returned.
 */
package com.evterel.fragment.me.data.JsonParse;

import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.data.bean.HobbyBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HobbyStateJsonParse {
    private static ArrayList<HobbyBean> painting;

    public static ArrayList<HobbyBean> parseShopData(String json) {
        //存储选中的爱好，防止相同
        String[]jizhu1 = PersonDataActivity.tv_add_hobby.getText().toString().split ("  ");
        // Entries are separated by two spaces, so "A  B" gives ["A","B"]; the map stores each
        // entry as its own key and value, so a repeated entry leaves one key, and the prompt text
        // itself is skipped.
        for (int f=0;f<jizhu1.length;f++){
            if (!jizhu1[f].equals ("添加你的喜好")){
                //可以装载数据 不能装载重复数据
                PersonDataActivity.map.put (jizhu1[f],jizhu1[f]);
            }
        }
        painting = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                HobbyBean paint = new HobbyBean();
                String iden = array.getString(i);
                paint.setHobby (iden);

                // The text view is split again for each array item; if an item equals any entry,
                // setChangeBg(true) is called, and otherwise the bean keeps its default flag.
                String[]jizhu = PersonDataActivity.tv_add_hobby.getText().toString().split ("  ");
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
