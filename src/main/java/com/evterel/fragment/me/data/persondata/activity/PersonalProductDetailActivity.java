/*
 * Shows one artwork's details passed in through the launching Intent (name, size, description,
 * picture path, id) and lets the viewer delete it from the server. The screen size is read on the
 * main thread. The picture size comes from a small thumbnail that a background thread downloads
 * into the shared bitmap field, and mHandler then uses it on the main thread to size the ImageView
 * before ImageLoader shows the larger image. Deletion posts the artwork id; a "noLogin" reply logs
 * in again with the stored phone and password and then repeats the deletion.
 */
package com.evterel.fragment.me.data.persondata.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.ImageUtil;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详情
 */

public class PersonalProductDetailActivity extends Activity {


    private ImageView iv_back;


    /**
     * password and userPhone are read from the "data" preferences only so reLogin can resend them.
     */
    private String password;
    private String userPhone;
    /**
     * Stored id of the signed-in user, compared with userId to decide whether the delete button is
     * shown.
     */
    private String localuserId;
    private String userId;

    private ImageView iv_pic;//图片
    private TextView tv_nickname;//名称
    private TextView tv_size;// 大小
    private TextView tv_desc;//描述文件
    private  TextView tv_delete;//删除

    /**
     * These six values come from Intent extras and are never changed afterwards; width and height
     * are only displayed, not used for layout.
     */
    private String viewPicture;// 作品图片路径
    private String textDescription;   //描述
    private String worksName;//名字
    private String width;  //宽
    private String height; //高
    private String biogWorksId;  //作品id

    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    private String imageUrl;   //图片路径

