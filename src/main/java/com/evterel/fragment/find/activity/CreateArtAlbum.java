/*
 * One screen both creates an album and edits one. An artalbumId extra switches it to edit mode,
 * prefills the fields from extras and shows the delete button. The cover is picked by starting
 * WorksLibraryActivity for a result and then reading the chosen path from shared preferences. Save
 * and delete post to the server. A noLogin state triggers reLogin, which re-runs the same request
 * once the login succeeds. Success closes the album screens and reopens MyArtAlbum.
 */
package com.evterel.fragment.find.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.myalbums.activity.WorksLibraryActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 创建画册 / 编辑画册信息(带 artalbumId 时为编辑): 封面从作品库中挑选, 标题、描述、标签、是否公开
 */
public class CreateArtAlbum extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the cover picker's result.
	 */
	private static final int CHOOSE_COVER = 2017;
	protected String userPhone;
	protected String password;
	protected String artalbumId;
	protected String coverPath;
	/**
	 * "0" shows iv_show_flag in its selected state; the toggle flips between "0" and "1".
	 */
	private String showFlag = "0";
	private ImageView iv_cover;
	protected EditText et_title;
	private EditText et_describe;
	private EditText et_label;
	private ImageView iv_show_flag;
	private DisplayImageOptions options;

	@Override
	protected void initVariables() {
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		Intent intent = getIntent();
		artalbumId = intent.getStringExtra("artalbumId");
		coverPath = intent.getStringExtra("artAlbumCoverPath");
		// Keeps the default "0" when the extra is absent, so a new album starts selected.
		if (intent.getStringExtra("artAlbumFlag") != null) {
			showFlag = intent.getStringExtra("artAlbumFlag");
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_create_art_album);
		ImageLoaderUtils.initBigImageLoader(this);
		// RGB_565 halves bitmap memory compared with ARGB_8888; load_new_tyj stands in while
		// loading and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj).build();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		et_title = (EditText) findViewById(R.id.et_title);
		et_describe = (EditText) findViewById(R.id.et_describe);
		et_label = (EditText) findViewById(R.id.et_label);
		iv_show_flag = (ImageView) findViewById(R.id.iv_show_flag);
		TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		iv_show_flag.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		// Edit mode is keyed on artalbumId alone. Only here is tv_delete visible, so deleteAlbum
		// is reachable only with a non-null id.
		if (artalbumId != null) {
			tv_title.setText("编辑画册信息");
			et_title.setText(getIntent().getStringExtra("artAlbumName"));
			et_describe.setText(getIntent().getStringExtra("artAlbumDes"));
			ArrayList<String> sign = getIntent().getStringArrayListExtra("artAlbumSign");
			if (sign != null) {
				// Labels arrive as a list and are shown space-separated, the same form labels()
				// splits again on save.
				et_label.setText(TextUtils.join(" ", sign));
			}
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("创建画册");
			tv_delete.setVisibility(View.GONE);
		}
		iv_show_flag.setSelected("0".equals(showFlag));
		showCover();
	}

	@Override
	protected void loadData() {

	}

	private void showCover() {
		if (!TextUtils.isEmpty(coverPath)) {
			// Only the displayed URL has orgImg replaced with samAbbrImg; coverPath keeps the
			// unchanged path that saveAlbum sends. An empty or null path leaves the current image
			// in place.
			ImageLoader.getInstance().displayImage(coverPath.replace("orgImg", "samAbbrImg"), iv_cover, options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_cover:
				// 从作品库挑一件作品做封面
				Intent intent = new Intent(this, WorksLibraryActivity.class);
				intent.putExtra("intentSign", "1");
				startActivityForResult(intent, CHOOSE_COVER);
				break;
			case R.id.iv_show_flag:
				// Any value other than "0" flips to "0"; for example, an extra of "2" becomes "0".
				showFlag = "0".equals(showFlag) ? "1" : "0";
				iv_show_flag.setSelected("0".equals(showFlag));
				break;
			case R.id.tv_delete:
				deleteAlbum();
				break;
			case R.id.tv_save:
				// A blank or whitespace-only title stops here with a toast and sends no request.
				if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
					Toast.makeText(this, "请输入画册名称", Toast.LENGTH_SHORT).show();
				} else {
					saveAlbum();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_COVER && resultCode == Activity.RESULT_OK) {
			// The chosen path comes from the worksCoverPath preference, not from the result
			// Intent. If that key is missing, coverPath becomes null, showCover does nothing and
			// the save sends an empty cover.
			coverPath = getSharedPreferences("data", Context.MODE_PRIVATE).getString("worksCoverPath", null);
			showCover();
		}
	}

	/**
	 * Splits the label field on runs of whitespace, drops empty pieces and encodes the rest as a
	 * JSON array. For example, "  oil   ink " gives ["oil","ink"], and an empty field gives []
	 * because its single empty piece is dropped.
	 */
	private String labels() {
		List<String> list = new ArrayList<String>();
		for (String s : Arrays.asList(et_label.getText().toString().trim().split("\\s+"))) {
			if (s.length() > 0) {
				list.add(s);
			}
		}
		return new Gson().toJson(list);
	}

	private void saveAlbum() {
		// The create and update URLs differ, but both get the same parameter set. In create mode,
		// albumId and a null cover are sent as empty strings.
		OkHttpUtils.post()
				.url(artalbumId == null ? URLTOServer.CreateArtAlbumUrl : URLTOServer.updateAlbum)
				.addParams("albumId", artalbumId == null ? "" : artalbumId)
				.addParams("title", et_title.getText().toString().trim())
				.addParams("describe", et_describe.getText().toString().trim())
				.addParams("coverPath", coverPath == null ? "" : coverPath)
				.addParams("showFlag", showFlag)
				.addParams("label", labels())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(CreateArtAlbum.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String state = obj.getString("state");
					if ("success".equals(state)) {
						// Prefers data.albumId from the response and otherwise falls back to the
						// edited id, which is null when creating.
						String albumId = artalbumId;
						if (obj.has("data") && obj.getJSONObject("data").has("albumId")) {
							albumId = obj.getJSONObject("data").getString("albumId");
						}
						onAlbumSaved(albumId);
					} else if ("noLogin".equals(state)) {
						// The retry calls saveAlbum again, so it reads the fields as they are when
						// the login returns.
						reLogin(new Runnable() {
							@Override
							public void run() {
								saveAlbum();
							}
						});
					} else {
						Toast.makeText(CreateArtAlbum.this, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 画册已保存: 回到我的画册
	 */
	protected void onAlbumSaved(String albumId) {
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		backToMyArtAlbum();
	}

	/**
	 * Finishes whichever of the three album screens are registered in
	 * TyjActivityManager.activitys, then starts a new MyArtAlbum and closes this screen. The album
	 * list is therefore reopened after both save and delete.
	 */
	protected void backToMyArtAlbum() {
		for (String name : new String[]{"MyArtAlbum", "LookOneAlbumActivity", "LookOneAlbumEmptyActivity"}) {
			if (TyjActivityManager.activitys.containsKey(name)) {
				TyjActivityManager.getActivity(name).finish();
			}
		}
		startActivity(new Intent(this, MyArtAlbum.class));
		finish();
	}

	private void deleteAlbum() {
		OkHttpUtils.post().url(URLTOServer.deleteAlbum)
				.addParams("albumId", artalbumId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(CreateArtAlbum.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					String state = new JSONObject(response).getString("state");
					if ("success".equals(state)) {
						Toast.makeText(CreateArtAlbum.this, "删除成功", Toast.LENGTH_SHORT).show();
						backToMyArtAlbum();
					} else if ("noLogin".equals(state)) {
						reLogin(new Runnable() {
							@Override
							public void run() {
								deleteAlbum();
							}
						});
					} else {
						Toast.makeText(CreateArtAlbum.this, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the stored phone and password to the relogin URL and runs retry only on a success
	 * state. Any other state is ignored, and a network error shows net_error.
	 */
	protected void reLogin(final Runnable retry) {
		OkHttpUtils.post()
				.url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(CreateArtAlbum.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					if ("success".equals(new JSONObject(response).getString("state"))) {
						retry.run();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
