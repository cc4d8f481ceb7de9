/*
 * Shows a collectible's work details in a header above a scrolling list of images. initView binds
 * the header's views, posts the "goodsId" argument to the goods-images endpoint, then attaches the
 * header and an adapter over a fixed list of five image URLs. The response callback fills in the
 * header's name, picture, size, class/year line, author and usage scope; the list's images are not
 * taken from the response. A lazily created loading Dialog is shown when the request starts and is
 * dismissed on error and after each response.
 */
package com.evterel.fragment.shoppingmall.activity.buy.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.shoppingmall.adapter.CollDetaileAdapter;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDetailsFragment extends BaseDiscoverFragment {
    /**
     * Log tag under which each full response body is logged.
     */
    private static String TAG = "CollectionDetailsFragment";
    /**
     * Adapter over the fixed URL list built in initView; its content does not depend on goodsId.
     */
    private CollDetaileAdapter mAdapter;
    private ListView listview;
    private TextView cangpin_name;
    private TextView chicun;
    private TextView xiangqing;
    private TextView user_name;
    private TextView changjing_text;
    private String goodsId;
    private DisplayImageOptions displayImageOptions;
    private ImageView iv_top;
    /**
     * Created on the first initProgressDialog call and reused; both callbacks dismiss it, so it
     * must exist before the request goes out.
     */
    private Dialog loadbar;

    @Override
    public View initView() {
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        View view = View.inflate(mActivity, R.layout.detaile_coll_fragment, null);
        // The header is inflated separately with no parent, so its views are looked up in
        // head_view rather than in the main view.
        View head_view = View.inflate(mActivity, R.layout.detaile_coll_fragment_head, null);

        // Throws if the fragment was created without an arguments bundle, because getArguments
        // then returns null.
        goodsId = getArguments().getString("goodsId");

        iv_top = (ImageView) head_view.findViewById(R.id.iv_top);
        cangpin_name = (TextView) head_view.findViewById(R.id.cangpin_name);
        user_name = (TextView) head_view.findViewById(R.id.user_name);
        chicun = (TextView) head_view.findViewById(R.id.chicun);
        xiangqing = (TextView) head_view.findViewById(R.id.xiangqing);
        changjing_text = (TextView) head_view.findViewById(R.id.changjing_text);

        listview = (ListView) view.findViewById(R.id.listview);
        // The header's views are bound before this call because the callback writes into them. The
        // request finishes asynchronously, so the header is attached in the meantime.
        getCollDetaileFromServer();
        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(head_view);

        // Five fixed image URLs fill the list whatever goodsId is.
        List<String> list = new ArrayList<>();
        list.add("http://pic44.nipic.com/20140717/2531170_194615292000_2.jpg");
        list.add("http://pic47.nipic.com/20140904/18981839_095218870000_2.jpg");
        list.add("http://pic51.nipic.com/file/20141016/24066_130156779281_2.jpg");
        list.add("http://img0.imgtn.bdimg.com/it/u=2532954842,2646125942&fm=21&gp=0.jpg");
        list.add("http://g.hiphotos.baidu.com/lvpics/w=1000/sign=25226e97dfc451daf6f608eb86cd5066/cefc1e178a82b901746735fa718da9773812ef35.jpg");

        mAdapter = new CollDetaileAdapter(mActivity, list);
        listview.setAdapter(mAdapter);
        return view;
    }

    private void getCollDetaileFromServer() {
        // Showing the dialog first ensures loadbar is non-null when either callback dismisses it.
        initProgressDialog();
        OkHttpUtils
                .post().url(URLTOServer.getGoodsImages)
                .addParams("goodsId", goodsId).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the header keeps the layout's default texts.
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "onResponse:"+s);
                        if(s!=null){
                            try {
                                JSONObject obj = new JSONObject(s);
                                String state = obj.getString("state");
                                // Any state other than "success" leaves the header untouched; the
                                // dialog is still closed at the end.
                                if(state.equals("success")){
                                    JSONObject obj_user = obj.getJSONObject("data");

                                    JSONObject obj_works = obj_user.getJSONObject("works");

                                    String worksName = obj_works.getString("name");
                                    if(worksName!=null){
                                        cangpin_name.setText(worksName);
                                    }

                                    String worksPic = obj_works.getString("view");
                                    // The "view" field of the works object is loaded as the
                                    // header's top image.
                                    ImageLoader.getInstance().displayImage(worksPic, iv_top, displayImageOptions);

                                    String width = obj_works.getString("width");
                                    String height= obj_works.getString("height");
                                    // Height comes before width; for example, width "40" and
                                    // height "60" are shown as "60×40cm".
                                    chicun.setText(height+"×"+width+"cm");

                                    String year = obj_works.getString("year");
                                    String fClass= obj_works.getString("fClass");
                                    String tClass = obj_works.getString("tClass");
                                    // The first character of "year" is dropped. For example,
                                    // "X2015" gives "2015". An empty year string is shown
                                    // as empty.
                                    xiangqing.setText(fClass+"/"+tClass+"/"+(year.isEmpty() ? year : year.substring(1)));

                                    JSONObject obj_author = obj_user.getJSONObject("author");
                                    String realname = obj_author.getString("realName");
                                    if(realname!=null){
                                        user_name.setText(realname);
                                    }

                                    // usesScope is "*"-separated, and each separator becomes the
                                    // enumeration comma; for example, "a*b" is shown as "a、b".
                                    String obj_usesScope = obj_user.getString("usesScope");
                                    changjing_text.setText(obj_usesScope.replace("*","、"));
                                    loadbar.dismiss();
                                }
                            } catch (JSONException e) {
                            	// The dialog is closed in the catch block as well, and again after
                            	// the try block.
                            	loadbar.dismiss();
                                e.printStackTrace();
                            }
                        }
                        // Runs on every path through onResponse, including a null body and a
                        // non-success state.
                        loadbar.dismiss();
                    }
                });
    }
    /**
     * 初始化圆形进度条
     */
    public void initProgressDialog() {
        // Built once from the load style and the anim_load layout; later calls show the same
        // instance again instead of creating another dialog.
        if (loadbar == null) {//dialog还未创建，在这里创建dialog，并显示出加载提示
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {//dialog已经存在，则将它显示出来
            loadbar.show();
        }
    }
}
