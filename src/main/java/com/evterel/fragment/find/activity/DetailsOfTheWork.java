/*
 * Shows one artwork's details. initVariables reads the work id and an edit flag from the launching
 * Intent, initViews(Bundle) sets the layout and posts the id to the server, and the success
 * callback stores the returned fields before calling the no-argument initViews, which fills the
 * text views and wires the title bar fade and the description editor. A HeadImageThread1 worker
 * then downloads a reduced image into the shared bitmap field and posts message 1 to mHandler. The
 * handler sizes the ImageView to screen width at that bitmap's aspect ratio and hands a larger
 * image variant to ImageLoader. An edited description is sent back through updateWorkDes.
 */
package com.evterel.fragment.find.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.utils.ImageUtil;
import com.evterel.utils.CustomTitleBar;
import com.evterel.utils.NumberToString;
import com.evterel.utils.URLTOServer;
import com.evterel.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsOfTheWork extends BaseActivity {
    private static final String TAG ="DetailsOfTheWork" ;
    private ImageView im;
    private String worksId;
    private String worksName;
    private String worksYear;
    private String showPic;
    private String viewPicture;
    private String textDescription;
    private String firstClass;
    private String secondClass;
    private String thirdClass;
    /**
     * width and height stay as the server's strings and are only concatenated for display, never
     * parsed.
     */
    private String width;
    private String height;
    /**
     * Written on the worker thread in HeadImageThread1 before message 1 is sent, then read by
     * mHandler to build the displayed URL.
     */
    private String imageUrl;
    /**
     * Shared between threads: downloadImage assigns it on the worker thread, and handleMessage
     * reads it only after message 1 arrives.
     */
    Bitmap bitmap = null;
    private TextView des;
    private DisplayImageOptions displayImageOptions;
    private boolean noEdit;//是否显示编辑按钮,true显示，false不显示
    @Override
    protected void initVariables() {
        Intent intent=getIntent();
        worksId = intent.getStringExtra("worksId");
        // The extra defaults to true when absent, so the edit button stays visible unless the
        // caller passes false explicitly.
        noEdit = intent.getBooleanExtra("noEdit",true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewUtils.init(this);
        setContentView(R.layout.act_detail_of_work);
        // The request is sent right after setContentView, so the views exist by the time the
        // response callback calls the no-argument initViews.
        getWorksMessage();

    }

    private void getWorksMessage() {
        OkHttpUtils.post()
                .url(URLTOServer.getWorksMess)
                .addParams("worksId", worksId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(DetailsOfTheWork.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("DetailsOfTheWork", "onResponse: " + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success")) {
                                    JSONObject work = obj.getJSONObject("data");
                                    // getString throws JSONException for any missing key. One
                                    // absent field therefore skips initViews entirely, and only a
                                    // stack trace is printed.
                                    worksName = work.getString("worksName");
                                    worksYear = work.getString("worksYear");
                                    showPic = work.getString("showPicture");
                                    viewPicture = work.getString("viewPicture");
                                    textDescription = work.getString("textDescription");
                                    firstClass = work.getString("firstClass");
                                    secondClass = work.getString("secondClass");
                                    thirdClass = work.getString("thirdClass");
                                    width = work.getString("width");
                                    height = work.getString("height");
                                    // Views are filled only on "success". A state other than
                                    // "success" or "error" gives no feedback at all.
                                    initViews();
                                } else if (state.equals("error")) {
                                    Toast.makeText(DetailsOfTheWork.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the screen from the fields stored by getWorksMessage, so it must run only after they
     * are assigned. It also starts the image download, which is why the picture never loads before
     * the details do.
     */
    private void initViews() {
        final CustomTitleBar bar = (CustomTitleBar) findViewById(R.id.title_bar);

        bar.setTitleTextView((TextView) bar.findViewById(R.id.bar_title));
        bar.setTransparentEnabled(true, 100, 600);

        bar.setTitle("作品详情");
        bar.setTextShadowColor(getResources().getColor(R.color.bar_title_text_shadow));

        // These views are registered with the bar so that the scroll offsets forwarded from the
        // ScrollView listener below can act on them together with the title.
        bar.addViewToFadeList(findViewById(R.id.back));
        bar.addViewToFadeList(findViewById(R.id.bar_right_button));
        bar.addViewToFadeList(findViewById(R.id.bar_title));

        TextView workName = (TextView) findViewById(R.id.worksName);
        workName.setText(worksName);

        TextView feilei = (TextView) findViewById(R.id.feilei);
        TextView ticai = (TextView) findViewById(R.id.ticai);
        // firstClass "01", "02" or "03" picks the category label. For "01" and "02", thirdClass
        // picks the subject label. An unrecognised code leaves the view's text as the layout set
        // it. For example, firstClass "02" with thirdClass "04" shows the calligraphy label and
        // the fourth script name.
        if (firstClass == null || "".equals(firstClass)) {
            feilei.setText("");
        } else {
            if ("01".equals(firstClass)) {//国画
                feilei.setText("国画");
                if (thirdClass == null || "".equals(thirdClass)) {
                    ticai.setText("");
                } else {
                    if ("01".equals(thirdClass)) {
                        ticai.setText("山水");
                    } else if ("02".equals(thirdClass)) {
                        ticai.setText("花鸟");
                    } else if ("03".equals(thirdClass)) {
                        ticai.setText("人物");
                    }
                }
            } else if ("02".equals(firstClass)) {//书法
                feilei.setText("书法");
                if (thirdClass == null || "".equals(thirdClass)) {
                    ticai.setText("");
                } else {
                    if ("01".equals(thirdClass)) {
                        ticai.setText("楷书");
                    } else if ("02".equals(thirdClass)) {
                        ticai.setText("行书");
                    } else if ("03".equals(thirdClass)) {
                        ticai.setText("草书");
                    } else if ("04".equals(thirdClass)) {
                        ticai.setText("隶书");
                    } else if ("05".equals(thirdClass)) {
                        ticai.setText("篆文");
                    }
                }
            } else if ("03".equals(firstClass)) {//油画
                feilei.setText("油画");
                // Category "03" has no subject, so the subject view is removed from the layout
                // rather than left blank.
                ticai.setVisibility(View.GONE);
            }
        }

        TextView xingzhi = (TextView) findViewById(R.id.xingzhi);
        xingzhi.setText(NumberToString.workSize(secondClass));

        TextView worksize = (TextView) findViewById(R.id.worksize);
        // Height comes first. For example, height "50" and width "30" show "50×30cm", and fields
        // that were never set show as "null×nullcm".
        worksize.setText(height + "×" + width + "cm");

        TextView workYear = (TextView) findViewById(R.id.workYear);
        if (worksYear != null && worksYear.length() > 0) {
            // Exactly the first character is dropped, so a one-character value shows as empty
            // text.
            String year = worksYear.substring(1, worksYear.length());
            workYear.setText(year);
        }
        des = (TextView) findViewById(R.id.des);
        des.setText(textDescription);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final TextView editDes = (TextView) findViewById(R.id.bar_right_button);
        // The button is hidden only when the caller passed noEdit as false.
        if(!noEdit){
            editDes.setVisibility(View.GONE);
        }
        editDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh dialog is built on every tap. It is pinned to the top of the window and
                // stretched to the full screen pixel width.
                final Dialog dialog = new Dialog(DetailsOfTheWork.this, R.style.load_dialog);
                View contentView = LayoutInflater.from(DetailsOfTheWork.this).inflate(R.layout.add_product_des, null);
                dialog.getWindow().setGravity(Gravity.TOP);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                dialog.setContentView(contentView);
                dialog.setCanceledOnTouchOutside(true);
                LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
                // The cast requires the parent of R.id.with in add_product_des to be a
                // FrameLayout. Any other parent throws ClassCastException here.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
                lp.width = width;
                ll.setLayoutParams(lp);
                final EditText editText = (EditText) contentView.findViewById(R.id.message);
                // The editor starts with the trimmed current description, and the cursor is placed
                // at its end.
                editText.setText(des.getText().toString().trim());
                Editable etext = editText.getText();
                Selection.setSelection(etext, etext.length());
                ImageView delete_sign = (ImageView) contentView.findViewById(R.id.delete_sign);
                delete_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.setText("");
                    }
                });
                TextView title = (TextView) contentView.findViewById(R.id.title);
                title.setText(R.string.update_product_des);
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
                    public void onClick(View v) {
                        String text = editText.getText().toString().trim();
                        // Input that is empty after trimming is rejected with a toast, and the
                        // dialog stays open.
                        if (!text.equals("")) {
                            // The on-screen text changes before the server call. If the update
                            // fails, the new text stays displayed and only an error toast appears.
                            des.setText(text);
                            dialog.dismiss();
                            updateWorkDes(text);
                        } else {
                            Toast.makeText(DetailsOfTheWork.this, R.string.nothing_input, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Every scroll change forwards the current vertical offset to the title bar so it can
        // fade.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                bar.onScroll(scrollView.getScrollY());
            }
        });
        im = (ImageView) scrollView.findViewById(R.id.c1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
        //下载图片
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The download runs off the main thread because HttpURLConnection must not block the UI
        // thread. The result comes back only through mHandler.
        new Thread(new HeadImageThread1()).start();

    }

    /**
     * Posts the work id and the new text. Network failure, "error" state and unparsable JSON each
     * produce their own toast.
     */
    private void updateWorkDes(String text) {
        OkHttpUtils.post().
                url(URLTOServer.updateWorkDes)
                .addParams("worksId", worksId)
                .addParams("describe", text)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(DetailsOfTheWork.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("DetailsOfTheWork", "regist+++" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success")) {//修改成功

                                    Toast.makeText(DetailsOfTheWork.this, R.string.update_work_des_success, Toast.LENGTH_SHORT).show();
                                } else if (state.equals("error")) {
                                    Toast.makeText(DetailsOfTheWork.this, R.string.update_work_des_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(DetailsOfTheWork.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread, where touching im is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) im
                        .getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                if (bitmap != null) {
                    int imgH = bitmap.getHeight();
                    int imgW = bitmap.getWidth();
                    int width = dm.widthPixels;
                    lp1.width = width;
                    // Height is the screen width times imgH divided by imgW, in int arithmetic
                    // with the multiplication first. For example, a 1080px screen and a bitmap 200
                    // wide by 300 high gives 1080*300/200 = 1620.
                    lp1.height = (int) width * imgH / imgW;
                    im.setLayoutParams(lp1);
                }
                ImageLoader.getInstance().init(ImageUtil.getImageConfig(DetailsOfTheWork.this));
                // The larger bigAbbrImg variant is shown even when the download failed. In that
                // case bitmap is null and the view keeps its layout size.
                ImageLoader.getInstance().displayImage(imageUrl.replace("orgImg","bigAbbrImg"), im);
            }
        }
    };

    /**
     * Decodes the response into the shared bitmap field and returns that field. Any exception is
     * swallowed, so a failure returns whatever bitmap already held, which is null on a first
     * attempt.
     */
    public Bitmap downloadImage(String imgUrl) {

        try {
            // The URL passed by HeadImageThread1 has already had "orgImg" swapped for
            // "samAbbrImg", so this replace changes nothing and the samAbbrImg image is fetched.
            URL myImageURL = new URL(imgUrl.replace("orgImg","bigAbbrImg"));
            HttpURLConnection conn = (HttpURLConnection) myImageURL.openConnection();
            conn.setConnectTimeout(60000000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only on the success path.
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    class HeadImageThread1 implements Runnable {
        @Override
        public void run() {
            // viewPicture wins when it is non-empty; otherwise showPic is used. A null showPic
            // makes the replace below throw, the thread ends, and no message is sent.
            if (viewPicture != null && !viewPicture.equals("")) {
                imageUrl = viewPicture;
            } else {
                imageUrl = showPic;
            }
            // The smaller samAbbrImg variant is downloaded only to learn the aspect ratio. The
            // handler displays a different variant.
            bitmap = downloadImage(imageUrl.replace("orgImg","samAbbrImg"));
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }
}
