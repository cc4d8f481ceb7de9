/*
 * Edits an album's name, description and visibility. The launching intent supplies albumId, the
 * current name, detail and show state, and number, which prefill two text fields and a toggle
 * image. Save maps the toggle to "0" when selected (public) or "1" otherwise and posts all four
 * values. A "success" reply returns to ShowMBActivity with albumId and number and shows a saved
 * toast. A "noLogin" reply triggers a re-login with credentials from the "data" preferences, then
 * resends the values captured at the last save.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用法:    编辑活册信息
 */
public class EditInfoActivity extends Activity{

    /**
     * These three hold the values captured when Save was tapped, so the retry after re-login sends
     * exactly what the failed request sent.
     */
    private String editshowstate;
    private String editname;
    private String etdetail;
    private ImageView iv_back;
    private EditText et_name;
    private EditText et_detail;
    private TextView tv_commit;
    private ImageView iv_show_state;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    private String userPhone;
    private String password;
    private String albumId;
    private String sendalbumName;
    private String sendalbumDetail;
    /**
     * "0" means public; any other non-null value means private; null keeps the default, public.
     */
    private String sendshowState;
    private RelativeLayout rl_show;
    /**
     * number is only carried back to ShowMBActivity unchanged.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_me_editinfo);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        Intent intent = getIntent();
        albumId = intent.getStringExtra("albumId");
        sendalbumName = intent.getStringExtra("sendalbumName");
        sendalbumDetail = intent.getStringExtra("sendalbumDetail");
        sendshowState = intent.getStringExtra("sendshowState");
        number = intent.getStringExtra("number");
        // initview needs the extras read above, since it prefills the fields and sets the toggle
        // from them.
        initview();
    }

    private void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditInfoActivity.this,ShowMBActivity.class);
                intent.putExtra("albumId",albumId);
                intent.putExtra("number",number);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_detail = (EditText) findViewById(R.id.et_detail);
        iv_show_state = (ImageView) findViewById(R.id.iv_show_state);
        // A missing name extra becomes empty text rather than leaving whatever the layout defines.
        if (sendalbumName != null) {
            et_name.setText(sendalbumName);
        }else{
            et_name.setText("");
        }
        Editable etext = et_name.getText();
        // Moves the cursor to the end of the prefilled text; the text an EditText returns is an
        // Editable, which is also Spannable, so the cast holds.
        Selection.setSelection((Spannable)etext,etext.length());
        if (sendalbumDetail != null) {
            et_detail.setText(sendalbumDetail);
        }else{
            et_detail.setText("");
        }
        Editable etext1 = et_detail.getText();
        Selection.setSelection((Spannable)etext1,etext1.length());
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        //是否让其他人看到
        //默认公开
        iv_show_state.setSelected(true);
        // Example: "0" selects the toggle (public), "1" or any other value clears it (private),
        // and null leaves the selection made just above.
        if (sendshowState != null ) {
            if ("0".equals(sendshowState)) {
                //是否公开
                iv_show_state.setSelected(true);
            } else {
                iv_show_state.setSelected(false);
            }
        }
        iv_show_state.setOnClickListener(new View.OnClickListener() {
            //是否让其他人看到相册
            @Override
            public void onClick(View v) {
                // The toggle's selected state is the only record of the visibility choice; each
                // tap flips it.
                if (iv_show_state.isSelected()) {
                    //公开改为私密
                    iv_show_state.setSelected(false);
                } else {
                    //私密改为公开
                    iv_show_state.setSelected(true);
                }
            }
        });
        //点击保存按钮
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a "save failed" toast is shown and nothing is sent; the captured
                // fields keep their previous values.
                if (InsertStartAndEndUtils.isNetworkAvailable(EditInfoActivity.this)) {
                    //保存相册信息
                    editname = et_name.getText().toString();
                    // Values are captured into fields before posting because reLogindelete reads
                    // them later for its retry.
                    etdetail = et_detail.getText().toString();
                    //是否公开
                    if (iv_show_state.isSelected()) {
                        //公开
                        editshowstate = "0";
                    } else {
                        //私密
                        editshowstate = "1";
                    }
                    // Example: name "Trip", empty detail and a cleared toggle send title "Trip",
                    // describe "" and albumState "1".
                    SaveInfo(albumId,editname,etdetail,editshowstate);
                }else {
                    Toast.makeText(getApplicationContext(), "网络异常，保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts albumId, title, describe and albumState. "error" or a null body shows serverError,
     * "noLogin" re-logs in, and any other state is ignored.
     */
    private void SaveInfo(String albumid,String title,String describe,String albumstate) {
        OkHttpUtils.post().url(URLTOServer.SaveXCInfo).addParams("albumId",albumid).addParams("title",title)
                .addParams("describe",describe).addParams("albumState",albumstate).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Shown for transport failures, distinct from an "error" state returned by the
                // server.
                Toast.makeText(getApplicationContext(), serverOver, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        String state = jsonObject.getString("state");
                        if ("success".equals(state)){
                            Intent intent = new Intent(EditInfoActivity.this,ShowMBActivity.class);
                            intent.putExtra("albumId",albumId);
                            intent.putExtra("number",number);
                            startActivity(intent);
                            // The toast uses the application context, so it can still be shown
                            // after this activity has finished.
                            finish();
                            overridePendingTransition(0, 0);
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        } else if("error".equals(state)) {
                            //服务器错误
                            Toast.makeText(getApplicationContext(),serverError, Toast.LENGTH_SHORT).show();
                        } else if("noLogin".equals(state)){
                            //没有登陆过期
                            reLogindelete();
                        }
                    } catch (JSONException e) {
                        // A reply without "state" lands here and is only logged, so the user gets
                        // no message.
                        e.printStackTrace();
                    }
                } else {
                    //服务器不给力
                    Toast.makeText(getApplicationContext(),serverError, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    protected void reLogindelete() {
        // onError is empty, so a failed re-login gives no feedback. On success, SaveInfo is called
        // with the stored fields, so text typed after the failed save is not included.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone",userPhone).addParams("password",password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        String state = jsonObject.getString("state");
                        if ("success".equals(state)) {
                            SaveInfo(albumId,editname,etdetail,editshowstate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to ShowMBActivity without saving, just like the back arrow; every other key
        // uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(EditInfoActivity.this,ShowMBActivity.class);
            intent.putExtra("albumId",albumId);
            intent.putExtra("number",number);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
