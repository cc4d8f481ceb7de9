/*
 * Loads one registered work by the worksid extra and shows its image and details along with a grid
 * of use tags. It then turns the work into a shop item using the entered price and the chosen
 * tags. The chosen tags live in the public static map, which this class only clears and reads, so
 * entries reach it from outside the class. Every request shares one progress dialog: it is shown
 * before the call and dismissed on each outcome, except noLogin, where it stays up while reLogin
 * retries. When addGoods succeeds, the screen opens AddCpDrawActivity with the new goodsId and
 * finishes.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.AddCpDrawActivity;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登记到作品库的作品: 显示作品, 选择用途标签 (最多5个), 填写价格, 生成商品后编辑图文
 */
public class StoreGoodsShow extends BaseActivity {
    private static String TAG = "StoreGoodsShow";
    /** 选中的用途标签 */
    public static Map<String, String> map = new HashMap<String, String>();
    /**
     * Taken from the launching Intent and sent as worksId by both getWorksInfo and addGoods.
     */
    private String worksid;
    private String userPhone;
    private String password;
    private ImageView iv_work;
    private TextView tv_work_name;
    private TextView tv_work_info;
    private GridView gv_tags;
    private EditText et_price;
    /**
     * Created lazily by initProgressDialog. Every request path calls initProgressDialog first, so
     * the callbacks that dismiss it find it non-null.
     */
    private Dialog loadbar = null;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        worksid = getIntent().getStringExtra("worksid");
        // The static map outlives any one activity instance, so it is cleared here to drop tags
        // chosen on an earlier visit.
        map.clear();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_store_goods_show);
        ImageLoaderUtils.initBigImageLoader(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_work = (ImageView) findViewById(R.id.iv_work);
        tv_work_name = (TextView) findViewById(R.id.tv_work_name);
        tv_work_info = (TextView) findViewById(R.id.tv_work_info);
        gv_tags = (GridView) findViewById(R.id.gv_tags);
        et_price = (EditText) findViewById(R.id.et_price);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked. addGoods reads and trims the field
                // again when it builds the request.
                String price = et_price.getText().toString().trim();
                if (price.equals("")) {
                    Toast.makeText(StoreGoodsShow.this, "请输入价格", Toast.LENGTH_SHORT).show();
                } else if (map.size() == 0) {
                    Toast.makeText(StoreGoodsShow.this, "请选择用途标签", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is modal and not cancelable, so a second tap on next cannot send
                    // a duplicate request while this one runs.
                    initProgressDialog();
                    addGoods();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Shows the dialog before the first request. getWorksInfo dismisses it on every outcome
        // except noLogin.
        initProgressDialog();
        getWorksInfo();
    }

    private void getWorksInfo() {
        OkHttpUtils.post().url(URLTOServer.getAddedWorksInfo)
                .addParams("worksId", worksid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(StoreGoodsShow.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("noLogin")) {
                                // The dialog stays up. reLogin(false) either repeats this query or
                                // dismisses the dialog.
                                reLogin(false);
                            } else if (state.equals("success")) {
                                loadbar.dismiss();
                                JSONObject data = obj.getJSONObject("data");
                                JSONObject works = data.getJSONObject("works");
                                tv_work_name.setText(works.optString("name"));
                                // optString returns an empty string for a missing field. For
                                // example, fClass A, tClass B, width 60 and height 40 give
                                // A/B/60*40cm, and a missing tClass gives A//60*40cm.
                                tv_work_info.setText(works.optString("fClass") + "/" + works.optString("tClass")
                                        + "/" + works.optString("width") + "*" + works.optString("height") + "cm");
                                ImageLoader.getInstance().displayImage(works.optString("view"), iv_work, ImageLoaderUtils.getDisplayOptions3());
                                // The tags are parsed from the whole data object and passed to
                                // HobbyAdapter together with this activity.
                                ArrayList<JSONEntity> tags = IdentityStateJsonParse.parseShopData(data.toString());
                                gv_tags.setAdapter(new HobbyAdapter(tags, StoreGoodsShow.this));
                            } else {
                                loadbar.dismiss();
                                Toast.makeText(StoreGoodsShow.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or lacks state, data or works, ends here.
                            // Only the dialog is closed, and the views stay empty.
                            loadbar.dismiss();
                        }
                    }
                });
    }

    private void addGoods() {
        // Joins the chosen tag keys with *. For example, keys A and B give A*B or B*A, because
        // HashMap iteration order is not fixed. The map's values are not sent.
        StringBuilder usesScope = new StringBuilder();
        for (String tag : map.keySet()) {
            usesScope.append(usesScope.length() > 0 ? "*" : "").append(tag);
        }
        OkHttpUtils.post().url(URLTOServer.addGoodsInfo)
                .addParams("worksId", worksid)
                .addParams("price", et_price.getText().toString().trim())
                .addParams("usesScope", usesScope.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(StoreGoodsShow.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("noLogin")) {
                                // The dialog stays up while reLogin(true) repeats addGoods.
                                reLogin(true);
                            } else if (state.equals("success")) {
                                loadbar.dismiss();
                                String goodsId = obj.getJSONObject("data").getString("goodsId");
                                Intent intent = new Intent(StoreGoodsShow.this, AddCpDrawActivity.class);
                                intent.putExtra("goodsId", goodsId);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so back from
                                // AddCpDrawActivity does not return to it.
                                finish();
                            } else if (state.equals("noPrivilege")) {
                                loadbar.dismiss();
                                Toast.makeText(StoreGoodsShow.this, "请先开通店铺", Toast.LENGTH_SHORT).show();
                            } else {
                                loadbar.dismiss();
                                Toast.makeText(StoreGoodsShow.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds the dialog once from anim_load and reuses it. Later calls only show the same instance
     * again.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
        }
        loadbar.show();
    }

    /**
     * add chooses which request to repeat after a successful login: true repeats addGoods, false
     * repeats getWorksInfo. The dialog stays shown through the retry and is dismissed on a network
     * error, a failed login or bad JSON.
     */
    protected void reLogin(final boolean add) {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("state").equals("success")) {
                                if (add) {
                                    addGoods();
                                } else {
                                    getWorksInfo();
                                }
                            } else {
                                loadbar.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                        }
                    }
                });
    }
}
