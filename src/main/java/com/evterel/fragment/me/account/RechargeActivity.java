/*
 * Lets the user pick a recharge amount and a payment type, asks the server to create a recharge
 * order, and passes the returned order to RechargeOrderActivity. Taps on the preset labels, the
 * payment rows and the next button all go through onClick. onClick keeps the chosen amount in rmb
 * and the payment choice in payMethod. The next button turns payMethod into type and calls
 * getDataFromServer, whose reply goes to processData. A "noSession" reply triggers reLogin, which
 * on success repeats the order request from the same type and rmb fields, so those fields must
 * still hold the last choice.
 */
package com.evterel.fragment.me.account;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 充值的界面
 *
 */
public class RechargeActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "RechargeActivity";
    //用户选择要充值的金额
    private EditText et_other;
    /**
     * Preset amount labels. Their selected state marks the single current choice, and their text
     * without its first two characters becomes rmb.
     */
    private TextView tv_100;
    private TextView tv_200;
    private TextView tv_500;
    private TextView tv_1000;
    private TextView tv_2000;
    private TextView tv_3000;
    private TextView tv_5000;

    //用户选择支付方式
    private ImageView im_zfb;
    private ImageView im_wx;

    //充值金额
    private String rmb;
    //支付方式
    private int payMethod;
    //下一步
    private TextView tv_next;

    private RelativeLayout rl_zfb,rl_wx;

    private ImageView index_recharge_back;

    /**
     * Request type sent as recType, set to "appAli" or "appWx" when next is tapped. processData
     * and reLogin read this field rather than the getDataFromServer parameter of the same name.
     */
    private String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_recharge);
        // init must run after setContentView, because every findViewById in it looks inside that
        // layout.
        init();
    }

    private void init(){
        index_recharge_back = (ImageView) findViewById(R.id.index_recharge_back);
        index_recharge_back.setOnClickListener(this);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rl_zfb.setOnClickListener(this);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_wx.setOnClickListener(this);


        im_zfb = (ImageView) findViewById(R.id.im_zfb);
        im_wx = (ImageView) findViewById(R.id.im_wx);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        et_other = (EditText) findViewById(R.id.et_other);
        tv_100 = (TextView) findViewById(R.id.tv_100);
        tv_100.setOnClickListener(this);
        tv_200 = (TextView) findViewById(R.id.tv_200);
        tv_200.setOnClickListener(this);
        tv_500 = (TextView) findViewById(R.id.tv_500);
        tv_500.setOnClickListener(this);
        tv_1000 = (TextView) findViewById(R.id.tv_1000);
        tv_1000.setOnClickListener(this);
        tv_2000 = (TextView) findViewById(R.id.tv_2000);
        tv_2000.setOnClickListener(this);
        tv_3000 = (TextView) findViewById(R.id.tv_3000);
        tv_3000.setOnClickListener(this);
        tv_5000 = (TextView) findViewById(R.id.tv_5000);
        tv_5000.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // All clickable views share this handler and are told apart by id. An id with no case is
        // ignored.
        switch (v.getId()){
            case R.id.index_recharge_back:
                finish();
                break;
            case R.id.tv_100:
                // Tapping a preset that is already selected clears it and empties rmb, so a later
                // tap on next falls back to the typed amount.
                if(tv_100.isSelected()){
                    rmb = null;
                    tv_100.setSelected(false);
                }else {
                    et_other.setHint("其他金额");
                    // substring(2) drops the label's first two characters: a label made of two
                    // prefix characters followed by 100 yields rmb "100". A label shorter than two
                    // characters would throw here.
                    rmb = tv_100.getText().toString().substring(2);
                    tv_100.setSelected(true);
                    // Clearing every other preset and et_other keeps one source of the amount.
                    // et_other's selected flag is what the next-button case checks to prefer the
                    // typed value.
                    tv_200.setSelected(false);
                    tv_500.setSelected(false);
                    tv_1000.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_3000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_200:
                // Same toggle as the first preset. Each case lists the other six labels by hand,
                // so adding a preset means editing every case.
                if(tv_200.isSelected()){
                    tv_200.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb = tv_200.getText().toString().substring(2);
                    tv_200.setSelected(true);
                    tv_100.setSelected(false);
                    tv_500.setSelected(false);
                    tv_1000.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_3000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_500:
                if(tv_500.isSelected()){
                    tv_500.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb =  tv_500.getText().toString().substring(2);
                    tv_500.setSelected(true);
                    tv_100.setSelected(false);
                    tv_200.setSelected(false);
                    tv_1000.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_3000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_1000:
                if(tv_1000.isSelected()){
                    tv_1000.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb =  tv_1000.getText().toString().substring(2);
                    tv_1000.setSelected(true);
                    tv_100.setSelected(false);
                    tv_200.setSelected(false);
                    tv_500.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_3000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_2000:
                if(tv_2000.isSelected()){
                    tv_2000.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb =  tv_2000.getText().toString().substring(2);
                    tv_2000.setSelected(true);
                    tv_1000.setSelected(false);
                    tv_200.setSelected(false);
                    tv_100.setSelected(false);
                    tv_500.setSelected(false);
                    tv_3000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_3000:
                if(tv_3000.isSelected()){
                    tv_3000.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb =  tv_3000.getText().toString().substring(2);
                    tv_3000.setSelected(true);
                    tv_200.setSelected(false);
                    tv_100.setSelected(false);
                    tv_500.setSelected(false);
                    tv_1000.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_5000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.tv_5000:
                if(tv_5000.isSelected()){
                    tv_5000.setSelected(false);
                    rmb = null;
                }else {
                    et_other.setHint("其他金额");
                    rmb = tv_5000.getText().toString().substring(2);
                    tv_5000.setSelected(true);
                    tv_200.setSelected(false);
                    tv_100.setSelected(false);
                    tv_500.setSelected(false);
                    tv_1000.setSelected(false);
                    tv_2000.setSelected(false);
                    tv_3000.setSelected(false);
                    et_other.setSelected(false);
                }
                break;
            case R.id.rl_zfb:
                // payMethod starts at 0, so without a tap on either row the order is requested as
                // "appAli".
                payMethod = 0;
                im_zfb.setBackgroundResource(R.mipmap.recharge_select_red_icon);
                im_wx.setBackgroundResource(R.mipmap.recharge_select_gray_icon);
                break;
            case R.id.rl_wx:
                payMethod = 1;
                im_wx.setBackgroundResource(R.mipmap.recharge_select_red_icon);
                im_zfb.setBackgroundResource(R.mipmap.recharge_select_gray_icon);
                break;
            case R.id.tv_next:
                // The typed amount is read when no preset is chosen, or when the typed amount was
                // used last time. Example: with the 200 preset selected, rmb is "200" and et_other
                // is unselected, so any typed text is ignored. With no preset selected, typing
                // "50" sets rmb to "50" and marks et_other selected.
                if(rmb == null || et_other.isSelected()){
                    rmb = et_other.getText().length() > 0 ? et_other.getText().toString() : null;
                    // Marking et_other selected makes the next tap read the field again, so an
                    // edited amount is picked up. Empty text leaves rmb null and et_other
                    // unselected.
                    et_other.setSelected(rmb != null);
                }
                if(rmb != null && rmb != "0"){
                    // A request is sent only for payMethod 0 or 1. rmb is sent as the raw text,
                    // without parsing it as a number.
                    if(payMethod == 0){
                        System.out.println("程序运行到了这里支付宝");
                        type = "appAli";
                        getDataFromServer(type,rmb);
                    }else if(payMethod == 1){
                        System.out.println("程序运行到了这里微信");
                        type = "appWx";
                        getDataFromServer(type,rmb);
                    }
                }else {
                    // Shown when neither a preset nor typed text gives an amount.
                    Toast.makeText(this,"请选择充值金额",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 数据请求
     * @param type：支付方式
     * @param rmb：充值金额
     */
    private void getDataFromServer(String type,String rmb) {
        //获取订单信息
        OkHttpUtils.post()
                .url(URLTOServer.createOrder)
                .addParams("totalFee",rmb)
                .addParams("recType",type)
                .build()
                .execute(new StringCallback() {
                    // Network or HTTP failure: it is logged and shown as a toast. Nothing is
                    // retried, and the chosen amount and payment type stay as they are.
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        Toast.makeText(RechargeActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        // A null body is reported like a network error. Any non-null body, even
                        // one that is not JSON, goes on to processData.
                        if(response != null){
                            processData(response);
                        }else {
                            Toast.makeText(RechargeActivity.this,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Parses the reply with Gson into RechargeOrderBean and branches on state. Any exception, such
     * as a malformed body or a missing state or data, lands in the catch and shows a generic
     * toast.
     */
    private void processData(String response) {
        try {
            Log.d(TAG, "processData: "+response);
            Gson gson = new Gson();
            RechargeOrderBean rechargeOrderBean = gson.fromJson(response,RechargeOrderBean.class);
            String state = rechargeOrderBean.state;
            // A state other than "success", "fail" or "noSession" does nothing visible.
            if(state.equals("success")){
                Toast.makeText(this,"操作成功！",Toast.LENGTH_SHORT).show();
                //总金额
                String totalPrice = rechargeOrderBean.data.totalPrice;
                String createTime = rechargeOrderBean.data.createTime;
                String orderId = rechargeOrderBean.data.orderId;
                // The orderId is also saved under the key "orderId" in the "ordernum" preferences.
                // commit writes it synchronously before the next screen starts.
                SharedPreferences.Editor sharedata1 = getSharedPreferences("ordernum",Context.MODE_PRIVATE).edit();
                sharedata1.putString("orderId",orderId);
                sharedata1.commit();

                TyjApplication.addDestoryActivity(RechargeActivity.this,"RechargeActivity");
                Intent intent = new Intent();
                intent.setClass(RechargeActivity.this, RechargeOrderActivity.class);
                // The "zffs" extra carries the type field, which RechargeOrderActivity requires to
                // be "appWx" or "appAli".
                intent.putExtra("zffs",type);
                intent.putExtra("totalPrice",totalPrice);
                intent.putExtra("createTime",createTime);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }else if(state.equals("fail")){
                Toast.makeText(this,"获取订单失败！",Toast.LENGTH_SHORT).show();
            }else if(state.equals("noSession")){
                // reLogin sends the order request again after a successful login, so this reply
                // path can reach processData a second time.
                reLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"服务不可用！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the phone and password read from the "data" preferences at call time. On state
     * "success" it resends the order with the current type and rmb fields. Request failures, bad
     * JSON and other states end silently, leaving the user here with no toast.
     */
    protected void reLogin() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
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
                            JSONObject jsonObject = new JSONObject(response);
                            String mstrResult = jsonObject.getString("state");
                            if (mstrResult.equals("success")) {
                                getDataFromServer(type,rmb);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 如果要实现该功能，那么就不去执行系统本身的返回键，我们自己实现
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens AccountActivity and closes this screen, whereas the back icon only
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            Intent intent2 = new Intent(this, AccountActivity.class);
            startActivity(intent2);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
