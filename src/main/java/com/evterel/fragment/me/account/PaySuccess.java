/*
 * Shows the result of a recharge payment by asking the server for the status of the stored order.
 * onCreate reads orderId from the ordernum preferences and type from the intent. For appAli it
 * calls getDataFromServer1 (ZFBPaySuccess, keyed as outTradeNo), and for appWx it calls
 * getDataFromServer (WXPaySuccess, keyed as orderId). Both pass the reply to processData, which
 * parses it into PaySuccessBean and fills in the account number, amount, status text and icon. A
 * noSession state makes reLogin sign in again with the stored credentials and repeat the query.
 * Leaving by the back icon or the back key always opens AccountActivity.
 */
package com.evterel.fragment.me.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends plain Activity rather than BaseActivity, so all setup happens directly in onCreate.
 */
public class PaySuccess extends Activity implements View.OnClickListener{

    private TextView tv_zhnum;
    private TextView tv_money;
    private TextView zfstate;
    /**
     * Read from the ordernum preferences, not from the intent; null if the key is absent.
     */
    private String orderId;
    private SharedPreferences sharedata1;
    private ImageView zfbz;
    private ImageView index_detail_back;
    /**
     * Payment channel from the intent. In onCreate, values other than appAli and appWx load
     * nothing.
     */
    private String type;
    private static final String TAG = "PaySuccess";
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the names of the recharge screens to TyjApplication.destoryActivity before this
        // screen's layout is set.
        TyjApplication.destoryActivity("RechargeOrderActivity");
        TyjApplication.destoryActivity("RechargeActivity");
        setContentView(R.layout.act_user_accout_success);
        sharedata1 = getSharedPreferences("ordernum", MODE_PRIVATE);
        orderId = sharedata1.getString("orderId", null);
        type = getIntent().getStringExtra("type");
        // init must run before either request, because processData writes to the views it looks
        // up.
        init();
        // Precondition: the intent must carry a type extra, because calling equals on null would
        // throw here.
        if (type.equals("appAli")) {
            getDataFromServer1();
        }else if(type.equals("appWx")){
            getDataFromServer();
        }

    }

    private void getDataFromServer() {
        OkHttpUtils.post().url(URLTOServer.WXPaySuccess)
                .addParams("orderId",orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        Toast.makeText(PaySuccess.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processData(response);
                        }else {
                            Toast.makeText(PaySuccess.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getDataFromServer1() {
        OkHttpUtils.post().url(URLTOServer.ZFBPaySuccess)
                .addParams("outTradeNo",orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        Toast.makeText(PaySuccess.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processData(response);
                        }else {
                            Toast.makeText(PaySuccess.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Any exception, including a Gson parse error or a missing data object on success, ends in the
     * catch toast. A state not listed below changes nothing on screen.
     */
    private void processData(String response) {
        try {
            Log.d(TAG, "processData: " + response);
            Gson gson = new Gson();
            PaySuccessBean paySuccessBean = gson.fromJson(response, PaySuccessBean.class);
            String state = paySuccessBean.state;
            // Only success fills in the account and amount. fail and error both show the failure
            // icon and text and leave those fields as laid out.
            if (state.equals("success")) {
                PaySuccessBean.Data data = paySuccessBean.data;
                zfbz.setBackgroundResource(R.mipmap.recharge_select_red_icon);
                String phone_number = data.phoneNumber;
                tv_zhnum.setText(phone_number);
                String total_fee = data.totalFee;
                tv_money.setText(total_fee);
                zfstate.setText("充值成功！");
            }else if(state.equals("fail")){
                zfstate.setText("充值失败!");
                zfbz.setBackgroundResource(R.mipmap.shibai_icon);
            }else if(state.equals("noSession")){
                // On this screen noSession, not noLogin, is the reply that triggers a re-login.
                reLogin();
            }else if(state.equals("error")){
                zfbz.setBackgroundResource(R.mipmap.shibai_icon);
                zfstate.setText("充值失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 页面相关控件的初始化
     */
    private void init() {
        index_detail_back = (ImageView) findViewById(R.id.index_detail_back);
        index_detail_back.setOnClickListener(this);
        tv_zhnum = (TextView) findViewById(R.id.tv_zhnum);
        tv_money = (TextView) findViewById(R.id.tv_money);
        zfstate = (TextView) findViewById(R.id.zfstate);
        zfbz = (ImageView) findViewById(R.id.zfbz);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_detail_back:
                // Opens AccountActivity as a fresh start and finishes this screen, rather than
                // going back through the recharge screens.
                Intent intent = new Intent(PaySuccess.this,AccountActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back icon, and super.onKeyDown is skipped for it, so
        // the default back handling does not run on key down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(PaySuccess.this,AccountActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void reLogin() {
        // Reads the credentials when needed instead of keeping them in fields.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String state = object.getString("state");
                    if (state.equals("success")) {
                        // Any type other than appAli retries through getDataFromServer, so the
                        // retry covers more types than the branch in onCreate.
                        if (type.equals("appAli")) {
                            getDataFromServer1();
                        } else {
                            getDataFromServer();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
