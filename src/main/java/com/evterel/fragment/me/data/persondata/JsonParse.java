/*
 * Turns JSON text into a list of WinningDataEntity records, one per element of its data.prizes
 * array, copying haveTime, content and a numeric prizeId into each.
 */
package com.evterel.fragment.me.data.persondata;

import com.evterel.fragment.me.data.persondata.entity.WinningDataEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    /**
     * Static, so every caller shares it, and each parseShopData call swaps in a new list before
     * filling it.
     */
    private static ArrayList<WinningDataEntity> winningDta;

    public static ArrayList<WinningDataEntity> parseShopData(String ret) {
        winningDta=new ArrayList<WinningDataEntity>();
        WinningDataEntity win;
        try {
            JSONObject person = new JSONObject(ret);
            JSONObject sta_data = person.getJSONObject("data");
            JSONArray sta_data_prizes = sta_data.getJSONArray("prizes");
            for (int i = 0; i < sta_data_prizes.length(); i++) {
                win=new WinningDataEntity();
                JSONObject sta_data_prize = sta_data_prizes.getJSONObject(i);
                String haveTime=sta_data_prize.getString("haveTime");
                String content=sta_data_prize.getString("content");
                String prizeId=sta_data_prize.getString("prizeId");
                win.setWinningYear(haveTime);
                win.setWinningContent(content);
                win.setPrizeId(Integer.valueOf(prizeId));
                winningDta.add(win);
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON, a missing key or a prizeId that Integer.valueOf
            // rejects, stops the loop, and the entries parsed before it are still returned, so two
            // prizes where the second has prizeId "x" give one entry.
            e.printStackTrace();
        }
        return winningDta;
    }
}
