/*
 * Shows an order's id, price and creation time taken from the intent, and on the pay button posts
 * outTradeNo and totalFee to the recharge endpoint. A 'success' state opens PaySuccess with type
 * appAli and closes this screen. A 'noSession' state starts a silent re-login with the phone and
 * password in the 'data' preferences, and a successful login calls pay() again. Any other state, a
 * network error or unparsable JSON only shows a toast, so the user can press pay again.
 */
package com.evterel.fragment.me.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 支付宝支付: 显示订单 (extras orderId, totalPrice, createTime), 确认后把订单交给支付宝
 * (URLTOServer.sedrecharge), 然后由 PaySuccess 向服务器查询支付结果.
 */
public class ZfbPayActivity extends Activity {
    /**
     * Set once in onCreate and reused by every pay() call, including the retry after re-login; a
     * missing extra is null and shows as the text 'null' in the labels.
     */
    private String orderId;
    private String totalPrice;
    private String createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zfb_pay);
        orderId = getIntent().getStringExtra("orderId");
        totalPrice = getIntent().getStringExtra("totalPrice");
        createTime = getIntent().getStringExtra("createTime");
        ((TextView) findViewById(R.id.tv_orderId)).setText(getString(R.string.zfb_pay_order) + orderId);
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.zfb_pay_price) + totalPrice);
        ((TextView) findViewById(R.id.tv_time)).setText(getString(R.string.zfb_pay_time) + createTime);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        OkHttpUtils.post().url(URLTOServer.sedrecharge)
                .addParams("outTradeNo", orderId)
                .addParams("totalFee", totalPrice)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ZfbPayActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString throws JSONException when 'state' is absent, which ends in
                            // the server-error toast below.
                            String state = new JSONObject(response).getString("state");
                            if (state.equals("success")) {
                                // The type extra tells PaySuccess which payment channel to query.
                                Intent intent = new Intent(ZfbPayActivity.this, PaySuccess.class);
                                intent.putExtra("type", "appAli");
                                startActivity(intent);
                                // Finishing after startActivity means Back from PaySuccess skips
                                // this order screen.
                                finish();
                            } else if (state.equals("noSession")) {
                                // Expired session: no toast here; the retry of pay() happens from
                                // reLogin's callback.
                                reLogin();
                            } else {
                                Toast.makeText(ZfbPayActivity.this, R.string.zfb_pay_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ZfbPayActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    protected void reLogin() {
        // Missing stored credentials are sent as empty strings.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", sharedata.getString("userPhone", ""))
                .addParams("password", sharedata.getString("password", ""))
                .build().execute(new StringCallback() {
            // Network failure during re-login is ignored, so the pay attempt ends without any
            // message.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a success state repeats pay(); any other state or bad JSON stops here.
                    if (new JSONObject(response).getString("state").equals("success")) {
                        pay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
