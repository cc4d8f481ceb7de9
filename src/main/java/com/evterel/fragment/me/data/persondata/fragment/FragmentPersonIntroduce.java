/*
 * Shows a user's profile summary: real name, works count, visit count, description and portrait.
 * initView takes the user id from the hosting activity's intent, falling back to the stored "data"
 * preferences, binds the views, then posts to the brief URL. When the server answers "noLogin",
 * reLogin posts the stored phone and password and, on a "success" reply, calls getData again, so
 * the two methods form a retry path. The response callback writes straight into the views bound by
 * getPage.
 */
package com.evterel.fragment.me.data.persondata.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPersonIntroduce extends BaseDiscoverFragment {

    private static final String TAG = "FragmentPersonIntroduce";
    private TextView brown_num;
    private TextView des;
    private ImageView head_image;
    private String password;
    private TextView sign_product_num;
    private String userId;
    private String userPhone;
    private TextView user_realname;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_person_introduce, null);

        // The phone and password read here are needed only by reLogin.
        SharedPreferences sharedata = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        // An id passed in the intent takes priority; only without one is the stored id used.
        userId = getActivity().getIntent().getStringExtra("userId");
        if (userId == null) {
            userId = sharedata.getString("userId", null);
        }

        // getPage runs first so the view fields are set before any response reaches onResponse.
        getPage(view);
        getData();

        return view;
    }

    // 获取个人简介
    private void getData() {
        OkHttpUtils.post().url(URLTOServer.brief).addParams("userId", userId)// 用户Id
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // The callback may arrive after the fragment is detached, when getActivity returns
                // null, so the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    if (response != null) {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException when state is missing, which lands in the
                        // catch below and leaves the views unchanged.
                        String state = obj.getString("state");
                        if (state.equals("noLogin")) {
                            // 先自动登录 再加载数据
                            reLogin();
                        } else if (state.equals("success")) {
                            JSONObject obj_user = obj.getJSONObject("data");
                            // The value is discarded, but getString still throws if userId is
                            // absent, ending the update before any view is touched.
                            obj_user.getString("userId");
                            String headPath = obj_user.getString("portrait");
                            String currentUserDes = obj_user.getString("content");
                            String currentUserRealName = obj_user.getString("realName");
                            String worksCount = obj_user.getString("worksCount");
                            String visitCount = obj_user.getString("visitCount");

                            user_realname.setText(currentUserRealName);
                            // Counts are appended to fixed labels, e.g. worksCount "5" shows as
                            // "签章作品5".
                            sign_product_num.setText("签章作品" + worksCount);
                            brown_num.setText("浏览量" + visitCount);
                            // A JSON null comes back from getString as the text "null", so both
                            // that and a real null leave only the indent.
                            if (currentUserDes != null && !currentUserDes.equals("null")) {
                                des.setText("        " + currentUserDes);
                            } else {
                                des.setText("        ");
                            }

                            // Caches the portrait in memory and on disk and decodes it as RGB_565,
                            // two bytes per pixel with no alpha; load_picture shows while loading
                            // and on failure.
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .showImageOnLoading(R.mipmap.load_picture)
                                    .showImageOnFail(R.mipmap.load_picture)
                                    .build();
                            ImageLoader.getInstance().displayImage(headPath, head_image, options);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getPage(View view) {
        head_image = (ImageView) view.findViewById(R.id.head_image);
        user_realname = (TextView) view.findViewById(R.id.user_realname);
        sign_product_num = (TextView) view.findViewById(R.id.sign_product_num);
        brown_num = (TextView) view.findViewById(R.id.brown_num);
        des = (TextView) view.findViewById(R.id.des);
    }

    // 重新登录
    protected void reLogin() {
        // Posts the stored phone and password to reLoginUrl; a "success" reply triggers one more
        // getData, and any other reply or a failure ends the chain with nothing shown.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone)// 手机号
                .addParams("password", password).build().execute(new StringCallback() {

            // Network failures of the login call are dropped without a message.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        if (state.equals("success")) {// 登录成功
                            getData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
