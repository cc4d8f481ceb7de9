/*
 * Backs a ListView of followed users on the personal page. Each row shows a portrait, a nickname,
 * the first identity label and a follow button whose visibility comes from the row's relation
 * string. getView reuses rows through ViewHolder tags. The follow button posts the row's userId to
 * addAttention, and a "sucFoc" reply hides the button and rewrites the bean's relation to "focus"
 * so later rebinding keeps it hidden. Both the self-row test and the login check read the static
 * PersonConcernActivity.userId, so that activity must set it before rows are bound or clicked.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evterel.fragment.artcircle.activity.PersonConcernActivity;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.me.artfriend.bean.ConcernBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人主页 关注/粉丝 界面 listview adapter
 *
 */
public class PersonConcernAdapter extends BaseAdapter {
    private static final String TAG = "PersonConcernAdapter";
    /**
     * Caller-owned list. The adapter reads it for every row, and the click callback writes back
     * into its beans; a null list yields zero rows.
     */
    private ArrayList<ConcernBean.Data.Focus> mFocus;
    private Activity mActivity = null;
    /**
     * Holds the userId of the most recently clicked row and is overwritten on each click; it is
     * only used to build the request.
     */
    private String iUserId;

    /**
     * Initialises the shared ImageLoader with a default configuration, which getView's
     * displayImage calls need, on every construction of this adapter.
     */
    public PersonConcernAdapter(ArrayList<ConcernBean.Data.Focus> focus, Activity activity) {
        mFocus = focus;
        mActivity = activity;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }


    @Override
    public int getCount() {
        return mFocus == null ? 0 : mFocus.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 throw from ArrayList.get.
        return mFocus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated and its views are looked up once, then the holder is kept as the
        // view's tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.person_concern_item, null);
            holder.iv_userIcon = (CircleImageView) convertView.findViewById(R.id.iv_touxiang);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
            holder.iv_guanzhu = (ImageView) convertView.findViewById(R.id.iv_guanzhu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 自己不显示关注按钮
        if (mFocus.get(position).userId.equals(PersonConcernActivity.userId)) {
            // Row is the viewer themself, so following is impossible and the button is hidden.
            holder.iv_guanzhu.setVisibility(View.GONE);
        } else {
            // 通过对方的关系来判断是否显示关注标志
            if (mFocus.get(position).getRelation().equals("noRelation") || mFocus.get(position).getRelation().equals("fans")) {
                // The viewer does not follow this user yet ("noRelation" or "fans"), so the button
                // is shown. Each branch sets visibility explicitly because a recycled row keeps
                // its previous state.
                holder.iv_guanzhu.setVisibility(View.VISIBLE);
            } else if (mFocus.get(position).getRelation().equals("friend")) {
                holder.iv_guanzhu.setVisibility(View.GONE);
            } else if (mFocus.get(position).getRelation().equals("focus")) {
                holder.iv_guanzhu.setVisibility(View.GONE);
            }
        }
        // Portraits are cached in memory and on disk, and RGB_565 stores two bytes per pixel
        // instead of the four of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(mFocus.get(position).portrait, holder.iv_userIcon, options);// 图标
        holder.tv_username.setText(mFocus.get(position).nickName);// 昵称

        // 身份判断
        List identity = mFocus.get(position).identity;
        // Only the first entry is displayed; for example ["画家","老师"] shows "画家", while a null or
        // empty list shows "未设置".
        if (identity != null && identity.size() > 0) {
            for (int i = 0; i < identity.size(); i++) {
                holder.tv_identity.setText(identity.get(0).toString());
            }
        } else {
            holder.tv_identity.setText("未设置");
        }

        final ViewHolder holder1 = holder;// holder 变量是内部使用，必须加上final修饰为holder1

        //关注按钮的点击事件
        holder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否登录
                if (PersonConcernActivity.userId != null && PersonConcernActivity.userId != "") {
                    // position is captured as final, so the click reads the bean for the row as it
                    // was bound.
                    iUserId = mFocus.get(position).userId;
                    // Asynchronous POST with the target's id as "userId"; the result arrives later
                    // in one of the two callbacks below.
                    OkHttpUtils.post().url(URLTOServer.addAttention)
                            .addParams("userId", iUserId)// userId/用户账号id
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On a transport failure only a toast is shown; button and relation
                            // stay unchanged.
                            Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse:" + response);
                            if (response != null) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // getString throws JSONException when "state" is absent, which
                                    // the catch below only prints.
                                    String state = obj.getString("state");
                                    if (state.equals("sucFoc")) {
                                        Toast.makeText(mActivity, "关注成功！", Toast.LENGTH_SHORT).show();
                                        holder1.iv_guanzhu.setVisibility(View.GONE);
                                        // Updating the bean makes the next getView for this
                                        // position take the "focus" branch and keep the button
                                        // hidden.
                                        mFocus.get(position).setRelation("focus");//  成功后  添加关系
                                    } else if (state.equals("fail")) {
                                        Toast.makeText(mActivity, "关注失败！", Toast.LENGTH_SHORT).show();
                                        // On "fail" or "none" the button is made visible again so
                                        // the user can retry. Any other state changes nothing.
                                        holder1.iv_guanzhu.setVisibility(View.VISIBLE);
                                    } else if (state.equals("none")) {
                                        Toast.makeText(mActivity, "用户不存在！", Toast.LENGTH_SHORT).show();
                                        holder1.iv_guanzhu.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    // Reached when the activity holds no userId.
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four row views found once per inflated row.
     */
    public static class ViewHolder {
        private CircleImageView iv_userIcon;
        private TextView tv_username;
        private TextView tv_identity;
        private ImageView iv_guanzhu;

    }
}
