/*
 * Fetches the prepay fields for an order from the server, builds a WeChat PayReq from them, hands
 * it to WeChat and closes. A "noSession" reply starts a silent re-login with the stored phone and
 * password, and a successful re-login repeats the fetch. Any other state shows a failure message
 * and keeps the screen open. A network error shows a message and closes.
 */
package com.example.tyjcustom.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.evterel.fragment.me.account.getWxDetailBean;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 微信支付: 按订单号 (extra orderId) 向服务器取预支付信息 (URLTOServer.Wxpay), 再调起微信.
 * 支付结果由微信交给 WXPayEntryActivity.
 */
public class PayActivity extends Activity {
    private IWXAPI api;
    /**
     * Read once from the launching intent; every fetch sends it, including the one repeated after
     * re-login.
     */
    private String orderId;
    private TextView pay_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wx_pay);
        pay_tips = (TextView) findViewById(R.id.pay_tips);
        orderId = getIntent().getStringExtra("orderId");
        // Uses the same app id as WXEntryActivity.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        api.registerApp(WXEntryActivity.APP_ID);
        getPayInfo();
    }

    private void getPayInfo() {
        OkHttpUtils.post().url(URLTOServer.Wxpay)
                .addParams("orderId", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PayActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not valid JSON, or a success state with no data,
                            // throws here or below. The catch shows a server error and leaves the
                            // screen open.
                            getWxDetailBean bean = new Gson().fromJson(response, getWxDetailBean.class);
                            if ("success".equals(bean.state)) {
                                PayReq req = new PayReq();
                                req.appId = bean.data.appId;
                                req.partnerId = bean.data.partnerid;
                                req.prepayId = bean.data.prepayid;
                                req.nonceStr = bean.data.noncestr;
                                req.timeStamp = bean.data.timestamp;
                                // The package value is fixed; every other field comes from the
                                // server's reply.
                                req.packageValue = "Sign=WXPay";
                                req.sign = bean.data.sign;
                                // A false return from sendReq is reported as WeChat not being
                                // installed. The screen closes whether or not the request was
                                // taken.
                                if (!api.sendReq(req)) {
                                    Toast.makeText(PayActivity.this, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            } else if ("noSession".equals(bean.state)) {
                                reLogin();
                            } else {
                                pay_tips.setText(R.string.wx_pay_fail);
                                Toast.makeText(PayActivity.this, R.string.wx_pay_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PayActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Uses the phone and password saved at login, or empty strings if they are absent. A network
     * error or a non-success reply does nothing, which leaves the screen open with no message.
     */
    protected void reLogin() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", sharedata.getString("userPhone", ""))
                .addParams("password", sharedata.getString("password", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a "success" state repeats the fetch. A reply without a state field
                    // throws JSONException and is only printed.
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getPayInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
