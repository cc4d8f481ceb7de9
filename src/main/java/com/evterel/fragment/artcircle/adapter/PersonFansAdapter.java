/*
 * Binds a ListView of a user's fans using the same row layout as the followed-users list. Each row
 * shows portrait, nickname, first identity and a follow button. The button appears unless the row
 * is the viewer, or the viewer already follows them ("friend" or "focus"). Clicking it posts the
 * fan's userId to addAttention, and a "sucFoc" state hides the button and sets the bean's relation
 * to "focus". Login and self checks use the static PersonFansActivity.userId, which must be set
 * before rows bind.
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
import com.evterel.fragment.artcircle.activity.PersonFansActivity;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.me.artfriend.bean.FansBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFansAdapter extends BaseAdapter {
    private static final String TAG = "PersonFansAdapter";
    private ArrayList<FansBean.Data.Fans> mFans;// 存储fans 数组的ArrayList
    private Activity mActivity = null;
    /**
     * Written with the clicked row's userId just before each request; it holds only the last
     * click.
     */
    private String iUserId;
    private Boolean flag = false;

    /**
     * Also initialises the global ImageLoader with defaults, which displayImage in getView relies
     * on.
     */
    public PersonFansAdapter(ArrayList<FansBean.Data.Fans> fans, Activity activity) {
        mFans = fans;
        mActivity = activity;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mFans == null ? 0 : mFans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; reused rows get their holder back
        // from the tag.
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
        if (mFans.get(position).userId.equals(PersonFansActivity.userId)) {
            // The viewer's own entry gets no follow button.
            holder.iv_guanzhu.setVisibility(View.GONE);
        } else {
            // 通过对方的关系来判断是否显示关注标志
            if (mFans.get(position).getRelation().equals("noRelation") || mFans.get(position).getRelation().equals("fans")) {
                // Visibility is set in every listed case because convertView may come from a row
                // that showed a different relation.
                holder.iv_guanzhu.setVisibility(View.VISIBLE);
            } else if (mFans.get(position).getRelation().equals("friend")) {
                holder.iv_guanzhu.setVisibility(View.GONE);
            } else if (mFans.get(position).getRelation().equals("focus")) {
                holder.iv_guanzhu.setVisibility(View.GONE);
            }
        }
        // Both caches are on, and RGB_565 keeps decoded portraits at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(mFans.get(position).portrait, holder.iv_userIcon, options);// 图标
        holder.tv_username.setText(mFans.get(position).nickName);// 昵称
        // 身份判断
        List identity = mFans.get(position).identity;
        // Only identity.get(0) ends up in the text, for example ["学生","摄影"] shows "学生". Missing or
        // empty identity shows "未设置".
        if (identity != null && identity.size() > 0) {
            for (int i = 0; i < identity.size(); i++) {
                holder.tv_identity.setText(identity.get(0).toString());
            }
        } else {
            holder.tv_identity.setText("未设置");
        }
        final ViewHolder holder1 = holder; // holder 变量是内部使用，必须加上final修饰为holder1
        holder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否登录
                if (PersonFansActivity.userId != null && PersonFansActivity.userId != "") {
                    // Uses the final position captured at bind time to pick the fan to follow.
                    iUserId = mFans.get(position).userId;
                    // 网络连接
                    OkHttpUtils.post().url(URLTOServer.addAttention)
                            .addParams("userId", iUserId)// userId/用户账号id
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Network failure only shows a toast and leaves the row as it was.
                            Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse:" + response);
                            if (response != null) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // A reply without "state" throws JSONException, which is
                                    // caught and printed without user feedback.
                                    String state = obj.getString("state");
                                    if (state.equals("sucFoc")) {
                                        Toast.makeText(mActivity, "关注成功！", Toast.LENGTH_SHORT).show();
                                        holder1.iv_guanzhu.setVisibility(View.GONE);
                                        // Persisting "focus" in the bean keeps the button hidden
                                        // when this row is rebound later.
                                        mFans.get(position).setRelation("focus");// 成功后  添加关系
                                    } else if (state.equals("fail")) {
                                        // Unlike a success, "fail" and "none" leave the button's
                                        // visibility unchanged and only show a message.
                                        Toast.makeText(mActivity, "关注失败！", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("none")) {
                                        Toast.makeText(mActivity, "用户不存在！", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    // No logged-in user id on PersonFansActivity.
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row views so each inflated row is searched only once.
     */
    public static class ViewHolder {
        private CircleImageView iv_userIcon;
        private TextView tv_username;
        private TextView tv_identity;
        private ImageView iv_guanzhu;

    }
}
