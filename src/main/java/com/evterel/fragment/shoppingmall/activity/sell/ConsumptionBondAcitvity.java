/*
 * Shows the shop's bond amount and whether it has been paid, and opens PaymentMethodActivity when
 * the pay button is tapped. The saved phone and password are read once in initVariables. The query
 * runs from onResume rather than loadData, so the figures are fetched again each time the screen
 * comes back to the front, for example after leaving the payment screen. A noLogin reply hands off
 * to reLogin, which repeats the query only if the login succeeds.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费者保障金 (保证金): 显示缴纳状态, 缴纳时选择支付方式
 */
public class ConsumptionBondAcitvity extends BaseActivity {
    /**
     * Read from the "data" preferences with null as the default. Only reLogin uses it.
     */
    private String userPhone;
    private String password;
    private TextView tv_bond_amount;
    private TextView tv_bond_state;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_consumption_bond);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_bond_amount = (TextView) findViewById(R.id.tv_bond_amount);
        tv_bond_state = (TextView) findViewById(R.id.tv_bond_state);
        TextView tv_pay_bond = (TextView) findViewById(R.id.tv_pay_bond);
        tv_pay_bond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the payment screen gets no amount or shop id from here.
                startActivity(new Intent(ConsumptionBondAcitvity.this, PaymentMethodActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the query on every resume keeps the amount and state current after the user
        // returns from another screen.
        getBondFromServer();
    }

    @Override
    protected void loadData() {

    }

    private void getBondFromServer() {
        // The shop id is read from the static SellActivity.shop_id when the request is built, not
        // stored in this activity.
        OkHttpUtils.post().url(URLTOServer.appQueryShopAsset)
                .addParams("shopId", String.valueOf(SellActivity.shop_id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ConsumptionBondAcitvity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("noLogin")) {
                                // The session has expired. reLogin runs this same query again if
                                // the login succeeds.
                                reLogin();
                            } else if (state.equals("success")) {
                                JSONObject data = obj.getJSONObject("data");
                                // A missing bondAmount shows as ¥ 0. For example,
                                // {"bondAmount":"500"} shows ¥ 500.
                                tv_bond_amount.setText("¥ " + data.optString("bondAmount", "0"));
                                // Only the string "1" counts as paid. Any other value, including a
                                // missing field, shows 未缴纳.
                                tv_bond_state.setText("1".equals(data.optString("bondState")) ? "已缴纳" : "未缴纳");
                            } else {
                                Toast.makeText(ConsumptionBondAcitvity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks state or data, is only logged,
                            // and the text views keep their previous content.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the saved credentials. Only a success state triggers another getBondFromServer.
     * Network errors, other states and bad JSON end with no message.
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
                                getBondFromServer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
