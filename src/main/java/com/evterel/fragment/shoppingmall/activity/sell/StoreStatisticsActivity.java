/*
 * Shows the seller's shop name and today's view, order and payment counts from one getSellerInfo
 * request made in loadData. The request carries no parameters. A noLogin reply makes reLogin post
 * the saved phone and password and, if that succeeds, call loadData again. Parse errors and
 * unknown states show nothing.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺统计: 今日浏览、今日订单、今日成交 (来自卖家信息)
 */
public class StoreStatisticsActivity extends BaseActivity {
    private String shopId;
    /**
     * Read from the "data" preferences with null as the default. Only reLogin uses it.
     */
    private String userPhone;
    private String password;
    private TextView tv_shop_name;
    private TextView tv_scan;
    private TextView tv_order;
    private TextView tv_pay;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_store_statistics);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    protected void loadData() {
        // Branches on the reply's state: noLogin, success and noPrivilege are handled, and any
        // other state is ignored.
        OkHttpUtils.post().url(URLTOServer.getSellerInfo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(StoreStatisticsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("noLogin")) {
                                reLogin();
                            } else if (state.equals("success")) {
                                JSONObject data = obj.getJSONObject("data");
                                // getString throws if a field is missing. Fields set before the
                                // missing one keep their new text, and the fields after it keep
                                // their old text.
                                tv_shop_name.setText(data.getString("shopName"));
                                tv_scan.setText(data.getString("scanOfDay"));
                                // The count is read under the key ordrOfDay, which must match the
                                // reply exactly. A missing key throws, and payOfDay is then never
                                // set.
                                tv_order.setText(data.getString("ordrOfDay"));
                                tv_pay.setText(data.getString("payOfDay"));
                            } else if (state.equals("noPrivilege")) {
                                // Any state other than the three handled here falls through with
                                // no message.
                                Toast.makeText(StoreStatisticsActivity.this, "您还没有开店", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged. No toast is shown and the fields keep
                            // their current text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A network error, a non-success state or bad JSON ends silently, and the statistics stay
     * unfilled.
     */
    protected void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (new JSONObject(response).getString("state").equals("success")) {
                                // Repeats the whole seller query. If that query answers noLogin
                                // again, another reLogin follows.
                                loadData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
