package com.evterel.fragment.me.myalbums.activity;

import android.content.Intent;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 新建画册, 并把作品库中选中的作品(worksIds)放进去
 */
public class ChooseCreatAlbum extends CreateArtAlbum {

	@Override
	protected void onAlbumSaved(final String albumId) {
		final String worksIds = getIntent().getStringExtra("worksIds");
		OkHttpUtils.post().url(URLTOServer.AddWorksToMyAlbums)
				.addParams("albumId", albumId)
				.addParams("worksIds", worksIds).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ChooseCreatAlbum.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					String state = new JSONObject(response).getString("state");
					if ("success".equals(state)) {
						Toast.makeText(ChooseCreatAlbum.this, "添加成功", Toast.LENGTH_SHORT).show();
						for (String name : new String[]{"ControlLibraryWorksActivity", "AddChooseAlbumActivity"}) {
							if (TyjActivityManager.activitys.containsKey(name)) {
								TyjActivityManager.getActivity(name).finish();
							}
						}
						backToMyArtAlbum();
					} else if ("noLogin".equals(state)) {
						reLogin(new Runnable() {
							@Override
							public void run() {
								onAlbumSaved(albumId);
							}
						});
					} else {
						Toast.makeText(ChooseCreatAlbum.this, "服务器异常，添加失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
