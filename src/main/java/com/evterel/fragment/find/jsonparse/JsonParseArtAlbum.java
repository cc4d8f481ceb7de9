/*
 * Turns server JSON text into lists of ArtAlbum objects, copying each record's fields into the
 * entity through setters as strings. parseShopData reads album summaries from the "data" array
 * inside a wrapping object, while artAlbumShow reads picture entries from a bare top-level array.
 * Both methods assign a new list to the shared static field at the start of every call and return
 * it, so each call hands back a fresh list and earlier results are left as they were.
 */
package com.evterel.fragment.find.jsonparse;

import android.util.Log;

import com.evterel.fragment.find.Entity.ArtAlbum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseArtAlbum {
    /**
     * Reassigned to a new list on every call, so callers should keep the returned reference rather
     * than read this field later.
     */
    private static ArrayList<ArtAlbum> artAlbum;


    /**
     * Any exception is printed and the list built so far is returned; if the third element lacks
     * "title", the result holds only the first two albums.
     */
    public static ArrayList<ArtAlbum> parseShopData(String data) {
        artAlbum = new ArrayList<ArtAlbum>();
        try {

            JSONObject json = new JSONObject(data);
            JSONArray arr = json.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++) {
                ArtAlbum artCircle = new ArtAlbum();

                JSONObject obj = arr.getJSONObject(i);
                artCircle.setArtAlbumCoverPath(obj.getString("coverPath"));//获取封面路径
                artCircle.setArtAlbumName(obj.getString("title"));//获取标题
                artCircle.setArtAlbumId(obj.getString("albumId"));
                artCircle.setAuthorId(obj.getString("userId"));
                artCircle.setFocusNum(obj.getString("focusCount"));//获取关注人数
                artCircle.setPicturePage(obj.getString("picturePages"));//获取图片数
                artCircle.setArtCollNum(obj.getString("collectCount"));//获取收藏人数
                artCircle.setArtSeeNum(obj.getString("browseCount"));//浏览人数
                artCircle.setArtAlbumDes(obj.getString("describe"));//画册描述
                artCircle.setShowFlag(obj.getString("showFlag"));


                artAlbum.add(artCircle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return artAlbum;
    }

    /**
     * Only JSONException is caught: input that is not an array yields an empty list, and a bad
     * element stops parsing with the earlier entries kept.
     */
    public static ArrayList<ArtAlbum> artAlbumShow(String data) {
        artAlbum = new ArrayList<ArtAlbum>();
        try {

            JSONArray arr = new JSONArray(data);

            for (int i = 0; i < arr.length(); i++) {

                ArtAlbum artCircle = new ArtAlbum();
                JSONObject obj = arr.getJSONObject(i);
                artCircle.setWorksId(obj.getString("worksId"));//作品id
                artCircle.setArtAlbumPicId(obj.getString("pictureId"));//获取id
                artCircle.setArtAlbumPicPath(obj.getString("showPath"));//获取路径
                artCircle.setArtAlbumPicShowPath(obj.getString("viewPath"));//获取大图路径

                artAlbum.add(artCircle);
            }
        } catch (JSONException e) {
            Log.e("err", "读取展示画册异常");
        }
        return artAlbum;
    }

}
