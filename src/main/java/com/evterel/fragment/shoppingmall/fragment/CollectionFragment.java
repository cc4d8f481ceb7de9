/*
 * Shows one goods item's details. It takes goodsId from the fragment arguments, shows a loading
 * dialog and posts the id to the server. It reads the response by hand with org.json: goods fields
 * fill the name, class, size, price and view-count views, author fields fill the avatar, name,
 * work count and fan count, and the first main picture fills the top image. A successful response
 * is cached and the dialog is dismissed.
 */
package com.evterel.fragment.shoppingmall.fragment;

import android.content.Context;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.utils.ACache;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 针对单个藏品信息
 */

public class CollectionFragment extends BaseDiscoverFragment{

    private final static String TAG = "CangPinFragment";
    private String goodsId;
    private Dialog loadbar;
    private ACache mAcache;
    private String userPhone;
    private String password;
    private String userId;
    private CircleImageView user_icon;
    private TextView user_nickname;
    private ImageView iv_top;
    private TextView cangpin_name;
    private TextView tv_hua,tv_shese,tv_chicun,tv_money,tv_liulanliang,tv_num,tv_fans;
    private DisplayImageOptions displayImageOptions;

    @Override
    public View initView() {
        mAcache = ACache.get(mActivity);
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // Reads values saved under the "data" preferences file, with null defaults.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
        // The fragment must be created with a "goodsId" argument; otherwise getArguments() returns
        // null and this line throws.
        goodsId =getArguments().getString("goodsId");
        View view = View.inflate(mActivity, R.layout.art_cangpin_fragment, null);
        user_icon = (CircleImageView) view.findViewById(R.id.user_icon);
        user_nickname = (TextView) view.findViewById(R.id.user_nickname);
        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        cangpin_name = (TextView) view.findViewById(R.id.cangpin_name);
        tv_hua = (TextView) view.findViewById(R.id.tv_hua);
        tv_shese = (TextView) view.findViewById(R.id.tv_shese);
        tv_chicun = (TextView) view.findViewById(R.id.tv_chicun);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_liulanliang = (TextView) view.findViewById(R.id.tv_liulanliang);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        // The dialog is shown before the request, so the response paths need to dismiss it.
        initProgressDialog();
        getCangPinInfoByWeb();
        return view;
    }

    public void getCangPinInfoByWeb() {
        // Sends only goodsId; the reply is parsed in onResponse.
        OkHttpUtils.post()
                .url(URLTOServer.getCangPinInfo)
                .addParams("goodsId",goodsId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error shows a toast and dismisses the dialog, leaving the
                        // fields empty.
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse:"+response);
                        if (response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // When the state is not "success", the loading dialog is
                                // dismissed and an error is shown.
                                if (state.equals("success")){
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    JSONArray  obj_arr = obj_user.getJSONArray("goods");
                                    // Every goods entry writes to the same views, so when there
                                    // are several the last one is shown.
                                    for (int i=0;i<obj_arr.length();i++){
                                        JSONObject obj_goods = (JSONObject) obj_arr.get(i);
                                        String goodsName = obj_goods.getString("goodsName");
                                        cangpin_name.setText(goodsName);
                                        String fClass = obj_goods.getString("fClass");
                                        tv_hua.setText(fClass);
                                        String sClass = obj_goods.getString("sClass");
                                        tv_shese.setText(sClass);
                                        String goodsSize = obj_goods.getString("goodsSize");
                                        // The size is shown with a "cm" suffix, and the price with
                                        // a "￥" prefix.
                                        tv_chicun.setText(goodsSize+"cm");
                                        String price = obj_goods.getString("price");
                                        tv_money.setText("￥"+price);
                                        String browseNum = obj_goods.getString("browseNum");
                                        tv_liulanliang.setText(browseNum);
                                    }
                                    // Any missing author key throws JSONException, and the image
                                    // and text updates after it are skipped.
                                    JSONObject obj_author = obj_user.getJSONObject("author");
                                    String path = obj_author.getString("portrait");
                                    ImageLoader.getInstance().displayImage(path,user_icon,displayImageOptions);

                                    String realName = obj_author.getString("realName");
                                    user_nickname.setText(realName);
                                    String worksNum = obj_author.getString("worksNum");
                                    tv_num.setText("作品数量  "+worksNum);
                                    String fansCount = obj_author.getString("fansCount");
                                    tv_fans.setText("粉丝  "+fansCount);
                                    JSONArray obj_mainPic = obj_user.getJSONArray("mainPic");
                                    String main_path ="";
                                    // Each pass reads index 0, so the top image always uses the
                                    // first picture; when the array is empty, main_path keeps its
                                    // initial value.
                                    for (int i=0;i<obj_mainPic.length();i++){
                                            main_path = String.valueOf(obj_mainPic.get(0));
                                    }
                                    ImageLoader.getInstance().displayImage(main_path, iv_top, displayImageOptions);
                                    // The raw body is cached under a fixed key, replacing the
                                    // previous item's copy.
                                    mAcache.remove("CangPinFragment");
                                    mAcache.put("CangPinFragment", response);
                                    loadbar.dismiss();
                                } else {
                                    Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                }


                            } catch (JSONException e) {
                                // Parse errors are only printed; no toast is shown on this path.
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }



    /**
     * 初始化加载进度条
     */
    public void initProgressDialog() {
        // The dialog is created once and shown again on later calls.
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

}