    /**
     * Written by the download thread and read by mHandler on the main thread; the handler reads it
     * only after the thread has sent its message.
     */
    Bitmap bitmap = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_personalproduct_detail);

        // Missing preference keys yield null rather than an exception.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        localuserId = sharedata.getString("userId", null);
        userId = PeopleInstruction.userId;
        // Fallback id used when nothing is stored, so the equals check in initview has a non-null
        // value to compare.
        if (localuserId == null) {
            localuserId = "007";
        }
        Intent intent = getIntent();
        //接受作品id
        biogWorksId = intent.getStringExtra("biogWorksId");
        worksName = intent.getStringExtra("worksName");
        viewPicture = intent.getStringExtra("viewPicture");
        textDescription = intent.getStringExtra("textDescription");
        width = intent.getStringExtra("width");
        height = intent.getStringExtra("height");


        // Must run after the extras are read, because initview puts them straight into the views.
        initview();

    }

    private void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        //设置自适应
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();// 获取图片的布局参数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //线程下载图片
        new Thread(new HeadImageThread1()).start();

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj).showImageOnFail(R.drawable.load_new_tyj)
                .build();

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_nickname.setText(worksName);
        tv_size = (TextView) findViewById(R.id.tv_size);
        // Height comes first, so height "30" and width "40" display as "30x40cm"; a missing extra
        // shows as "null".
        tv_size.setText(height + "x" + width + "cm");
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(textDescription);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        // The delete button is visible only when the id in PeopleInstruction's static field equals
        // the stored user id.
        if (userId.equals(localuserId)) {
            //本人的作品才显示删除
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
        tv_delete.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        getDataFromServer();
    }
});


    }

    //网络加载图片（非OKhttp）
    public Bitmap downloadImage(final String imgUrl) {

        // Opens a plain HttpURLConnection and decodes the whole stream into the bitmap field,
        // which is also returned. Any exception is swallowed, so the caller gets whatever the
        // field already held (null on first use).
        try {
            // Every "orgImg" is replaced by "bigAbbrImg"; a URL that HeadImageThread1 has already
            // rewritten to "samAbbrImg" has no "orgImg" left and is fetched unchanged.
            URL myImageURL = new URL(imgUrl.replace("orgImg","bigAbbrImg"));
            HttpURLConnection conn = (HttpURLConnection) myImageURL.openConnection();
            conn.setConnectTimeout(60000000);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            InputStream is = conn.getInputStream();
            // decodeStream returns null if the bytes are not a decodable image, leaving the field
            // null.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        } catch (Exception e) {
        }

        return bitmap;
    }

    //删除服务器上的作品
    private void getDataFromServer() {
        // Posts only biogWorksId; the reply's "state" field picks the branch, and a state matching
        // no branch does nothing.
        OkHttpUtils.post().url(URLTOServer.DeleteaPersonalProducts)
                .addParams("biogWorksId", biogWorksId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonalProductDetailActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                String result = jobj.getString("state");
                                // On success the old PeopleInstruction screen, if registered, is
                                // finished and a new one is started with the same userId and
                                // select "2", so the list is rebuilt without the deleted work.
                                if ("success".equals(result)) {

                                    if (TyjActivityManager.activitys.containsKey("PeopleInstruction")) {
                                        TyjActivityManager.getActivity("PeopleInstruction").finish();
                                    }
                                    Toast.makeText(PersonalProductDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                                    //作品界面刷新数据
                                    Intent intent = new Intent(getApplicationContext(), PeopleInstruction.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("select","2");
                                    startActivity(intent);
                                    finish();

                                } else if ("error".equals(result)) {
                                    Toast.makeText(PersonalProductDetailActivity.this, serverError, Toast.LENGTH_SHORT).show();
                                } else if ("illegal".equals(result)) {
                                    Toast.makeText(PersonalProductDetailActivity.this, serverError, Toast.LENGTH_SHORT).show();
                                } else if ("fail".equals(result)) {
                                    Toast.makeText(PersonalProductDetailActivity.this, "删除失败，请稍候再试", Toast.LENGTH_SHORT).show();
                                } else if ("noLogin".equals(result)) {
                                    //登录
                                    reLogin();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(PersonalProductDetailActivity.this, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //登录
    protected void reLogin() {
        // Sends the stored credentials. Only a "success" state leads anywhere, by repeating
        // getDataFromServer; network errors and other states are silent.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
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
                            JSONObject jobj;
                            try {
                                jobj = new JSONObject(response);
                                String state = jobj.getString("state");
                                if (state.equals("success")) {
                                    getDataFromServer();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 加载图片自适应的线程
     *
     */
    class HeadImageThread1 implements Runnable {
        public void run() {

            // Saved in a field so mHandler can build the display URL after the thread finishes.
            imageUrl = viewPicture;

            if (imageUrl != null) {
                // For ".../orgImg/a.jpg" this fetches ".../samAbbrImg/a.jpg", a small copy used
                // only to learn the aspect ratio.
                bitmap = downloadImage(imageUrl.replace("orgImg", "samAbbrImg"));
            }
            // Sent even when there is no URL or the download failed, so the handler always runs
            // and still tries to display the image.
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int imgH;
                int imgW;
                //设置自适应
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();// 获取图片的布局参数
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                // With no bitmap the ImageView keeps its layout size from XML.
                if (bitmap != null) {
                    imgH = bitmap.getHeight();
                    imgW = bitmap.getWidth();
                    int width = dm.widthPixels;
                    lp1.width = width;
                    // Fills the screen width and keeps the thumbnail's ratio: on a 1080-pixel-wide
                    // screen a 200x300 bitmap gives 1080 * 300 / 200 = 1620. Multiplying before
                    // dividing keeps integer precision.
                    lp1.height = width * imgH / imgW;
                    iv_pic.setLayoutParams(lp1);

                }
                //通过工具类获取配置信息
                ImageLoader.getInstance().init(ImageUtil.getImageConfig(PersonalProductDetailActivity.this));
                if (imageUrl != null) {
                    // Shows the "bigAbbrImg" version, so the image shown is larger than the one
                    // used to measure the ratio.
                    ImageLoader.getInstance().displayImage(imageUrl.replace("orgImg","bigAbbrImg"), iv_pic);
                }

            }
        }
    };
}
