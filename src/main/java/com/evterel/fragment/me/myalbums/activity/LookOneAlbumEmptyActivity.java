/*
 * Shows one album that has no works yet. On creation it reads the album id and title from the
 * launching Intent and requests the album from the server, keeping its cover, name, description,
 * visibility flag and labels from the reply. The menu icon opens LookOneAlbumMenuActivity for a
 * result. The chosen option is then read from that class's static getSelect(), so the two
 * activities share that static value rather than passing it in the result Intent. The share and
 * manage options only show a toast, the edit option forwards the fetched album fields to
 * CreateArtAlbum, and the add-work button passes the album id to MoveToAlbumActivity.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击一个画册进入的界面：查看当前某一个画册
 */
public class LookOneAlbumEmptyActivity extends Activity {

    private TextView tv_title;
    private String title;
    private ImageView iv_back;
    private String albumId;
    private String userPhone;
    private String password;
    private TextView tv_addwork;
    /**
     * These album fields are filled only by a successful reply in getDataFromServer. Until then
     * they are null, and the edit option forwards them as they stand.
     */
    private String artAlbumCoverPath;
    private String artAlbumName;
    private String artAlbumDes;
    private String artAlbumFlag;
    private List<String> artAlbumSign;
    private ImageView iv_menu;
    /**
     * Request code that ties the menu launch in initview to the matching case in onActivityResult.
     */
    private final int ALBUM_SELECTS = 1011;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_lookonealbumempty);
        // Registers this instance with TyjActivityManager under the given name string.
        TyjActivityManager.addActivity(this, "LookOneAlbumEmptyActivity");
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The album id is sent in the server request and is also passed on to the add-work and
        // edit screens.
        albumId = intent.getStringExtra("albumId");
        // The request starts before the views are bound. Its callback only writes fields and shows
        // toasts, so it does not depend on initview having run.
        getDataFromServer();
        initview();
    }

    private void initview() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                });

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LookOneAlbumEmptyActivity.this,LookOneAlbumMenuActivity.class);
                startActivityForResult(intent,ALBUM_SELECTS);
                // Zero enter and exit animations make the menu appear over this screen with no
                // transition.
                overridePendingTransition(0, 0);
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        tv_addwork = (TextView) findViewById(R.id.tv_addwork);
        tv_addwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoveToAlbumActivity.class);
                intent.putExtra("albumId",albumId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back finishes this screen directly and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu sets RESULT_OK only when an option is tapped. Closing it by the backdrop or the
        // back key leaves RESULT_CANCELED, so nothing happens here.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case ALBUM_SELECTS:
                    // The choice is not carried in the data Intent. It is read from the menu's
                    // static field, which holds the label set by the most recent tap.
                    String selectitem = LookOneAlbumMenuActivity.getSelect();
                    if (selectitem != null && !"".equals(selectitem)){
                        if ("分享".equals(selectitem)) {
                            Toast.makeText(getApplicationContext(), "您还未添加作品！",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("编辑画册信息".equals(selectitem)) {
                            Intent intent = new Intent(getApplicationContext(), CreateArtAlbum.class);
                            intent.putExtra("artAlbumCoverPath", artAlbumCoverPath);// 画册封面
                            intent.putExtra("artAlbumName", artAlbumName); // 画册名字
                            intent.putExtra("artAlbumDes", artAlbumDes); // 画册描述
                            intent.putExtra("artAlbumFlag", artAlbumFlag); //画册信息是否可见
                            intent.putExtra("artalbumId", albumId);
                            // The cast holds because getDataFromServer always builds artAlbumSign
                            // as an ArrayList. If no reply has arrived yet, the extra is null.
                            intent.putStringArrayListExtra("artAlbumSign",
                                    (ArrayList<String>) artAlbumSign);// 画册标签
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        } else if ("管理作品".equals(selectitem)) {
                            Toast.makeText(getApplicationContext(), "您的画册还未添加作品",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * 得到当前画册的信息
     */
    private void getDataFromServer() {
        // Posts the album id with page 1 and a page size of 40. From the reply, only the album
        // header under data.ArtPictureAlbum is read here.
        OkHttpUtils
                .post()
                .url(URLTOServer.lookForAlbumPictures)
                .addParams("albumId", albumId)
                .addParams("page", "1")
                .addParams("pageSize", "40")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), serverOver, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // The "state" string picks the branch. A reply that is not a JSON
                                // object, or has no "state", throws JSONException into the outer
                                // catch, where it is only logged.
                                String result = new JSONObject(response).getString("state");
                                if ("success".equals(result)) {
                                    Gson gson = new Gson();
                                    OneAlbumDetailEntity entity = gson.fromJson(response, OneAlbumDetailEntity.class);
                                    // Keys are read in order: label, coverPath, title, describe,
                                    // showFlag. If one is missing, the inner catch logs it and the
                                    // earlier fields keep their new values. For example, a missing
                                    // "describe" leaves the labels, cover and name updated, while
                                    // the description and flag keep their old values.
                                    try {
                                        JSONObject obj_data = new JSONObject(response)
                                                .getJSONObject("data");
                                        JSONObject obj_data_album = obj_data
                                                .getJSONObject("ArtPictureAlbum");
                                        JSONArray obj_data_album_label = obj_data_album
                                                .getJSONArray("label");
                                        // A new ArrayList is built on each reply so that the
                                        // ArrayList cast in onActivityResult is valid.
                                        artAlbumSign = new ArrayList<String>();
                                        for (int j = 0; j < obj_data_album_label.length(); j++) {
                                            artAlbumSign.add(obj_data_album_label.getString(j));
                                        }// 得到标签列表
                                        artAlbumCoverPath = obj_data_album.getString("coverPath");
                                        artAlbumName = obj_data_album.getString("title");
                                        artAlbumDes = obj_data_album.getString("describe");
                                        artAlbumFlag = obj_data_album.getString("showFlag");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 返回错误的处理
                                else if ("error".equals(result)) {
                                    Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
                                }
                                else if ("noLogin".equals(result)) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null reply body is reported with the server-error message.
                            Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
