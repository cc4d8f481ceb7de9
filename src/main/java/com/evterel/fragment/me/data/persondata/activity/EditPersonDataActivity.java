/*
 * Lets the signed-in user edit a short personal introduction. loadData fetches the current name,
 * portrait and text from URLTOServer.brief and fills the header and the EditText. The finish
 * button posts the trimmed text to URLTOServer.editBrief. Both replies are JSON objects whose
 * "state" field picks the outcome. On "noLogin", reLogin_user signs in again with the phone and
 * password from the "data" preferences, then either resends the text kept in pendingText or
 * reloads the profile. A successful save replaces the existing PeopleInstruction screen with a
 * fresh one for the stored userId.
 */
package com.evterel.fragment.me.data.persondata.activity;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.utils.ImageUtil;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑个人个人短介绍
 */
public class EditPersonDataActivity extends BaseActivity {

    private static final  String TAG="EditPersonDataActivity";

    /**
     * Holds the introduction. It is prefilled from the server's content field and read again,
     * trimmed, when finish is tapped.
     */
    private EditText edit_art_short;

    /**存储手机号和登陆密码*/
    private String userPhone;
    /**
     * Together with userPhone, this is sent to URLTOServer.reLoginUrl whenever a request answers
     * "noLogin". Either field is null if the "data" preferences hold no value for its key.
     */
    private String password;

    /**
     * Header views, filled from the brief reply: the portrait through ImageLoader and realName as
     * text.
     */
    private ImageView user_icon;
    private TextView user_name;

    /**登录过期时待重新提交的内容*/
    private String pendingText;

    /**
     * Reads the stored credentials into fields. reLogin_user sends exactly these values and never
     * reads the preferences again.
     */
    @Override
    protected void initVariables() {
        //获取保存的手机号和密码
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone=sharedata.getString("userPhone",null);
        password=sharedata.getString("password",null);

    }

    /**
     * Inflates the layout and wires the back and finish buttons. The view fields set here are
     * written by getUserMessage's callback, so they must be assigned before that reply arrives.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_edit_person_data);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);

        /**获取输入的内容*/
        edit_art_short = (EditText) findViewById(R.id.edit_art_short);

        /**完成*/
        TextView edit_finish = (TextView) findViewById(R.id.edit_finish);
        edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEdit();
            }
        });
    }

    /**
     * 明确编辑好的内容
     */
    private void getEdit() {
        // Trimming makes whitespace-only input count as empty. For example, "   " gives length 0,
        // so the prompt toast is shown and no request is sent.
        String str=edit_art_short.getText().toString().trim();
        if (str.length()!=0){
            editFinish(str);
        }else {
            Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 完成提交
     */
    private void editFinish(final String text) {
        // Sends only the content field. If the reply is "noLogin", the text is parked in
        // pendingText and this method is called again with it after a successful re-login.
        OkHttpUtils.post().url(URLTOServer.editBrief)
                .addParams("content",text)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast. The text stays in the EditText, so tapping
                // finish again retries.
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if (response!=null){
                    try {
                        // getString throws JSONException when "state" is missing; the catch below
                        // then shows server_error.
                        JSONObject json= new JSONObject(response);
                        String state=json.getString("state");
                        if (state.equals("noLogin")){
                            // Keeps the text so reLogin_user resends it. Without this, a
                            // successful re-login would take the loadData branch and overwrite the
                            // edited box with the old server content.
                            pendingText=text;
                            reLogin_user();
                        }else if (state.equals("success")){
                            Toast.makeText(EditPersonDataActivity.this, R.string.find_password_success, Toast.LENGTH_SHORT).show();

                            // Closes the PeopleInstruction instance registered under that key and
                            // starts a new one with the stored userId, so the profile screen is
                            // rebuilt after the save. This editor then finishes.
                            TyjApplication.destoryActivity("PeopleInstruction");
                            Intent intent = new Intent();
                            intent.setClass(EditPersonDataActivity.this, PeopleInstruction.class);
                            intent.putExtra("userId", getSharedPreferences("data", MODE_PRIVATE).getString("userId", null));
                            startActivity(intent);
                            finish();
                        }else if (state.equals("error")){
                            Toast.makeText(EditPersonDataActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        }else if (state.equals("illegal")){
                            Toast.makeText(EditPersonDataActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(EditPersonDataActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EditPersonDataActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // A null body is reported like a network failure.
                    Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The only load step is the profile fetch; it also prefills the editor.
        getUserMessage();
    }

    /**
     * 获取个人信息
     */
    private void getUserMessage() {
        // Sends no parameters. The reply's "data" object supplies realName, portrait and content.
        OkHttpUtils.post().url(URLTOServer.brief)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                try {
                    if (response!=null){
                        JSONObject obj=new JSONObject(response);
                        String state=obj.getString("state");
                        // Only "noLogin" and "success" are acted on. Any other state, a null body
                        // or malformed JSON leaves the views unchanged; JSON errors are only
                        // printed.
                        if (state.equals("noLogin")){
                            reLogin_user();
                        }else if (state.equals("success")){
                            JSONObject obj_user=obj.getJSONObject("data");
                            String realname=obj_user.getString("realName");
                            user_name.setText(realname);

                            String portrait=obj_user.getString("portrait");
                            String content=obj_user.getString("content");
                            // A JSON null comes back from getString as the text "null", so it is
                            // treated like an empty string. Content "null" therefore shows an
                            // empty box rather than the word.
                            if (content==null||content.equals("")||content.equals("null")){
                                edit_art_short.setText("");
                            }else {
                                edit_art_short.setText(content);//获取内容
                                // Moves the cursor to the end of the loaded text, so typing
                                // continues after the existing introduction.
                                Editable etext = edit_art_short.getText();//让光标移动到文字内容末尾
                                Selection.setSelection(etext, etext.length());
                            }

                            // ImageLoader is initialised with ImageUtil's configuration before
                            // every display; displayImage then loads the portrait URL into
                            // user_icon asynchronously.
                            ImageLoader.getInstance().init(ImageUtil.getImageConfig(EditPersonDataActivity.this));
                            ImageLoader.getInstance().displayImage(portrait, user_icon);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 重新登录，并重新获取个人信息或重新提交编辑内容
     */
    protected void reLogin_user() {
        // Shared by both requests. Only a "success" state continues: a pending save is resent,
        // otherwise the profile is reloaded through loadData.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject json=new JSONObject(response);
                        if (json.getString("state").equals("success")){
                            if (pendingText!=null){
                                String text=pendingText;
                                // Cleared before editFinish so each parked text is used once. If
                                // the resend meets "noLogin" again, editFinish parks it anew.
                                pendingText=null;
                                editFinish(text);
                            }else {
                                loadData();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
