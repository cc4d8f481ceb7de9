/*
 * Shows the basic details of one collectible, with its shop and author. At view creation it reads
 * the saved login values and the "goodsId" argument, inflates the layout and binds every view,
 * then posts the goodsId to the goods-details endpoint. The response callback parses the JSON and
 * writes the goods, shop, author and main-picture fields straight into the bound views, so binding
 * must finish before the request starts. A loading Dialog, created lazily by initProgressDialog,
 * is shown when the request starts and dismissed from both the error and the response callbacks.
 */
package com.evterel.fragment.shoppingmall.activity.buy.fragment;

import android.content.Context;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionBasisFragment extends BaseDiscoverFragment{
    /**
     * Log tag; each response body is logged in full under it.
     */
    private static final String TAG = "CollectionBasisFragment";
    private ImageView iv_top;
    private String top_text;
    private CircleImageView user_icon;
    private TextView user_nickname;
    private TextView cangpin_name;
    private TextView tv_hua;
    private TextView tv_shese;
    private TextView tv_chicun;
    private TextView num;
    private TextView fensi;
    private TextView liulanliang;
    private TextView des;
    private TextView tv_money;
    private CircleImageView dianou_logo;
    private TextView store_name;
    private TextView coll_nun;
    private TextView store_fensi;
    private TextView tv_zuozhe;
    private TextView yuan_price;
    private String userId;
    /**
     * Id of the goods to show, taken from the fragment arguments in initView and sent as the
     * request's only parameter.
     */
    private String goodsId;
    private String userPhone;
    private String password;
    /**
     * Shared by all three image loads in the callback (shop logo, author portrait, top picture),
     * so it must be set before the request starts.
     */
    private DisplayImageOptions displayImageOptions;
    /**
     * Created on the first initProgressDialog call and reused afterwards; both callbacks dismiss
     * it, so it must exist before the request is sent.
     */
    private Dialog loadbar;

    @Override
    public View initView() {
        // The loader is set up here because the callback's displayImage calls need it to be ready.
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        // Reads the private "data" preferences file; getString returns the given default null when
        // a key has never been saved.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE); // //从哪个sharedata文件获取存放的数据
        userPhone = sharedata.getString("userPhone", null); // null if not present
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
        // The fragment must be created with an arguments bundle; getArguments returns null without
        // one, and this line then throws.
        goodsId = getArguments().getString("goodsId");

        final View view = View.inflate(mActivity, R.layout.basiss_coll_fragment, null);
        user_icon = (CircleImageView) view.findViewById(R.id.user_icon);
        user_nickname = (TextView) view.findViewById(R.id.user_nickname);

        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        cangpin_name = (TextView) view.findViewById(R.id.cangpin_name);
        tv_hua = (TextView) view.findViewById(R.id.tv_hua);
        tv_shese = (TextView) view.findViewById(R.id.tv_shese);
        tv_chicun = (TextView) view.findViewById(R.id.tv_chicun);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        num = (TextView) view.findViewById(R.id.num);
        fensi = (TextView) view.findViewById(R.id.fensi);
        liulanliang = (TextView) view.findViewById(R.id.liulanliang);
        des = (TextView) view.findViewById(R.id.des);
        dianou_logo = (CircleImageView) view.findViewById(R.id.dianou_logo);
        store_name = (TextView) view.findViewById(R.id.store_name);
        coll_nun = (TextView) view.findViewById(R.id.coll_nun);
        store_fensi = (TextView) view.findViewById(R.id.store_fensi);

        yuan_price = (TextView) view.findViewById(R.id.yuan_price);
        // setFlags replaces the whole flag set with strike-through alone, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        yuan_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        yuan_price.getPaint().setAntiAlias(true);//抗锯齿
        // Started only after every view field is bound, because the response callback writes to
        // those fields directly.
        getCollectionBasisFromServer();
        return view;
    }

    private void getCollectionBasisFromServer() {
        // Showing the dialog first guarantees that loadbar is non-null when either callback
        // dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post().url(URLTOServer.getGoodsDetails)
                .addParams("goodsId", goodsId).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error no view is updated, so the layout's default texts
                        // stay visible.
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "onResponse:"+s);
                        if(s!=null){
                            try {
                                JSONObject obj = new JSONObject(s);
                                // Any state other than "success" skips all view updates; the
                                // dialog is still closed at the end of onResponse.
                                String state = obj.getString("state");
                                if(state.equals("success")){

                                    JSONObject obj_user = obj.getJSONObject("data");
                                    //获取作品详情
                                    JSONArray obj_goods = obj_user.getJSONArray("goods");
                                    // Only the first element of "goods" is used. An empty array
                                    // throws a JSONException, which is caught below before any
                                    // view is filled.
                                    JSONObject obj_one_goods = obj_goods.getJSONObject(0);
                                    String goodsName = obj_one_goods.getString("goodsName");
                                    if(goodsName!=null){
                                        cangpin_name.setText(goodsName);
                                    }
                                    String wClass = obj_one_goods.getString("wClass");
                                    if(wClass!=null){
                                        tv_hua.setText(wClass);
                                    }

                                    String fClass = obj_one_goods.getString("fClass");
                                    String sClass = obj_one_goods.getString("sClass");
                                    // The two class strings are joined with no separator; for
                                    // example, "A" and "B" are shown as "AB".
                                    if(fClass!=null&&sClass!=null){
                                        tv_shese.setText(fClass+sClass);
                                    }
                                    if(fClass!=null&&sClass==null){
                                        tv_shese.setText(fClass);
                                    }
                                    if(sClass!=null&&fClass==null){
                                        tv_shese.setText(fClass);
                                    }
                                    String size = obj_one_goods.getString("goodsSize");
                                    if(size!=null){
                                        // Each "*" in the size becomes a multiplication sign and
                                        // "cm" is appended; for example, "60*40" is shown as
                                        // "60×40cm".
                                        tv_chicun.setText(size.replace("*", "×")+"cm");
                                    }

                                    String dess = obj_one_goods.getString("goodsDes");
                                    // getString turns a JSON null into the text "null", so that
                                    // text is filtered out and the description stays blank.
                                    if(dess!=null&&!dess.equals("null")){
                                        des.setText(dess);
                                    }

                                    String browseNum = obj_one_goods.getString("browserCount");
                                    if(browseNum!=null){
                                        liulanliang.setText(browseNum);
                                    }

                                    String  price = obj_one_goods.getString("price");
                                    if(price!=null){
                                        // Adds the yuan sign and a space in front of the price;
                                        // for example, "120" is shown as "¥ 120".
                                        tv_money.setText("¥ "+price);
                                    }
                                    //获取店铺情况
                                    String shopname = obj_one_goods.getString("shopName");
                                    if(shopname!=null){
                                        store_name.setText(shopname);
                                    }
                                    String cangpinshuliang = obj_one_goods.getString("tradingNum");
                                    if(cangpinshuliang!=null){
                                        coll_nun.setText("藏品数量    "+cangpinshuliang);
                                    }
                                    // The shop fan count is always shown as 0; no value is read
                                    // from the response for it.
                                    store_fensi.setText("粉丝   "+0);
                                    String  logopath= obj_one_goods.getString("shopLogoPath");
                                    if(logopath!=null){
                                        // Loads the shop logo asynchronously into the circular
                                        // view, using the shared display options.
                                        ImageLoader.getInstance().displayImage(logopath,dianou_logo,displayImageOptions);
                                    }
                                   //作者信息
                                    JSONObject obj_author = obj_user.getJSONObject("author");
                                    String realname = obj_author.getString("realName");
                                    if(realname!=null){
                                        user_nickname.setText(realname);
                                    }
                                    String worksCount = obj_author.getString("worksNum");
                                    if(worksCount!=null){
                                        num.setText("作品数量   "+worksCount);
                                    }
                                    String fansNum = obj_author.getString("fansCount");
                                    if(fansNum!=null){
                                        fensi.setText("粉丝   "+fansNum);
                                    }

                                    String portrait = obj_author.getString("portrait");
                                    // The portrait URL is passed to the loader without a check,
                                    // unlike the text fields above.
                                    ImageLoader.getInstance().displayImage(portrait,user_icon,displayImageOptions);
                                    //主题图片
                                    JSONArray workpic = obj_user.getJSONArray("mainPic");
                                   // Only the first "mainPic" entry is shown. An empty array
                                   // throws here, before the top image is set.
                                   String pic = workpic.getString(0);
                                    Log.d(TAG, "onResponse: 原来的地址"+pic);
                                    ImageLoader.getInstance().displayImage(pic,iv_top,displayImageOptions);
                                    // Closes the dialog on the success path; the call after the
                                    // try block closes it again on every other path.
                                    loadbar.dismiss();
                                }
                            } catch (JSONException e) {
                                // A parse failure only prints the stack trace. Views filled before
                                // the failing key keep their new text, and later views keep their
                                // defaults.
                                e.printStackTrace();
                            }
                        }

                        // Runs after every path through onResponse, including a null body, a
                        // non-success state and a caught JSONException.
                        loadbar.dismiss();
                    }
                });
    }

    /**
     * 初始化圆形进度条
     */
    public void initProgressDialog() {
        // The first call builds the dialog from the load style and the anim_load layout. Later
        // calls show the same instance again, so repeated fetches never stack up dialogs.
        if (loadbar == null) {//dialog还未创建，在这里创建dialog，并显示出加载提示
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            // A touch outside the dialog does not close it while the request is running.
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {//dialog已经存在，则将它显示出来
            loadbar.show();
        }
    }
}
