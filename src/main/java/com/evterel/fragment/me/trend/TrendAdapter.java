/*
 * Binds a list of blog posts to feed rows and wires each row's buttons to other screens and to the
 * server. getView fills a recycled ViewHolder with the author, avatar, signature, identity and
 * hobby tags, text, relative publish time, an image grid and like and comment counts, then
 * attaches per-row click handlers. Tapping an image opens PhotoviewActivity, share opens
 * WXEntryActivity, and comment opens ArtCircleDetailActivity when logged in. The like button posts
 * the blog id; depending on the returned state it shows a toast, calls reLogin, or asks
 * TrendActivity to refresh that row. Fields such as gridView, blogId2 and artCircleZanBean are
 * shared by all rows and overwritten by each bind or click.
 */
package com.evterel.fragment.me.trend;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.activity.LoginActivity;
import com.evterel.activity.UnderConstruction;
import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.PhotoviewActivity;
import com.evterel.fragment.artcircle.adapter.MyGridView;
import com.evterel.fragment.artcircle.bean.ArtCirclePersonBean;
import com.evterel.fragment.artcircle.bean.ArtCircleZanBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.artcircle.utils.NoScrollGridView;
import com.evterel.fragment.artcircle.utils.RelativeDateFormat;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener so that the three popup buttons created in initPopuWindow
 * all route to the onClick below.
 */
