/*
 * Form for adding a shipping address, also used as the base class for editing one. Save checks
 * that every field except the postcode is filled and that the phone passes isMobileNO. It then
 * shows a loading dialog that cannot be cancelled and posts the fields. Subclasses change the
 * layout, the request URL and extra parameters, and the action after success through layoutId,
 * addressRequest and onSaved. A noLogin reply triggers a re-login with the stored phone and
 * password, after which the save is sent again; every other outcome dismisses the dialog.
 */
package com.evterel.fragment.shoppingmall.activity.buy;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.IsPhoneNumUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class InsertGetAddressActivity extends BaseActivity {
    private static String TAG = "InsertGetAddressActivity";
    /**
     * Protected so subclasses can prefill these fields after initViews has looked them up.
     */
    protected EditText et_person;
    protected EditText et_phone;
    protected EditText et_province;
    protected EditText et_city;
    protected EditText et_area;
    protected EditText et_detailed;
    protected EditText et_postcode;
    /**
     * Created on the first save and reused afterwards. The response callbacks dismiss it, so it
     * has to exist before saveAddress runs.
     */
    private Dialog loadbar = null;
    private String userPhone;
    private String password;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        // Stored credentials, used only by reLogin; null when nothing was saved.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout comes from layoutId, so a subclass layout must still contain every view id
        // looked up below.
        setContentView(layoutId());
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_person = (EditText) findViewById(R.id.et_person);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_area = (EditText) findViewById(R.id.et_area);
        et_detailed = (EditText) findViewById(R.id.et_detailed);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The postcode is the only optional field. Values are trimmed first, so input made
                // only of spaces counts as empty.
                if (text(et_person).equals("") || text(et_phone).equals("") || text(et_province).equals("")
                        || text(et_city).equals("") || text(et_area).equals("") || text(et_detailed).equals("")) {
                    Toast.makeText(InsertGetAddressActivity.this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
                } else if (!IsPhoneNumUtils.isMobileNO(text(et_phone))) {
                    Toast.makeText(InsertGetAddressActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the request so every response handler has one to
                    // dismiss.
                    initProgressDialog();
                    saveAddress();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    protected int layoutId() {
        return R.layout.act_insert_get_address;
    }

    /** 保存地址的请求: 新增 */
    protected PostFormBuilder addressRequest() {
        // Returns an unbuilt builder so a subclass can add parameters before saveAddress appends
        // the form fields.
        return OkHttpUtils.post().url(URLTOServer.saveReceiveCargoInfo);
    }

    /** 保存成功之后 */
    protected void onSaved() {
        finish();
    }

    private String text(EditText editText) {
        // Trimmed, so surrounding spaces are neither sent nor counted as content.
        return editText.getText().toString().trim();
    }

    private void saveAddress() {
        // The postcode is sent even when empty.
        addressRequest()
                .addParams("receivePerson", text(et_person))
                .addParams("phone", text(et_phone))
                .addParams("province", text(et_province))
                .addParams("city", text(et_city))
                .addParams("area", text(et_area))
                .addParams("detailedAddress", text(et_detailed))
                .addParams("postcode", text(et_postcode))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(InsertGetAddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            // The dialog stays up here because reLogin resends this request when
                            // it succeeds.
                            if (state.equals("noLogin")) {
                                reLogin();
                            } else if (state.equals("success")) {
                                loadbar.dismiss();
                                Toast.makeText(InsertGetAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                onSaved();
                            } else {
                                loadbar.dismiss();
                                Toast.makeText(InsertGetAddressActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                            Toast.makeText(InsertGetAddressActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void initProgressDialog() {
        // Built once; later saves only show it again.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
        }
        loadbar.show();
    }

    /**
     * Sends the stored phone and password. On success the save is retried; on any failure the
     * dialog is dismissed without a message.
     */
    protected void reLogin() {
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
                                saveAddress();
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
