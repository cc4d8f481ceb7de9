/*
 * Binds a list of art-circle posts to rows showing the author, avatar, signature, first identity
 * and hobby tags, relative publish time, image grid, comment count and like state. getView reuses
 * rows through ViewHolder and re-attaches click listeners on every bind; each listener captures
 * the row position and reads the current post from mBlogs. Taps open the profile, photo viewer,
 * detail or share screens. A like tap posts the blog id, and the reply either triggers a partial
 * refresh in ArtCircleFragment or, on noLogin, a re-login with stored credentials. Many fields are
 * scratch values overwritten by each bind or click.
 */
package com.evterel.fragment.artcircle.adapter;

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
import com.evterel.fragment.artcircle.ArtCircleFragment;
import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.activity.PhotoviewActivity;
import com.evterel.fragment.artcircle.bean.ArtCircleAttentionBean;
import com.evterel.fragment.artcircle.bean.ArtCircleBean;
import com.evterel.fragment.artcircle.bean.ArtCircleZanBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.artcircle.utils.NoScrollGridView;
import com.evterel.fragment.artcircle.utils.RelativeDateFormat;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.xw.repo.refresh.PullListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtCirleAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Intent extra key carrying the index of the tapped grid image, so the photo viewer opens on
     * that picture.
     */
    public final static String PHOTO_POSITION = "photo_position";
    /**
     * Backing list owned by the caller and held by reference; a null list is reported as zero rows
     * by getCount.
     */
    private ArrayList<ArtCircleBean.Data.Blogs> mBlogs;
    private static final String TAG = "ArtCirleAdapter";
    private Activity mActivity;
    private TextView pop_cancel, pop_report, pop_delete;
    private View v_1;
    private View v_2;
    private PullListView listView;

    /**
     * Compared with a post's userId in initPopuWindow to decide whether the delete entry is shown.
     */
    String currentuserid = null;
    /**
     * Intent extra key carrying the list position of the post opened on the detail screen.
     */
    public final static String ARTS_POSITION = "arts_position";
    private MyGridView gridView;
    /**
     * Post bound by the latest getView call; it changes as rows scroll, so click handlers read
     * mBlogs by their captured position instead.
     */
    private ArtCircleBean.Data.Blogs path;
    private List<String> blogPath;
    private View inflate;
    private PopupWindow popupWindow;
    private ArrayList<String> list;
    /**
     * Like count of the row bound last; overwritten on every bind.
     */
    private int likesnum;
    private String islike;
    /**
     * Blog id of the post whose like button was tapped last; set just before the like request is
     * sent and read while building it.
     */
    private int blogId2;
    private ArtCircleZanBean artCircleZanBean;
    private String userId;
    private ArtCircleAttentionBean artAttentionBean;
    private String userId3;
    private SharedPreferences sharedata;
    private String iconUrl;
    private String newImgUrl;
    private String content1;

    /**
     * The adapter keeps the caller's list, so changes made through that list show up after the
     * list view is refreshed.
     */
    public ArtCirleAdapter(ArrayList<ArtCircleBean.Data.Blogs> mBlogs, Activity activity) {
        this.mBlogs = mBlogs;
        this.mActivity = activity;

        // Sets up the shared ImageLoader singleton with default settings before any displayImage
        // call in getView uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));

    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view empty instead of failing on size().
        return mBlogs == null ? 0 : mBlogs.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null or range guard, unlike getCount; callers must pass a position below
        // getCount().
        return mBlogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scratch copies of the bound post's identity and hobby lists, replaced on each getView call.
     */
    private List<String> identity;
    private List<String> hobbies;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Read before the view check so path and the later userId assignment always refer to the
        // row now being bound.
        path = mBlogs.get(position);
        // A new row is inflated and its child views are looked up once and cached in a ViewHolder
        // tag; recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.main_frag_artcircle_all, null);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.iv_userIcon = (CircleImageView) convertView.findViewById(R.id.iv_userIcon);

            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.tv_art = (TextView) convertView.findViewById(R.id.tv_art);
            holder.tv_hobby = (TextView) convertView.findViewById(R.id.tv_hobby);

            holder.myGridView = (NoScrollGridView) convertView.findViewById(R.id.myGridView);
            holder.myGridView.setVerticalSpacing(8);
            holder.myGridView.setHorizontalSpacing(8);
            // The listener returns false for touches that land outside any grid cell.
            holder.myGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

            holder.ll_personal_detail = (LinearLayout) convertView.findViewById(R.id.ll_personal_detail);
            holder.tv_publishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
            holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.btn_comment = (LinearLayout) convertView.findViewById(R.id.btn_comment);
            holder.btn_zan = (LinearLayout) convertView.findViewById(R.id.btn_zan);
            holder.btn_share = (LinearLayout) convertView.findViewById(R.id.btn_share);
            holder.iv_likes = (ImageView) convertView.findViewById(R.id.iv_likes);
            holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
            holder.im_share = (ImageView) convertView.findViewById(R.id.im_share);
            holder.iv_attention = (ImageView) convertView.findViewById(R.id.iv_attention);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.ll_xiangqin = (LinearLayout) convertView.findViewById(R.id.ll_xiangqin);
            convertView.setTag(holder);
        } else {
            // Recycled rows keep their old listeners and visibility, so everything below is reset
            // on every bind.
            holder = (ViewHolder) convertView.getTag();
        }

        //用户名
        holder.tv_username.setText(mBlogs.get(position).nickName);
        // Two option sets: the first is for post images and the second for the avatar; both cache
        // in memory and on disk, use RGB_565 bitmaps, and show a placeholder while loading and
        // after a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj).showImageOnFail(R.drawable.load_new_tyj).build();
        DisplayImageOptions options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.icon_uesr_big).showImageOnFail(R.mipmap.icon_uesr_big).build();
        //用户头像
        ImageLoader.getInstance().displayImage(mBlogs.get(position).portrait, holder.iv_userIcon, options1);
        holder.iv_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read when the avatar is tapped, not when the row is bound, so the
                // id matches the captured position.
                userId = mBlogs.get(position).userId;
                Intent intent_personal = new Intent();
                intent_personal.putExtra("id", userId);
                intent_personal.setClass(mActivity, PersonActivity.class);
                mActivity.startActivity(intent_personal);
            }
        });

        //评论数量
        holder.tv_comments.setText(String.valueOf(mBlogs.get(position).comments));
        //个性签名
        if (mBlogs.get(position).signature != null) {
            holder.tv_signature.setText(mBlogs.get(position).signature);
        } else {
            // Fallback text shown when the post has no signature.
            holder.tv_signature.setText("这家伙很懒，个性签名还没有！");
        }
        //动态内容
        if (mBlogs.get(position).content != null) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(mBlogs.get(position).content);
        } else {
            // GONE rather than INVISIBLE, so posts without text take no vertical space.
            holder.tv_content.setVisibility(View.GONE);
        }
        userId = path.userId;
        //艺术身份
        identity = mBlogs.get(position).identity;
        String sIdentity = "";
        // Only the first identity is shown; for identity ["painter","poet"] the tag reads
        // "painter", and a null or empty list hides it.
        if (identity != null && identity.size() != 0) {
            sIdentity = identity.get(0);
            holder.tv_art.setVisibility(View.VISIBLE);
            holder.tv_art.setText(sIdentity);
        } else {
            holder.tv_art.setVisibility(View.GONE);
        }
        //兴趣爱好
        hobbies = mBlogs.get(position).hobbies;
        String sHobbies;
        String sHobbies1;
        // Only the first hobby is shown. The divider v_line appears only when both tags are
        // present: identity ["painter"] and hobbies ["music"] show "painter | music", while empty
        // identity shows just "music" without the divider.
        if (hobbies != null && hobbies.size() != 0) {
            if (identity != null && identity.size() != 0) {
                holder.tv_art.setVisibility(View.VISIBLE);
                holder.v_line.setVisibility(View.VISIBLE);
                sIdentity = identity.get(0);
                holder.tv_hobby.setVisibility(View.VISIBLE);
                sHobbies = hobbies.get(0);
                sHobbies1 = hobbies.get(0);
                holder.tv_hobby.setText(sHobbies1);
            } else {
                holder.tv_art.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.GONE);
                holder.tv_hobby.setVisibility(View.VISIBLE);
                sHobbies = hobbies.get(0);
                sHobbies1 = hobbies.get(0);
                holder.tv_hobby.setText(sHobbies1);
            }
        } else {
            // No hobbies hides the divider and hobby tag; tv_art keeps the visibility set by the
            // identity block above.
            holder.v_line.setVisibility(View.GONE);
            holder.tv_hobby.setVisibility(View.GONE);
            holder.tv_hobby.setVisibility(View.GONE);
        }

        //发布时间
        Date date = new Date(mBlogs.get(position).publishTime.time);
        String time = RelativeDateFormat.format(date);
        holder.tv_publishTime.setText(time);

        // A new grid adapter is built for every bind from this post's image paths, so a recycled
        // row never shows the previous post's pictures.
        gridView = new MyGridView(mActivity, mBlogs.get(position).blogPath);
        holder.myGridView.setAdapter(gridView);
        //用于gridview跳转到大图展示
        if (mBlogs.get(position).blogPath != null) {
            holder.myGridView.setVisibility(View.VISIBLE);
            if (gridView != null) {
                holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ArrayList<String> arrayPath = new ArrayList<String>();
                        for (String str : mBlogs.get(position).blogPath) {
                            arrayPath.add(str);
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, PhotoviewActivity.class);
                        intent.putExtra(PHOTO_POSITION, i);
                        intent.putStringArrayListExtra("url", arrayPath);
                        mActivity.startActivity(intent);
                    }
                });
            }
        } else {

            holder.myGridView.setVisibility(View.GONE);
        }
        //跳转到详情页面
        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen opens only when the login-state helper returns "true"; any
                // other value shows a not-logged-in toast.
                if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
                    int blogId = mBlogs.get(position).blogId;
                    Intent intentDetail = new Intent(mActivity, ArtCircleDetailActivity.class);
                    // The detail screen receives the fixed entry type "special", this row's
                    // position and the blog id.
                    intentDetail.putExtra("enterType", "special");
                    intentDetail.putExtra(ARTS_POSITION, position);
                    intentDetail.putExtra("blogId", blogId);
                    mActivity.startActivity(intentDetail);
                } else {
                    Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点赞
        likesnum = mBlogs.get(position).likes;
        list = new ArrayList<String>();
        // Adds this row's like count once per post in the list, so list.get(position) is always
        // this row's count; with 3 posts and 7 likes the list is ["7","7","7"] and the row shows
        // "7".
        for (int i = 0; i < mBlogs.size(); i++) {
            likesnum = mBlogs.get(position).likes;
            list.add(String.valueOf(likesnum));
        }
        holder.tv_likes.setText(list.get(position));

        islike = mBlogs.get(position).like;
        // "yes" shows the red heart and "no" the grey one; any other value leaves the heart a
        // recycled row already had.
        if(islike.equals("yes")){
            holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
        }else if(islike.equals("no")){
            holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_gery);
        }

        holder.btn_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in a field before the request so getZanDataFromServer can add it as the
                // blogId parameter.
                blogId2 = mBlogs.get(position).blogId;

                if(GetLoginStateUtils.getLoginState(mActivity).equals("true")){
                    //已登录
                    getZanDataFromServer();
                }else {
                    Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
                }

            }

            // Posts the blog id to the like endpoint; the server reply decides whether this was a
            // like or an unlike. Network errors are only logged.
            private void getZanDataFromServer() {
                OkHttpUtils.post()
                        .url(URLTOServer.userlike)
                        .addParams("blogId", String.valueOf(blogId2))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, "onResponse: " + response);
                                // A null reply shows a toast; any other reply is parsed by
                                // processZanData.
                                if (response == null) {
                                    Toast.makeText(mActivity, "服务器返回为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    processZanData(response);
                                }
                            }
                        });
            }

            // Parses the reply into ArtCircleZanBean and acts on its state. success, fail, error,
            // illegal and unknown states do nothing; noLogin starts reLogin; sucLike and
            // sucLikeCancle show a toast and ask ArtCircleFragment to refresh this position. Parse
            // failures, including a missing state, are caught and printed.
            private void processZanData(String response) {
                try {
                    Gson gson = new Gson();
                    artCircleZanBean = gson.fromJson(response, ArtCircleZanBean.class);
                    String state = artCircleZanBean.state;
                    if (state.equals("success") || state.equals("fail") || state.equals("error") || state.equals("illegal")) {
                        // 不作为
                    } else if (state.equals("noLogin")) {
                        // 重新登录
                        reLogin();
                    } else if (state.equals("sucLike")) {
                        Toast.makeText(mActivity, "点赞成功！", Toast.LENGTH_SHORT).show();
                        //局部刷新
                        ArtCircleFragment.onUpDataItem(position);
                    } else if (state.equals("sucLikeCancle")) {
                        Toast.makeText(mActivity, "取消成功！", Toast.LENGTH_SHORT).show();
                        //局部刷新
                        ArtCircleFragment.onUpDataItem1(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //分享
        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断网络生否可用
                if (InsertStartAndEndUtils.isNetworkAvailable(mActivity)) {
                    //判断是否已经登录
                    if(GetLoginStateUtils.getLoginState(mActivity).equals("true")){
                        int sBlogId = mBlogs.get(position).blogId;
                        String nickName1 = mBlogs.get(position).nickName;
                        Intent intent = new Intent();
                        String baseUrl = URLTOServer.WXInfoUrl;
                        intent.setClass(mActivity, WXEntryActivity.class);
                        // The shared link is the configured info URL plus the blog id; for blogId
                        // 42 it becomes WXInfoUrl + "?blogId=42".
                        intent.putExtra("contentStr", baseUrl + "?blogId=" + sBlogId);
                        intent.putExtra("shareType", "blogshare");
                        intent.putExtra("nickName", nickName1 + "发表了动态");
                        if (mBlogs.get(position).content != null) {
                            content1 = mBlogs.get(position).content;
                        } else {
                            content1 = "";
                        }
                        intent.putExtra("content", content1);

                        if (mBlogs.get(position).blogPath != null) {
                            // Only the first image is used as the share icon, with "bigAbbrImg"
                            // replaced by "samAbbrImg" in its path, so ".../bigAbbrImg/a.jpg"
                            // becomes ".../samAbbrImg/a.jpg". Posts without images send an empty
                            // icon URL.
                            iconUrl = mBlogs.get(position).blogPath.get(0).replace("bigAbbrImg", "samAbbrImg");
                            intent.putExtra("iconUrl", iconUrl);
                        } else {
                            intent.putExtra("iconUrl", "");
                        }
                        mActivity.startActivity(intent);
                    }else {
                        Toast.makeText(mActivity, "未登录！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }



    //绘制popuwindow
    private void initPopuWindow(View v, final int position) {
        // Owner id of the post whose more-menu is opened, compared with currentuserid below.
        userId3 = mBlogs.get(position).userId;

        // The popup and its entry visibility are built only on the first call; later calls reuse
        // that window, so the entries chosen for the first post stay as they are for any other
        // post.
        if (popupWindow == null) {
            inflate = LayoutInflater.from(mActivity).inflate(R.layout.art_popupwindow, null);
            //取消
            pop_cancel = (TextView) inflate.findViewById(R.id.pop_cancel);
            //举报
            pop_report = (TextView) inflate.findViewById(R.id.pop_report);
            //删除
            pop_delete = (TextView) inflate.findViewById(R.id.pop_delete);
            v_1 = (View) inflate.findViewById(R.id.v_1);
            v_2 = (View) inflate.findViewById(R.id.v_2);
            //判断登录状态
            if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            //1.已登录
                if (userId3.equals(currentuserid)) {
                    //1.1若是本人，仅删除显示
                    pop_delete.setVisibility(View.VISIBLE);

                } else if (mBlogs.get(position).relation.equals("friend")) {
                    //1.2.1 若不是本人，若relation=friend则，更多中显示取消关注，和举报
                    pop_report.setVisibility(View.VISIBLE);
                    v_1.setVisibility(View.VISIBLE);
                    pop_cancel.setVisibility(View.VISIBLE);
                } else if (mBlogs.get(position).relation.equals("focus")) {
                    //1.2.2 若不是本人，若relation=focus则，更多中显示取消关注，和举报
                    pop_report.setVisibility(View.VISIBLE);
                    v_1.setVisibility(View.VISIBLE);
                    pop_cancel.setVisibility(View.VISIBLE);
                } else if (mBlogs.get(position).relation.equals("noRelation") || mBlogs.get(position).relation.equals("fans")) {
                    //1.2.3 若不是本人，若relation=NoRelation或者fans，仅显示举报
                    pop_report.setVisibility(View.VISIBLE);
                }
            } else {
                //2.2.1未登录，仅显示举报
                pop_report.setVisibility(View.VISIBLE);
            }
            // All three entries route to this adapter's onClick, which switches on the view id.
            pop_cancel.setOnClickListener(this);
            pop_report.setOnClickListener(this);
            pop_delete.setOnClickListener(this);

            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //这样使得点击外部，popupwindow消失
        ColorDrawable cd = new ColorDrawable(0x000000);
        // The popup gets a background drawable so the outside-touch settings below can close it.
        popupWindow.setBackgroundDrawable(cd);
        //背景变暗
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is shown; the dismiss
        // listener below sets it back to 1.
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);


        //这样使得点击外部，与popupwindow消失效果一致
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Shown centered over the parent of the tapped view, not anchored next to the view itself.
        popupWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes, whether by an outside tap or
                // by dismiss.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel-follow and report both open UnderConstruction; the delete entry and any other id
        // fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.pop_cancel:  // 取消关注
                Intent intent_cancel = new Intent();
                intent_cancel.setClass(mActivity, UnderConstruction.class);
                mActivity.startActivity(intent_cancel);
                break;
            case R.id.pop_report:  // 举报
                Intent intent_report = new Intent();
                intent_report.setClass(mActivity, UnderConstruction.class);
                mActivity.startActivity(intent_report);
                break;
            default:
                break;
        }
    }

    public void setListView(PullListView listView) {
        this.listView = listView;
    }

    /**
     * Posts the phone number and password kept in the "data" preferences to the re-login endpoint.
     * A missing value is sent as the text "null", since String.valueOf gives that for a null
     * reference.
     */
    protected void reLogin() {
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            // Any state other than "success" opens LoginActivity for a result with
                            // request code 0 and needCallback true; the result goes to the hosting
                            // activity. Request errors are ignored.
                            if (!state.equals("success")) {
                                Intent intent_Login = new Intent(mActivity, LoginActivity.class);
                                intent_Login.putExtra("needCallback", true);
                                mActivity.startActivityForResult(intent_Login, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens LoginActivity for a result when the stored login state is "false" or null; "true" and
     * any other value do nothing.
     */
    private void loginstate() {

        if (GetLoginStateUtils.getLoginState(mActivity) != null) {
            if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {

            } else if (GetLoginStateUtils.getLoginState(mActivity).equals("false")) {
                Intent intent_Login = new Intent(mActivity, LoginActivity.class);
                intent_Login.putExtra("needCallback", true);
                mActivity.startActivityForResult(intent_Login, 0);
            }
        } else {
            Intent intent_Login = new Intent(mActivity, LoginActivity.class);
            intent_Login.putExtra("needCallback", true);
            mActivity.startActivityForResult(intent_Login, 0);
        }
    }

    /**
     * Per-row cache of child views stored as the row's tag; iv_pop and iv_comments are never
     * assigned in getView.
     */
    public class ViewHolder {
        public TextView tv_username, tv_signature;
        public CircleImageView iv_userIcon;
        public TextView tv_art, tv_hobby, tv_content, tv_publishTime, tv_comments, tv_likes;
        public NoScrollGridView myGridView;
        public LinearLayout btn_comment, btn_share,ll_xiangqin;
        public LinearLayout ll_personal_detail, btn_zan;
        public ImageView iv_attention, iv_pop, iv_likes, im_share;
        public ImageView iv_comments;
        public View v_line;
    }
}
