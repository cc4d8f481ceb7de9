/*
 * Edits one existing award entry: the prize id, year and text come in through the Intent, the user
 * changes them, and the update is posted to the server. The BaseActivity hooks split the work:
 * initVariables reads stored credentials and extras, and initViews fills the form and wires the
 * finish button. checkUpload validates the form before UploadEdit shows a blocking progress dialog
 * and posts the change. A "noLogin" reply sends the stored credentials through reLogin, which
 * calls UploadEdit again on success, so one tap can trigger two posts.
 */
package com.evterel.fragment.me.data.persondata.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWinningActivity extends BaseActivity {
    private String intentYear;
    private String inetntContent;
    private TextView edit_finish;
    private EditText winning_content;
    private EditText year;
    private String userPhone;
    private String password;
    /**
     * Created on first use and reused afterwards; every reply path that ends the flow dismisses
     * it.
     */
    private Dialog loadbar = null;
    /**
     * Defaults to 0 when the Intent carries no "prizeId", and 0 is then posted as the id.
     */
    private int prizeId;
    private static final String TAG = "InsertWinActivity";

    //初始化数据
    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);

        Intent intent = getIntent();
        // Extras are saved in fields because initViews needs them to fill the form.
        prizeId = intent.getIntExtra("prizeId",0);
        intentYear = intent.getStringExtra("year");
        inetntContent = intent.getStringExtra("content");
    }

    //初始化视图
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_insert_win);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateWinningActivity.this.finish();
            }
        });

        TextView update_win = (TextView) findViewById(R.id.update_win);
        update_win.setText("修改荣誉");
        year = (EditText) findViewById(R.id.year);
        winning_content = (EditText) findViewById(R.id.winning_content);
        // Catches both a missing extra and the literal text "null", showing an empty year field in
        // either case.
        if (intentYear != null && !intentYear.equals("null")) {
            year.setText(intentYear);
            Editable etext = year.getText();
            // Moves the cursor to the end of the prefilled year so typing continues after it.
            Selection.setSelection(etext, etext.length());
        } else {
            year.setText("");
        }
        winning_content.setText(inetntContent);
        edit_finish = (TextView) findViewById(R.id.edit_finish);
        edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpload();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * The content must be non-blank after trimming. The year may be blank, but if present it must
     * start with "19" or "20" and be exactly four characters: "2019" passes, "1899" and "20190"
     * fail. Only the prefix and length are checked.
     */
    private void checkUpload() {
        String yearC = year.getText().toString().trim();

        if (!winning_content.getText().toString().trim().equals("")) {
            //年份可以不填
            if (!yearC.equals("")) {
                if (yearC.startsWith("19") || yearC.startsWith("20")) {
                    if (yearC.length() == 4) {
                        UploadEdit();
                    } else {
                        Toast.makeText(UpdateWinningActivity.this, "年份输入错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateWinningActivity.this, "年份输入错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                UploadEdit();
            }
        } else {
            Toast.makeText(UpdateWinningActivity.this, "请输入获奖信息", Toast.LENGTH_SHORT).show();
        }
    }

    // 加载动画
    public void initProgressDialog() {
        // Not cancelable, so the screen stays blocked until a callback dismisses the dialog.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    //将你输入的内容上传服务器
    private void UploadEdit() {

        // The dialog is shown before the request so the user cannot tap again while it is in
        // flight.
        initProgressDialog();//开启动画
        String content = winning_content.getText().toString().trim();
        String year2 = year.getText().toString().trim();
        // The year is sent trimmed and may be empty; prizeId is sent as text.
        OkHttpUtils.post().url(URLTOServer.editPrize)
                .addParams("prizeId", String.valueOf(prizeId))
                .addParams("content", content)
                .addParams("year", year2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(UpdateWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            JSONObject jobj;
                            try {
                                jobj = new JSONObject(response);
                                String state = jobj.getString("state");
                                // The dialog is left showing here, because reLogin either retries
                                // the upload or dismisses it.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdateWinningActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                    // The old EditWinningActivity is destroyed and a fresh one
                                    // started so its list reloads with the edited entry, then this
                                    // screen closes.
                                    TyjApplication.destoryActivity("EditWinningActivity");
                                    Intent intent = new Intent(UpdateWinningActivity.this, EditWinningActivity.class);

                                    startActivity(intent);
                                    UpdateWinningActivity.this.finish();
                                } else if (state.equals("error")) {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdateWinningActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                                } else if (state.equals("illegal")) {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdateWinningActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdateWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(UpdateWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(UpdateWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //登录
    protected void reLogin() {
        // Posts the stored phone and password, which may be null if nothing was saved; on
        // "success" the upload is repeated with the current form contents, and any other outcome
        // dismisses the dialog.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(UpdateWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject jobj;
                            try {
                                jobj = new JSONObject(response);
                                String state = jobj.getString("state");
                                if (state.equals("success")) {
                                    UploadEdit();
                                } else {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdateWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(UpdateWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
