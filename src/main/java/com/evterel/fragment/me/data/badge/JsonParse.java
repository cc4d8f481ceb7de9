/*
 * Turns a badge response into a list of ArtistPicBean by reading each element of the "data" array.
 * For each element it takes "badeName", "discription" and "imgPath" and sets a fixed identity
 * name.
 */
package com.evterel.fragment.me.data.badge;

import com.evterel.fragment.me.data.badge.bean.ArtistPicBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
	private static ArrayList<ArtistPicBean> artAlbum;
	
	public static ArrayList<ArtistPicBean> parseShopData(String json){
		// Each call replaces the static list, so the list returned by an earlier call is no longer
		// the one in this field.
		artAlbum = new ArrayList<ArtistPicBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.getJSONArray("data");
			// 遍历徽章集合
			for (int i = 0; i < jsonArray.length(); i++) {
				ArtistPicBean artistPic = new ArtistPicBean();
				JSONObject obj_path = jsonArray.getJSONObject(i);
				artistPic.setIdentityServices(obj_path.getString("badeName"));
				artistPic.setIdentityTitle(obj_path.getString("discription"));
				artistPic.setIdentityName("艺术家身份");
				artistPic.setIdentityPicPath(obj_path.getString("imgPath"));

				artAlbum.add(artistPic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artAlbum;
	}
}