public class TrendAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity = null;

    /**
     * The caller's list, stored without copying; getCount reports 0 when it is null, so no rows
     * are requested in that case.
     */
    private ArrayList<ArtCirclePersonBean.Data.Blogs> mBlogs;

    /**
     * Replaced by a new MyGridView on every getView call, so it only ever refers to the adapter of
     * the row bound most recently.
     */
    private MyGridView gridView;
    /**
     * Intent extra key under which the tapped image index is sent to PhotoviewActivity.
     */
    public static final String PHOTO_POSITION = "photo_position";



    /**
     * Built lazily on the first initPopuWindow call and reused after that, together with the
     * inflated view and its three buttons.
     */
    private PopupWindow popupWindow;
    private View inflate;
    private TextView pop_cancel;
    private TextView pop_report;
    private TextView pop_delete;

    /**
     * content1 and iconUrl are filled in the share click just before they are put into the intent;
     * they carry no other meaning between clicks.
     */
    private String content1;
    private String iconUrl;
    private String userId;
    private static final String TAG = "ArtCirleAdapter";

    private List<String> blogPath;
    private int likesnum;

    private String islike;
    private int blogId;
    /**
     * Holds the most recently parsed like response, shared by every row's like button.
     */
    private ArtCircleZanBean artCircleZanBean;
    /**
     * Written by the like click right before getZanDataFromServer reads it for the request, so
     * these two steps must stay in that order.
     */
    private int blogId2;


    public TrendAdapter(ArrayList<ArtCirclePersonBean.Data.Blogs> blogs, Activity activity) {
        this.mBlogs = blogs;
        this.mActivity = activity;
        // The ImageLoader singleton must be initialised before displayImage in getView runs, so
        // this happens in the constructor.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    @Override
    public int getCount() {
        return mBlogs == null ? 0 : mBlogs.size();
    }

    @Override
    public Object getItem(int i) {
        return mBlogs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Declared final so the anonymous listeners below can capture this row's bean.
        final ArtCirclePersonBean.Data.Blogs path = mBlogs.get(position);
        // Views are inflated and looked up only once per row view; recycled views reuse the cached
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.main_frag_artcircle_one, null);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.iv_userIcon = (CircleImageView) convertView.findViewById(R.id.iv_userIcon);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.tv_art = (TextView) convertView.findViewById(R.id.tv_art);
            holder.tv_hobby = (TextView) convertView.findViewById(R.id.tv_hobby);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.myGridView = (NoScrollGridView) convertView.findViewById(R.id.myGridView);
            // Spacing is given in pixels, not dp.
            holder.myGridView.setVerticalSpacing(8);
            holder.myGridView.setHorizontalSpacing(8);
            // The callback always returns false for touches that land outside any cell; what that
            // return value controls is decided inside NoScrollGridView.
            holder.myGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            holder.ll_personal_detail = (LinearLayout) convertView.findViewById(R.id.ll_personal_detail);
            holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.btn_comment = (LinearLayout) convertView.findViewById(R.id.btn_comment);
            holder.btn_zan = (LinearLayout) convertView.findViewById(R.id.btn_zan);
            holder.iv_likes = (ImageView) convertView.findViewById(R.id.iv_likes);
            holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);

            holder.im_share = (ImageView) convertView.findViewById(R.id.im_share);
            holder.iv_attention = (TextView) convertView.findViewById(R.id.iv_attention);
            holder.ll_xiangqin = (LinearLayout) convertView.findViewById(R.id.ll_xiangqin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        blogId = path.blogId;

        // Recycled views keep the previous row's values, so every field below is set on every
        // bind, and each visibility branch sets its state both ways.
        holder.tv_username.setText(mBlogs.get(position).nickName);


        // Images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4, at
        // the cost of dropping alpha.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(mBlogs.get(position).portrait, holder.iv_userIcon, displayOptions);
        holder.tv_comments.setText(String.valueOf(mBlogs.get(position).comments));

        // A null signature is replaced by a fixed placeholder text; an empty string is shown as it
        // is.
        if (!(mBlogs.get(position).signature == null)){
            holder.tv_signature.setText(mBlogs.get(position).signature);
        }else {
            holder.tv_signature.setText("这家伙很懒，个性签名还没有！");
        }


        List identity = mBlogs.get(position).identity;
        // A non-empty identity list shows tv_art with the first entry's text and also shows the
        // divider.
        if (identity != null && identity.size() > 0){
            holder.tv_art.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            for (int i =0;i< identity.size();i++){
                holder.tv_art.setText(identity.get(0).toString());
            }
        }else if (identity == null || identity.size() == 0){
            holder.tv_art.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
        }

        List hobby = mBlogs.get(position).hobbies;
        // An empty or null hobby list hides the divider as well, so the divider ends up visible
        // only when both lists have entries; for example identity ["a"] with hobbies [] leaves
        // v_line GONE.
        if (hobby != null && hobby.size() >0){
            holder.tv_hobby.setVisibility(View.VISIBLE);
            for (int i =0;i< hobby.size();i++){
                holder.tv_hobby.setText(hobby.get(0).toString());
            }
        }else if (hobby == null || hobby.size() == 0){
            holder.tv_hobby.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
        }

        // Only null hides the text view; an empty content string keeps it visible.
        if (!(mBlogs.get(position).content == null)) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(mBlogs.get(position).content);
        }else {
            holder.tv_content.setVisibility(View.GONE);
        }

        // publishTime.time is passed to Date(long), so it is taken as milliseconds since the
        // epoch.
        Date sendDate = new Date((mBlogs.get(position).publishTime.time));
        holder.iv_attention.setText(RelativeDateFormat.format(sendDate));

        // Gridview 设置
        gridView = new MyGridView(mActivity, path.blogPath);


        // A fresh adapter is built from path.blogPath and set on every bind, even when blogPath is
        // null; in that case the grid is hidden below.
        holder.myGridView.setAdapter(gridView);
        if (!(path.blogPath == null)) {
            holder.myGridView.setVisibility(View.VISIBLE);
            if (gridView != null) {
                // 设置监听
                holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // 跳到图片预览界面
                        ArrayList<String> arrayPath = new ArrayList<String>();
                        // The inner position shadows the row position and is the index of the
                        // tapped cell; blogPath is copied because putStringArrayListExtra needs an
                        // ArrayList.
                        for (String bp : path.blogPath) {
                            arrayPath.add(bp);
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, PhotoviewActivity.class);
                        intent.putExtra(PHOTO_POSITION, position);
                        intent.putStringArrayListExtra("url", arrayPath);
                        mActivity.startActivity(intent);
                    }
                });

            }
        } else {
            holder.myGridView.setVisibility(View.GONE);
        }
        likesnum = mBlogs.get(position).likes;

        //点赞数据保存
        blogPath = new ArrayList<>();
        // Builds one entry per row, each holding the current row's like count, and then reads the
        // entry at position. For example, binding row 1 of 3 with 12 likes gives ["12","12","12"],
        // so tv_likes shows "12".
        for (int i = 0; i < mBlogs.size(); i++) {
            int likes = mBlogs.get(position).likes;
            blogPath.add(String.valueOf(likes));
        }

        holder.tv_likes.setText(blogPath.get(position));
        islike = mBlogs.get(position).like;
        // "yes" sets a red heart and "no" sets a grey one; any other value leaves whatever
        // background the recycled view already had.
        if (islike.equals("yes")){
            holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
        }else if (islike.equals("no")){
            holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_gery);
        }

        //分享消息
        holder.im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at tap time through the captured position, so the values come
                // from the list as it is when the button is tapped.
                int sBlogId = mBlogs.get(position).blogId;
                Intent intent = new Intent();
                String url = URLTOServer.WXInfoUrl;
                intent.setClass(mActivity, WXEntryActivity.class);
                // The nickName extra holds the author's name followed by a fixed suffix.
                intent.putExtra("nickName", mBlogs.get(position).nickName + "发表了动态");
                /**
                 * 如果动态内容非空，则将动态的微信分享内容设为动态内容。
                 * 如果动态内容为空，则将动态的微信分享内容设置为空字符串。
                 *
                 */
                if (mBlogs.get(position).content != null){
                    content1 = mBlogs.get(position).content;
                }else {
                    content1 = "";
                }
                intent.putExtra("content",content1);

                /**
                 * 如果动态的图片非空，即动态不是只有文字内容的情况下，
                 * 就将iconUrl设为图片预览链接地址，以方便微信分享界面调用
                 *
                 * */
                if (mBlogs.get(position).blogPath != null){
                    // Only the first image URL is used, with every occurrence of bigAbbrImg
                    // replaced by samAbbrImg.
                    iconUrl = mBlogs.get(position).blogPath.get(0).replace("bigAbbrImg", "samAbbrImg");
                    intent.putExtra("iconUrl",iconUrl);

                }else {
                    intent.putExtra("iconUrl","");
                }


                // For example, blog 42 gives WXInfoUrl + "?blogId=42".
                intent.putExtra("contentStr",url+"?blogId="+String.valueOf(sBlogId));
                intent.putExtra("shareType", "blogshare");

                mActivity.startActivity(intent);
            }

        });
        holder.btn_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this row's id into the shared field that the request below reads.
                blogId2 = mBlogs.get(position).blogId;
                // Any login state other than the string "true" only shows the not-logged-in toast.
                if (GetLoginStateUtils.getLoginState(mActivity).equals("true")){
                    getZanDataFromServer();
                }else {
                    Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
                }

            }

            // Sends only the blog id; whether this counts as a like or an unlike comes from the
            // state the server returns.
            private void getZanDataFromServer() {
                OkHttpUtils.post().url(URLTOServer.userlike)
                        .addParams("blogId",String.valueOf(blogId2))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged, and the user sees nothing.
                        Log.d(TAG, "onError: "+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        // Null is checked here, but a body that Gson cannot map is not.
                        if (response == null){
                            Toast.makeText(mActivity, "服务器返回为空", Toast.LENGTH_SHORT).show();
                        }else {
                            Gson gson = new Gson();
                            artCircleZanBean = gson.fromJson(response, ArtCircleZanBean.class);
                            String state = artCircleZanBean.state;
                            // "success" has an empty branch, and the row is not refreshed for it.
                            if (state.equals("success")){

                            }else if (state.equals("fail")){
                                Toast.makeText(mActivity, "点赞失败", Toast.LENGTH_SHORT).show();
                            }else if (state.equals("error")){
                                Toast.makeText(mActivity, "点赞失败", Toast.LENGTH_SHORT).show();
                            }else if (state.equals("illegal")){
                                Toast.makeText(mActivity, "参数非法", Toast.LENGTH_SHORT).show();
                            }else if (state.equals("noLogin")){
                                // The session is renewed, but the like itself is not sent again.
                                reLogin();
                            }else if (state.equals("sucLike")){//点赞成功
                                Toast.makeText(mActivity, "点赞成功", Toast.LENGTH_SHORT).show();
                                // The row position is handed to static TrendActivity methods:
                                // onUpDataItem after a like and onUpDataItem1 after a cancel.
                                TrendActivity.onUpDataItem(position);
                            }else if (state.equals("sucLikeCancle")){//取消点赞
                                Toast.makeText(mActivity, "取消点赞", Toast.LENGTH_SHORT).show();
                                TrendActivity.onUpDataItem1(position);
                            }


                        }
                    }
                });
            }
        });

        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (GetLoginStateUtils.getLoginState(mActivity).equals("true")){
                   // This local blogId2 shadows the field, so opening the detail screen leaves the
                   // shared field unchanged.
                   int blogId2 = mBlogs.get(position).blogId;
                   Intent intentDetail = new Intent(mActivity, ArtCircleDetailActivity.class);
                   // Opens the detail screen with enterType "special" and this row's blog id.
                   intentDetail.putExtra("enterType","special");
                   intentDetail.putExtra("blogId",blogId2);
                   mActivity.startActivity(intentDetail);
               }else {
                   Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
               }
            }
        });

        return convertView;
    }



    /**
     * Caches one row's views so that getView skips findViewById for recycled rows.
     */
    class ViewHolder {
        public TextView tv_username;
        public CircleImageView iv_userIcon;
        public TextView tv_content;
        public TextView tv_signature;
        public TextView tv_art;
        public TextView tv_hobby;
        public View v_line;

        public NoScrollGridView myGridView;

        public LinearLayout ll_personal_detail;
        public TextView tv_comments;
        public ImageView iv_comments;
        public LinearLayout btn_comment;
        public LinearLayout btn_zan;
        public ImageView iv_likes;
        public TextView tv_likes;


        public ImageView im_share;
        public TextView iv_attention;
        public LinearLayout ll_xiangqin;
    }

    @Override
    public void onClick(View v) {
        // Only the report button has a case; it opens UnderConstruction.
        switch (v.getId()) {
            case R.id.pop_report:
                Intent intent = new Intent();
                intent.setClass(mActivity, UnderConstruction.class);
                mActivity.startActivity(intent);
                break;


        }


    }

    /**
     * On each call, dims the whole activity window to 50% alpha and shows the popup centred over
     * parent's parent view, then restores full alpha when the popup is dismissed. parent must be
     * attached and have a View as its parent, or the cast fails.
     */
    private void initPopuWindow(View parent) {
        if (popupWindow == null) {
            inflate = LayoutInflater.from(mActivity).inflate(R.layout.art_popupwindow, null);

            pop_cancel = (TextView) inflate.findViewById(R.id.pop_cancel);
            pop_report = (TextView) inflate.findViewById(R.id.pop_report);
            pop_delete = (TextView) inflate.findViewById(R.id.pop_delete);

            pop_cancel.setOnClickListener(this);
            pop_report.setOnClickListener(this);
            pop_delete.setOnClickListener(this);

            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The background is a colour with alpha 0, so the popup window's frame is fully
        // transparent.
        ColorDrawable cd = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
        popupWindow.update();
        // The dismiss listener is registered again on every call; each registration replaces the
        // earlier one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * 点赞的出现登陆超时自动重连方法
     */
    protected void reLogin() {

        // Reads the phone and password saved in the "data" preferences; a missing value is sent as
        // the text "null", because String.valueOf(Object) turns null into that text.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String  userPhone= sharedata.getString("userPhone", null);
        String password= sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                // Network errors are ignored, and malformed JSON only prints a stack trace; any
                // state other than "success" shows an expired-login toast.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("success")){

                    }else {
                        Toast.makeText(mActivity, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 登陆状态
     */
    private void loginstate() {
        // A null or "false" login state opens LoginActivity for a result with request code 0 and
        // needCallback set; "true" or any other value does nothing.
        if (!(GetLoginStateUtils.getLoginState(mActivity) == null)) {
            if (!GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
                if (GetLoginStateUtils.getLoginState(mActivity).equals("false")) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("needCallback",true);
                    mActivity.startActivityForResult(intent, 0);
                }
            }
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("needCallback",true);
            mActivity.startActivityForResult(intent, 0);
        }
    }

}
