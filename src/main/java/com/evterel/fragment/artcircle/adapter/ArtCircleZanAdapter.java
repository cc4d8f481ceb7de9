/*
 * Turns the list of users who liked an art-circle post into list rows, each with an avatar, a
 * nickname, a signature and a follow button. getView reuses row views through ViewHolder and sets
 * the row's listeners again on every bind. A follow tap posts the liker's userId, parses the reply
 * with Gson and hides the button on success. A "noLogin" reply calls reLogin, which posts the
 * stored phone and password again. The fields id, userId, currentuserid, artAttentionBean and
 * sharedata are shared by every row and are overwritten on each bind or reply.
 */
package com.evterel.fragment.artcircle.adapter;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.bean.ArtCircleAttentionBean;
import com.evterel.fragment.artcircle.bean.ArtCircleZanDetailBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtCircleZanAdapter extends BaseAdapter {


    private static final String TAG = "ArtCircleZanAdapter";
    private final Activity mActivity;
    /**
     * The caller's list is kept by reference, so changes made by the caller show up here. getCount
     * handles a null list, but getItem and getView assume it is non-null.
     */
    private final List<ArtCircleZanDetailBean.Data.Liker> mLiker;
    /**
     * Filled again from the whole list on every getView call, so id.get(position) matches the
     * userId of that row's liker.
     */
    private ArrayList<String> id;

    private String userId;
    private String currentuserid;
    private ArtCircleAttentionBean artAttentionBean;

    private SharedPreferences sharedata;

    public ArtCircleZanAdapter(Activity activity, List<ArtCircleZanDetailBean.Data.Liker> likers) {
        this.mActivity = activity;
        this.mLiker = likers;
    }
    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of throwing.
        return mLiker == null ? 0 : mLiker.size();
    }
    @Override
    public Object getItem(int i) {
        return mLiker.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position is used as the item id, so ids move when the list is reordered.
        return i;
    }
    /**
     * Keeps the child views of one row so findViewById runs once per inflated row; it is stored as
     * the row's tag.
     */
    public static class ViewHolder{
        private CircleImageView iv_userIcon;
        private TextView tv_username;
        private TextView tv_art;
        private TextView tv_hobby;
        private TextView tv_signature;
        private ImageView iv_attention;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row keeps the visibility and listeners from its last bind. Each branch below
        // therefore sets the follow button again for the new item.
        if(view==null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.art_zan_detail, null);
            viewHolder.iv_userIcon = (CircleImageView) view.findViewById(R.id.iv_userIcon);
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.tv_art = (TextView) view.findViewById(R.id.tv_art);
            viewHolder.tv_hobby = (TextView) view.findViewById(R.id.tv_hobby);
            viewHolder.tv_signature = (TextView) view.findViewById(R.id.tv_signature);
            viewHolder.iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        final ArtCircleZanDetailBean.Data.Liker data = mLiker.get(position);
        //使用图片加载器ImageLoader加载图片，并填充到指定控件上
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory. Images are
        // cached in memory and on disk so that scrolling back does not fetch them again.
        ImageLoader.getInstance().displayImage(data.portrait,viewHolder.iv_userIcon,options);//用户头像加载与显示
        viewHolder.tv_username.setText(data.nickName);
        // A null signature shows the fallback text; any other value is shown as it is.
        if(data.signature != null) {
            viewHolder.tv_signature.setText(data.signature);
        }else {
            viewHolder.tv_signature.setText("这家伙很懒，个性签名还没有！");
        }

        id = new ArrayList<>();
        // Collects the userId of every liker, so each bind walks the whole list.
        for(int i=0;i<mLiker.size();i++) {
            String    userId = mLiker.get(i).getUserId();
            id.add(userId);
        }

        // 关注点击事件
        userId = data.getUserId();
//            判断是否登录
        String state =  GetLoginStateUtils.getLoginState(mActivity);
        // Any value other than the literal "true" goes to the logged-out branch.
        if(state.equals("true")) {
//            已登录，判断是否是本人
            sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
            // If no "userId" is stored this is null, and userId.equals(null) is false, so the row
            // is treated as another user.
            currentuserid = sharedata.getString("userId", null);
            if (userId.equals(currentuserid)) {
//                是本人，隐藏
                viewHolder.iv_attention.setVisibility(View.INVISIBLE);

            } else {
//                            不是本人，判断关系
                if (data.getRelation().equals("friend")) {
//                                朋友——隐藏
                    viewHolder.iv_attention.setVisibility(View.INVISIBLE);

                } else if (data.getRelation().equals("focus")) {
//                                关注关系——隐藏
                    viewHolder.iv_attention.setVisibility(View.INVISIBLE);
                } else if (data.getRelation().equals("noRelation") || data.getRelation().equals("fans")) {
//                                陌生人/粉丝关系——显示
                    viewHolder.iv_attention.setVisibility(View.VISIBLE);
                    // A final copy is needed because the anonymous listener captures it. It is the
                    // holder for the view that was bound when the listener was created.
                    final ViewHolder finalViewHolder = viewHolder;
                    viewHolder.iv_attention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAttentionDataFromServer();//从服务器获取关注的结果信息
                        }
                        private void getAttentionDataFromServer() {
                            // The posted userId comes from the id list as it stood at the last
                            // bind, looked up by the position captured for this row.
                            OkHttpUtils.post().url(URLTOServer.artAttention)
                                    .addParams("userId",id.get(position))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            // Failure only logs and shows a toast, and the button
                                            // stays visible so the user can tap again.
                                            Log.d(TAG, "onError: " + e.getMessage());
                                            Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, "onResponse: " + response);
                                            processAttentionData(response);//处理后台返回的数据
                                        }
                                    });
                        }
                        private void processAttentionData(String response) {
                            try{
                                if (response != null) {
                                    Gson gson = new Gson();
                                    // Malformed JSON, or a reply with no state, throws here; the
                                    // catch below prints the exception and the row is left
                                    // unchanged.
                                    artAttentionBean = gson.fromJson(response, ArtCircleAttentionBean.class);
                                    String state = artAttentionBean.state;
                                    // Setting the bean's relation to "focus" means a later rebind
                                    // of this row takes the focus branch and keeps the button
                                    // hidden.
                                    if (state.equals("sucFoc")) {//关注成功
                                        finalViewHolder.iv_attention.setVisibility(View.INVISIBLE);
                                        data.setRelation("focus");
                                        Toast.makeText(mActivity, "关注成功！", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("sucFocCancle")) {//取消关注成功
                                    } else if (state.equals("fail")) {//关注失败
                                    } else if (state.equals("error")) {//服务器异常
                                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("illegal")) {

                                    } else if (state.equals("noLogin")) {
                                        // Only the session is renewed; the follow request is not
                                        // sent again, so the user has to tap again.
                                        reLogin();
                                    } else if (state.equals("none")) { //未知

                                    }
                                } else {
                                    Toast.makeText(mActivity, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }

            }
        } else {
            // Logged-out users always see the button, but tapping it only shows a toast.
            viewHolder.iv_attention.setVisibility(View.VISIBLE);
            viewHolder.iv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
                }
            });

        }
        //点击头像进入个人主页
        viewHolder.iv_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the liker's userId field at click time, using the position captured when
                // the row was bound.
                String id = mLiker.get(position).userId;
                Intent intent = new Intent();
                // The liker's id is passed to PersonActivity under the key "id".
                intent.putExtra("id", id);
                intent.setClass(mActivity, PersonActivity.class);
                mActivity.startActivity(intent);
            }
        });
        return view;
    }


    /**
     * Reads the phone and password saved in the "data" preferences and posts them to the re-login
     * URL. A missing value is sent as the text "null", because String.valueOf of a null reference
     * returns that.
     */
    protected void reLogin() {
        // 获取SharedPreferences对象
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String phone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(phone))
                .addParams("password", String.valueOf(password))
                .build()
                .execute(new StringCallback() {
                    // Network errors are ignored without any message.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            // getString throws JSONException when "state" is absent, and the catch
                            // below prints it. A "success" reply changes nothing here, and any
                            // other state is only logged.
                            String state = jb.getString("state");
                            if(state.equals("success")){
                            }else {
                                Log.d(TAG, "reLogin state: " + state);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
