/*
 * Takes the order from ITPay and waits for the user to type a six-character payment password. It
 * checks the password with the server, then either settles the order or reports it as failed,
 * depending on the "signal" extra. After a successful payment, showType 0 opens the work display,
 * and showType 1 first records the work in the library and then opens the store page. A "noLogin"
 * reply from any request saves a step number in sessionFlag, and reLogin repeats that step after
 * logging in again with the saved credentials.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.account.ValidatePayPassword;
import com.evterel.fragment.shoppingmall.activity.sell.StoreGoodsShow;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ITPayingLoad extends Activity {
    private static final String TAG="ITPayingLoad";
    private ImageView iv_back;
    private EditText et_password;
    private String ShowTypeS="0";
    private int showType;
    private String signal;
    private String userId10;
    private String worksId;
    private String yuanBaoCount;
    private String realYuanBao;
    private String realPay;
    private String expendableFund;
    private TextView tv_forgetpassword;
    private String orderId;
    private SharedPreferences sharedata;
    private String userPhone;
    private String password;
    /**
     * Steps set here are 2 for the password check and for payment, 3 for falseTagPay, and 4 for
     * addWorksToLib. reLogin sends both 1 and 2 to checkPaymentPassword.
     */
    private int sessionFlag=0;
   @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       requestWindowFeature(Window.FEATURE_NO_TITLE);								  // 删除头部标题
        setContentView(R.layout.act_payload);
        Intent intent = getIntent();
        ShowTypeS = intent.getStringExtra("ShowTypeS");
        // Throws NumberFormatException if the "ShowTypeS" extra is missing or not numeric; the
        // value picks the branch taken after a successful payment.
        showType = Integer.parseInt(ShowTypeS);
        System.out.print(showType);
        signal= intent.getStringExtra("signal");
        // ITPay sends this value under the key "userId10"; it is passed on as "loginid10" to the
        // next screens.
        userId10 = intent.getStringExtra("userId10");
        worksId = intent.getStringExtra("worksid");
       expendableFund= intent.getStringExtra("expendableFund");
         yuanBaoCount = intent.getStringExtra("yuanBaoCount");
       realYuanBao = intent.getStringExtra("realYuanBao");
        realPay = intent.getStringExtra("realPay");
       orderId = intent.getStringExtra("orderId");
       // Only reLogin uses these credentials.
       sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
       userPhone = sharedata.getString("userPhone", null);
       password  = sharedata.getString("password", null);
        initViews();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }
    private void initViews() {
        iv_back=(ImageView)findViewById(R.id.imageView);
        et_password=(EditText)findViewById(R.id.et_password);
        tv_forgetpassword=(TextView)findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent
                        intent = new Intent();
                intent.setClass(ITPayingLoad.this, ValidatePayPassword.class);
                // Opens the password validation screen and closes this one, so the user comes back
                // through the payment flow rather than to this page.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
               finish();
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.length();

                // Reads the field again instead of using the editable. Surrounding spaces are
                // trimmed, so a space does not count toward the six characters.
                String stwidth = "" + et_password.getText().toString().trim();

                // The check fires each time an edit makes the trimmed text exactly 6 long. For
                // example, deleting the sixth character and typing it again sends a second
                // request.
                if(stwidth.length() == 6){
                    checkPaymentPassword();
                }

            }
        });

    }

    /**
     * 验证支付密码
     */
    private void checkPaymentPassword() {
        // The password is read when the call runs, so a retry after reLogin sends whatever the
        // field holds at that moment.
        String pwd = et_password.getText().toString().trim();

        OkHttpUtils.post().url(URLTOServer.checkPaymentPassword_url)
                .addParams("paymentPassword", pwd)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "异常打印" + e);

                Toast.makeText(ITPayingLoad.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) { // response: JSON格式的字符串
                Log.d(TAG, "onResponse: " + response);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.d(TAG, "data " + obj);
                        String state=obj.getString("state");
                        if(state.equals("noLogin")){
                            // Step 2 makes reLogin run the password check again, which then leads
                            // to payment or cancellation once more.
                            sessionFlag=2;
                            reLogin();
                        }else if(state.equals("success")){
                            // signal must be non-null here, since equals is called on it. "1" pays
                            // the order, and any other value marks it as failed through
                            // falseTagPay.
                            if (signal.equals("1")) {
                                operationPerpayment();
                            } else {
                                // 支付不成功
                                falseTagPay();
                            }

                        }else if(state.equals("errorPwd")){
                            Toast.makeText(ITPayingLoad.this,"密码错误！",Toast.LENGTH_SHORT).show();
                        }else if(state.equals("illegal")){
                            Toast.makeText(ITPayingLoad.this,"支付失败！",Toast.LENGTH_SHORT).show();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 提交订单进行支付
     */
    private void operationPerpayment() {
        // orderId and worksId both come from the intent that ITPay built.
        OkHttpUtils.post().url(URLTOServer.operationPerpayment_url)
                .addParams("orderId", orderId)   //订单ID
                .addParams("worksId", worksId)   //作品ID
                 .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "异常打印" + e);

                Toast.makeText(ITPayingLoad.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) { // response: JSON格式的字符串
                Log.d(TAG, "onResponse: " + response);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.d(TAG, "data " + obj);

                        String state=obj.getString("state");
                        if(state.equals("noLogin")){
                            // This is the same step number as the password check. After a re-login
                            // the password is checked again, and payment follows only if signal is
                            // still "1".
                            sessionFlag=2;
                            reLogin();
                        }else if(state.equals("success")){
                            // 支付成功,需传值到作品展示页面
                            switch (showType) {
                                case 0:
                                    Intent  intent1= new Intent();
                                    intent1.setClass(ITPayingLoad.this, WorksShowActivity.class);
                                    intent1.putExtra("showtype", "1");
                                    // Passes the whole payment response on to the display screen
                                    // as a JSON string.
                                    intent1.putExtra("json", obj.toString());
                                    intent1.putExtra("loginid10", userId10);
                                    intent1.putExtra("worksid", worksId);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                    finish();
                                    break;
                                case 1:
                                    // 传到商店作品信息作品入库
                                    addWorksToLib();
                                    break;

                            }
                        }else if(state.equals("fail")){
                            // unpayed
                            Toast.makeText(ITPayingLoad.this,"支付失败",Toast.LENGTH_SHORT).show();
                        }else if(state.equals("illegal")){
                            Toast.makeText(ITPayingLoad.this,"支付失败",Toast.LENGTH_SHORT).show();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     *支付失败的请求提交
     */
    private void falseTagPay() {
        // Sends only the orderId. A success opens the WorksFalse screen, while "fail" and
        // "illegal" leave the user here with no message.
        OkHttpUtils.post().url(URLTOServer.falseTagPay_url)
                .addParams("orderId", orderId)   //订单ID
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "异常打印" + e);

                Toast.makeText(ITPayingLoad.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) { // response: JSON格式的字符串
                Log.d(TAG, "onResponse: " + response);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.d(TAG, "data " + obj);

                        String state=obj.getString("state");
                        if(state.equals("noLogin")){
                            sessionFlag=3;
                            reLogin();
                        }else if(state.equals("success")){
                            Intent  intent2= new Intent();
                            intent2.setClass(ITPayingLoad.this, WorksFalse.class);
                            // The full response goes to WorksFalse as a JSON string, along with
                            // the user and work ids.
                            intent2.putExtra("json", obj.toString());
                            intent2.putExtra("loginid10", userId10);
                            intent2.putExtra("worksid", worksId);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            finish();
                        }else if(state.equals("fail")){
                            // unpayed

                        }else if(state.equals("illegal")){
                         // 后台操作异常
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 记录购买作品信息（作品入库信息）
     */
    protected void addWorksToLib() {
        // Records the paid work in the library. Only "success" moves on to the store page;
        // "existed", "error" and "fail" show a toast and keep this screen open.
        OkHttpUtils.post().url(URLTOServer.addWorksToLib)
                .addParams("worksId", worksId)//作品ID

                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "异常打印" + e);

                Toast.makeText(ITPayingLoad.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) { // response: JSON格式的字符串
                Log.d(TAG, "onResponse: +7777" + response);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.d(TAG, "data " + obj);

                        String state = obj.getString("state");
                        if (state.equals("noLogin")) {
                            sessionFlag = 4;
                            reLogin();
                        } else if (state.equals("success")) {
                            Toast.makeText(ITPayingLoad.this, "藏品入库成功", Toast.LENGTH_SHORT).show();
                            Intent intent3 = new Intent();
                            // Unlike the other transitions here, this intent sets no CLEAR_TOP
                            // flag.
                            intent3.setClass(ITPayingLoad.this, StoreGoodsShow.class);
                            intent3.putExtra("worksid", worksId);
                            startActivity(intent3);
                            finish();
                        } else if (state.equals("error")) {
                            Toast.makeText(ITPayingLoad.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else if (state.equals("existed")) {
                            Toast.makeText(ITPayingLoad.this, "作品信息已录入", Toast.LENGTH_SHORT).show();

                        }else if(state.equals("fail")){
                            Toast.makeText(ITPayingLoad.this,"录入失败",Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Logs in again with the phone and password from the "data" preferences. On a "success" state
     * it repeats the step stored in sessionFlag; a network error or any other state retries
     * nothing.
     */
    protected void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d(TAG, "onResponse: " + response);
                        String state = jsonObject.getString("state");
                        if (state.equals("success")) {
                            // 重新登录成功后重试被中断的请求
                            if (sessionFlag == 1) {
                                checkPaymentPassword();
                            } else if (sessionFlag == 2) {
                                checkPaymentPassword();
                            } else if (sessionFlag == 3) {
                                falseTagPay();
                            } else if (sessionFlag == 4) {
                                addWorksToLib();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Back closes the page with no exit animation and returns false; other keys go to the default
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(0, 0);
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
