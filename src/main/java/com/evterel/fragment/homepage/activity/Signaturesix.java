/*
 * Lets the user choose, with a toggle that starts checked, whether to post the work named by the
 * "worksId" extra to the server before going back to MainActivity. onCreate reads stored login
 * details and the work id. The finish button either goes straight to MainActivity or calls
 * autogenerationBlog. A "noLogin" reply from that call triggers reLogin, which resends the share
 * once the login succeeds. Other replies end on MainActivity or in a dialog, and the continue
 * button starts Signatureone instead.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.MainActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Signaturesix extends Activity{
    private static final String TAG = "Signaturesix";
    private ImageView iv_back;
    private Button btn_finish;
    /**
     * "1" means share and "0" means skip; the toggle flips between the two and swaps the image to
     * match.
     */
    private String selectState = "1";
    private Button btn_continue;
    private ImageView iv_select;
    private LinearLayout ll_select;
    /**
     * Read from the "data" preferences in onCreate, and a missing key reads as null. reLogin sends
     * userPhone and password.
     */
    private String share_userid, userPhone, password;
    private SharedPreferences sharedata;
    private String worksId10;
    /**
     * Set to 1 when the server answers "noLogin", so a successful reLogin knows to call
     * autogenerationBlog again.
     */
    private int sessionFlag = 0;//重新登录的标记


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_signaturesix);
        sharedata = getSharedPreferences("data",
                Context.MODE_PRIVATE);
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        share_userid = sharedata.getString("userId", null);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        // The work id to share, sent as "worksId" by autogenerationBlog.
        worksId10=getIntent().getStringExtra("worksId");
        // intview must run before the listener below, because it assigns iv_back.
        intview();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Signaturesix.this.finish();
            }
        });


    }

    private void intview(){
        iv_back=(ImageView)findViewById(R.id.imageView);
        btn_finish=(Button)findViewById(R.id.btn_finish);
        btn_continue=(Button)findViewById(R.id.btn_continuesig);
        ll_select=(LinearLayout)findViewById(R.id.ll_select);
        iv_select=(ImageView)findViewById(R.id.iv_select);


        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: from the initial "1", one tap shows the unselected image and stores
                // "0", and a second tap restores the selected image and "1".
                if ("0".equals(selectState)) {
                    iv_select.setBackgroundResource(R.mipmap.common_select);
                    selectState = "1";
                } else if ("1".equals(selectState)) {
                    iv_select.setBackgroundResource(R.mipmap.common_unselected);
                    selectState = "0";
                }
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With sharing on, leaving waits for the server reply. With it off, MainActivity
                // starts at once.
                if("1".equals(selectState)){
                    Log.v("分享作品ID",worksId10);
                    autogenerationBlog();
                }else{
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity up and closes the
                    // activities above it in the task. This screen also finishes itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Signaturesix.this.finish();
                }
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Continue starts Signatureone the same way, closing any activities above an
                // existing instance, and ends this screen.
                Intent intent=new Intent(getApplicationContext(),Signatureone.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Signaturesix.this.finish();

            }
        });
    }

    private void autogenerationBlog(){
        // Posts worksId with userType "A". The reply's "state" field picks the next step, and
        // states other than the four handled below do nothing.
        OkHttpUtils.post()
                .url(URLTOServer.autogenerationBlog_url)
                .addParams("worksId", worksId10)
                .addParams("userType", "A")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only logs and shows a toast and leaves the user here,
                        // so pressing finish again repeats the request.
                        Log.d(TAG, "异常打印" + e);
                        Toast.makeText(Signaturesix.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                // A lost session is recovered by logging in again with the saved
                                // phone and password, and reLogin repeats the share.
                                if (state.equals("noLogin")) {
                                    sessionFlag = 1;
                                    reLogin();
                                } else if (state.equals("success")) {
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    Signaturesix.this.finish();


                                } else if (state.equals("fail")) {
                                    // The "fail" and "illegal" dialogs differ only in their
                                    // message. The negative button just closes the dialog and
                                    // keeps the user on this screen; the positive button closes it
                                    // and returns to MainActivity.
                                    final Dialog dialog = new Dialog(Signaturesix.this, R.style.load_dialog);
                                    View contentView = LayoutInflater.from(Signaturesix.this).inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) contentView.findViewById(R.id.message);

                                    message.setText("艺圈分享失败！infocode：047");
                                    dialog.setContentView(contentView);
                                    TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });
                                    TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);
                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(Signaturesix.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            Signaturesix.this.finish();
                                        }
                                    });
                                    dialog.show();
                                } else if (state.equals("illegal")) {
                                    final Dialog dialog = new Dialog(Signaturesix.this, R.style.load_dialog);
                                    View contentView = LayoutInflater.from(Signaturesix.this).inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) contentView.findViewById(R.id.message);

                                    message.setText("你没有签章权限！infocode：048");
                                    dialog.setContentView(contentView);
                                    TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);
                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(Signaturesix.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            Signaturesix.this.finish();
                                        }
                                    });
                                    dialog.show();

                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON or has no "state" field is only
                                // printed, so the screen stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 重新登录
     */
    protected void reLogin() {
        // Sends the stored phone and password. A network error is ignored, and so is a reply other
        // than "success".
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
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: 重新登陆" + response);
                                String state = jsonObject.getString("state");
                                if (state.equals("success")) {
                                    // sessionFlag is 1 only after a "noLogin" share reply, so only
                                    // then is the share sent again.
                                    if (sessionFlag == 1) {//重新发消息
                                        autogenerationBlog();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen but returns false, so the key is not reported as consumed.
        // Other keys get the default handling.
        if(keyCode == event.KEYCODE_BACK){
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
