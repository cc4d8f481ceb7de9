/*
 * Shows one goods item's details: a header with name, category and year line, size, usage scope,
 * author and a top image, above a list of the item's images. initView reads goodsId from the
 * arguments, builds the list with the header attached, then calls getCangPinInfoByWeb. That method
 * shows the reused loading dialog and posts goodsId to the server. The JSON reply is parsed into
 * bean; on "success" the images feed AddDetaileAdapter and the header views are filled, and on
 * "error" the server's message is toasted.
 */
package com.evterel.fragment.shoppingmall.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.shoppingmall.adapter.AddDetaileAdapter;
import com.evterel.fragment.shoppingmall.bean.DetaileBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DetaileFragment extends BaseDiscoverFragment{
    private static final String TAG="XiangQingFragment";
    private Dialog loadbar;
    private ListView listview;
    private ImageView iv_top;
    private TextView cangpin_name;
    private TextView chicun;
    private TextView xiangqing;
    private TextView tv_changjing;
    private TextView user_name;
    private DetaileBean bean;
    private String imagePath = "";
    private String describe = "";
    private String goodsId;
    //新建adapter
    private AddDetaileAdapter mAdapter;
    private DisplayImageOptions displayImageOptions;
    /**
     * Static, so one reference is shared by every instance; each successful response replaces it
     * with that response's images list rather than adding to it.
     */
    private static ArrayList<DetaileBean.Data.Images> list = new ArrayList<DetaileBean.Data.Images>();
    @Override
    public View initView() {
        // getArguments() must be set, or this call throws; a missing "goodsId" key leaves goodsId
        // null, and that null is what the request sends.
        goodsId = getArguments().getString("goodsId");
        View view = View.inflate(mActivity, R.layout.art_xiangqing_fragment, null);
        View head_view = View.inflate(mActivity, R.layout.art_xiangqing_fragment_head, null);
        cangpin_name = (TextView) head_view.findViewById(R.id.cangpin_name);
        user_name= (TextView) head_view.findViewById(R.id.user_name);
        chicun= (TextView) head_view.findViewById(R.id.chicun);
        xiangqing= (TextView) head_view.findViewById(R.id.xiangqing);
        tv_changjing= (TextView) head_view.findViewById(R.id.tv_changjing);
        iv_top= (ImageView) head_view.findViewById(R.id.iv_top);
        listview= (ListView) view.findViewById(R.id.listview);
         //给listview添加头布局
        listview.addHeaderView(head_view);
        // The request starts only after every header view above has been found, since the response
        // callback writes into them.
        getCangPinInfoByWeb();
        return view;
    }

    public void getCangPinInfoByWeb(){
        // The loading dialog is shown before the request; the success, "error" state, exception
        // and network-error paths all dismiss it.
        initProgressDialog();
        OkHttpUtils
                .post()
                .url(URLTOServer.getXiangQingInfo)
                .addParams("goodsId", goodsId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse:" + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            try {
                                // A malformed body makes Gson throw here, inside the try, so it is
                                // turned into the "service unavailable" toast.
                                bean = gson.fromJson(response, DetaileBean.class);
                                String state = bean.state;
                                if (state.equals("success")) {
                                    // Gson builds a List field as an ArrayList, so the cast holds;
                                    // a null images field skips the adapter, but the header is
                                    // still filled.
                                    list=(ArrayList<DetaileBean.Data.Images>) bean.data.images;
                                    if (null != list) {
                                        mAdapter=new AddDetaileAdapter(list,mActivity);
                                        if (null!=mAdapter){
                                            listview.setAdapter(mAdapter);
                                        }
                                        }

                                    cangpin_name.setText(bean.data.works.name);
                                    String fClass = bean.data.works.fClass;
                                    String tClass = bean.data.works.tClass;
                                    String year =  bean.data.works.year;
                                    // The parts are joined with slashes: fClass "X", tClass "Y"
                                    // and year "Z" give "X/Y/Z", and a null part prints as "null".
                                    xiangqing.setText(fClass+"/"+tClass+"/"+year);
                                    String width =  bean.data.works.width;
                                    String hight =  bean.data.works.height;
                                    // For example, width "60" and height "40" display as
                                    // "60*40cm".
                                    chicun.setText(width+"*"+hight+"cm");
                                    String view =  bean.data.works.view;
                                    //加载画作图片
                                    ImageLoader.getInstance().displayImage(view, iv_top, displayImageOptions);
                                    String changjing =  bean.data.usesScope;
                                    tv_changjing.setText(changjing);
                                    String realName =  bean.data.author.realName;
                                    user_name.setText(realName);

                                    // Any null field above (works, author) throws before this, so
                                    // the dialog is dismissed in the catch in that case.
                                    loadbar.dismiss();
                                } else if (state.equals("error")) {
                                    loadbar.dismiss();
                                    String message = bean.message;
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(mActivity, "服务不可用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /*
   * ProgressDialog
   * */
    public void initProgressDialog() {
        // The dialog is built once per fragment and then reused, so later calls only show the same
        // instance again; touches outside it do not close it.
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
