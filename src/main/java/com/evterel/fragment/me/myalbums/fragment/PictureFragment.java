/*
 * Shows one page of an album pager: position 0 lays out the album cover with owner, follow,
 * collect and view counts, and any other position shows a single artwork with its title, size,
 * description and counts. onCreateView reads the list and index from the fragment arguments and
 * the saved account fields from the "data" shared preferences, then hands off to initView or
 * initViews, which set SendId and type and post to the server for counts and collect/follow state.
 * The collect and follow handlers store the server's answer in collectresult or careresult and set
 * collecttype before refetching counts, and the count callback reads that flag to pick which
 * labels and toast to show. When a response says noLogin, one of four relogin methods posts the
 * saved phone and password and, on success, repeats the request that got that answer.
 */
package com.evterel.fragment.me.myalbums.fragment;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.myalbums.entity.ShowPicturesEntity;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @function: 画册详情页面
 */
@SuppressLint("ValidFragment")
public class PictureFragment extends Fragment {

    /**
     * Entry 0 carries the album-level fields (albumId, coverPath, focusCount, collectCount,
     * picturePages, owner) and is read in both modes, while entries from 1 up carry artwork
     * fields; onCreateView replaces this list with the one stored in the arguments.
     */
    private ArrayList<ShowPicturesEntity> pagerList = new ArrayList<ShowPicturesEntity>();

    private PhotoView iv_picture;
    /**
     * Tracks the artwork overlay for the tap listener in initViews: 0 means the title and foot
     * bars were last hidden, 1 means shown, so the first tap on an artwork shows them.
     */
    private int overlayState = 0;
    private RelativeLayout rl_title;
    private RelativeLayout rl_foot;
    private ImageView iv_share;
    private ImageView iv_back;
    private TextView tv_titlecounts;
    private LinearLayout ll_collection;
    private TextView tv_collectcount;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_size;
    private RelativeLayout rl_cover;
    private LinearLayout ll_cover_care;
    private LinearLayout ll_cover_collection;
    private TextView tv_cover_care;
    private TextView tv_cover_collect;
    private TextView tv_cover_look;
    private DisplayImageOptions options;
    private DisplayImageOptions displayImageOptions;
    private RelativeLayout rl_titlebar;
    private CircleImageView iv_headpic;
    private TextView tv_cover_name;
    private TextView tv_cover_count;
    private TextView tv_cover_desc;
    private TextView tv_lookcount;
    /**
     * Shown when the server answers but the request did not succeed (null body, "error", "fail" or
     * "illegal"), while serverOver is shown from onError callbacks, where the request itself
     * failed.
     */
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    /**
     * Tells getStatesCountFromServer why it was called: 0 is a plain refresh that only updates the
     * view count, 1 follows a collect toggle and 2 follows a follow toggle; the count callback
     * resets it to 0 once consumed.
     */
    private int collecttype = 0;
    /**
     * Holds the latest counts as strings from the count endpoint; they can be null before it
     * answers or the literal text "null", and getStatesFromServer then falls back to the counts in
     * pagerList.
     */
    private String collectioncounts;
    private String attentioncounts;
    /**
     * The artObjectId sent with every request: the album's albumId on the cover, the artwork's
     * pictureId on other pages; type is the matching artObjectType, "1" for the album and "2" for
     * an artwork.
     */
    private String SendId;
    private String type = "1";
    /**
     * Saved account values read from preferences; userPhone and password are posted by the relogin
     * methods, and userId is compared with an entry's owner to refuse collecting or following
     * one's own work.
     */
    private String userPhone;
    private String password;
    private String userId;
    /**
     * Page total taken from entry 0's picturePages, used as the denominator of the artwork counter
     * label.
     */
    private String totalcount;
    /**
     * Raw login flag from preferences: sharing needs exactly "true", while collect and follow are
     * refused only on exactly "false", so a missing (null) value refuses sharing but still lets
     * collect and follow requests go out.
     */
    private String login_sate;
    private int count;
    private int position;
    /**
     * Last state strings returned by ClickCollect and ClickCare; the count callback reads them
     * after the refetch to choose between the "collected" and "not collected" (or followed and not
     * followed) labels and toasts.
     */
    private String collectresult;
    private String careresult;

    /**
     * Keeps the list and index in fields and also in the arguments Bundle; onCreateView reads only
     * the arguments, which Android keeps when it rebuilds the fragment through the no-argument
     * constructor, so the entries must be serializable for the bundle to be saved.
     */
    @SuppressLint("ValidFragment")
    public PictureFragment(ArrayList<ShowPicturesEntity> pagerList, int positions) {
        this.pagerList = pagerList;
        this.position = positions;
        Bundle args = new Bundle();
        args.putSerializable("pagerList", pagerList);
        args.putInt("position", positions);
        setArguments(args);
    }

    /**
     * Used by the framework when it re-creates the fragment; such an instance only works if
     * arguments holding "pagerList" and "position" were set earlier, because onCreateView reads
     * them without a null check.
     */
    public PictureFragment() {
    }

    /**
     * Returns the list size; a size can never be negative, so the conditional returns the size as
     * is, for example 5 entries give 5 and an empty list gives 0.
     */
    @SuppressLint("ValidFragment")
    public int getCount() {
        pagerList.size();
        return pagerList.size() > 0 ? pagerList.size() : 0;
    }

    @SuppressLint("ValidFragment")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, so a re-created fragment gets the same list
        // and index; getArguments() must not be null here.
        pagerList = (ArrayList<ShowPicturesEntity>) getArguments().getSerializable("pagerList");
        position = getArguments().getInt("position");

        // Sets up the shared ImageLoader before any displayImage call made later in initView or
        // initViews.
        ImageLoaderUtils.initBigImageLoader(getActivity());
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // Inflating with a null parent returns an unattached view that the fragment manager
        // attaches after this method returns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_workshow,null);
        getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences sharedata = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

        // Each value is null when the key was never saved.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
        // Puts the toggle flag and object type back to their defaults for a fresh view; initView
        // or initViews then set type for the mode actually shown.
        if (collecttype != 0) {
            collecttype = 0;
        }
        if (!"1".equals(type)) {
            type = "1";
        }

        // Needs at least one entry, as index 0 is read before either mode is chosen; an empty list
        // throws IndexOutOfBoundsException here.
        totalcount = pagerList.get(0).picturePages;
        login_sate = sharedata.getString("login_state", null);
        iv_picture = (PhotoView) view.findViewById(R.id.iv_picture);
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of 4 for ARGB_8888; the same drawable stands in while loading and after a
        // failed load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj)
                .showImageOnFail(R.drawable.load_new_tyj).build();

        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        rl_titlebar = (RelativeLayout) view.findViewById(R.id.rl_titlebar);
        // rl_title and rl_titlebar are bound to the same view, so visibility changes made through
        // rl_title apply to the bar colored through rl_titlebar.
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_titlebar);
        rl_foot = (RelativeLayout) view.findViewById(R.id.rl_foot);
        tv_titlecounts = (TextView) view.findViewById(R.id.tv_titlecounts);
        ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
        ll_look = (LinearLayout) view.findViewById(R.id.ll_look);
        tv_collectcount = (TextView) view.findViewById(R.id.tv_collectcount);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_lookcount = (TextView) view.findViewById(R.id.tv_lookcount);

        rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        iv_headpic = (CircleImageView) view.findViewById(R.id.iv_headpic);
        tv_cover_name = (TextView) view.findViewById(R.id.tv_cover_name);
        tv_cover_count = (TextView) view.findViewById(R.id.tv_cover_count);
        tv_cover_desc = (TextView) view.findViewById(R.id.tv_cover_desc);
        ll_cover_care = (LinearLayout) view.findViewById(R.id.ll_cover_care);
        ll_cover_collection = (LinearLayout) view.findViewById(R.id.ll_cover_collection);
        tv_cover_care = (TextView) view.findViewById(R.id.tv_cover_care);
        tv_cover_collect = (TextView) view.findViewById(R.id.tv_cover_collect);
        tv_cover_look = (TextView) view.findViewById(R.id.tv_cover_look);

        // Finishes the whole hosting activity rather than just removing this page.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // Index 0 is the cover: labels are first filled from entry 0's counts and later
        // overwritten by server replies. Colors are #AARRGGBB, so #80000000 is black with alpha
        // 128 of 255 (about half) and #99000000 is alpha 153 (60 percent).
        if(position==0){
            tv_cover_care.setText("关注" + " " + pagerList.get(0).focusCount);
            tv_cover_collect.setText("收藏" + " " + pagerList.get(0).collectCount);
            tv_cover_look.setText("浏览" + " " + pagerList.get(0).browseCount);
            rl_titlebar.setBackgroundColor(Color.parseColor("#80000000"));
            initView();
        }else{
            rl_titlebar.setBackgroundColor(Color.parseColor("#99000000"));
            // Artwork pages show the per-artwork counts (artbrowseCount, artcollectCount) instead
            // of the album counts.
            tv_lookcount.setText("浏览 " + pagerList.get(position).artbrowseCount);
            tv_collectcount.setText("收藏" + " " + pagerList.get(position).artcollectCount);
            initViews();
        }
        return view;
    }

    /**
     * 初始化条目
     */
    private void initViews() {
        // Artwork mode targets this entry's pictureId with type "2"; the count request goes out
        // first and the state request at the end, after all listeners are attached, and their
        // replies can arrive in either order.
        SendId = pagerList.get(position).pictureId;
        type = "2";
        getStatesCountFromServer(SendId,type);
        // Prefers viewPath and falls back to showPath when viewPath is null or empty; the replace
        // swaps the path segment, so ".../orgImg/a.jpg" becomes ".../bigAbbrImg/a.jpg". With both
        // paths null no image is requested.
        if (pagerList.get(position).viewPath != null && !"".equals(pagerList.get(position).viewPath)) {
            ImageLoader.getInstance().displayImage(pagerList.get(position).viewPath.replace("orgImg", "bigAbbrImg"), iv_picture, options);
        } else if (pagerList.get(position).showPath != null) {
            ImageLoader.getInstance().displayImage(pagerList.get(position).showPath.replace("orgImg", "bigAbbrImg"), iv_picture, options);
        }
        if(pagerList.get(position).worksName != null) {
            tv_title.setText(pagerList.get(position).worksName);
        }
        // Height comes first: height "60" and width "40" give "60cmx40cm"; nothing is written
        // unless both are present.
        if(pagerList.get(position).height != null && pagerList.get(position).width != null){
            tv_size.setText(pagerList.get(position).height+"cm"+"x"+pagerList.get(position).width+"cm");
        }
        // The page index is the counter's numerator, so with the cover at index 0 the artworks
        // count from 1: position 3 with totalcount "12" shows "3/12".
        tv_titlecounts.setText(String.valueOf(position)+"/"+totalcount);
        if(pagerList.get(position).textDescription != null){
            tv_desc.setText(pagerList.get(position).textDescription);
        }
        iv_picture.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                //点击显隐
                if(overlayState == 0){
                    // Each tap flips the state, and both bars change together so they always share
                    // one visibility.
                    overlayState = 1;
                    rl_title.setVisibility(View.VISIBLE);
                    rl_foot.setVisibility(View.VISIBLE);
                }else if(overlayState == 1){
                    overlayState = 0;
                    rl_title.setVisibility(View.GONE);
                    rl_foot.setVisibility(View.GONE);
                }

            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
        // Shares the album, not the artwork, reading albumId, nickname, cover and description from
        // entry 0; the link is the share URL plus "?albumId=" and the album id, and coverPath must
        // be non-null because replace is called on it. A null description is sent as an empty
        // string.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("true".equals(login_sate)){
                    Intent intent = new Intent();
                    String url = URLTOServer.WXHuaCeInfoUrl;
                    intent.setClass(getActivity(), WXEntryActivity.class);
                    intent.putExtra("contentStr2",url +"?albumId="+pagerList.get(0).albumId);
                    intent.putExtra("nickName",pagerList.get(0).getNickName()+"的画册");
                    intent.putExtra("iconUrl",pagerList.get(0).coverPath.replace("orgImg","samAbbrImg"));
                    if(pagerList.get(0).describe != null) {
                        intent.putExtra("content", pagerList.get(0).describe);
                    }else{
                        intent.putExtra("content","");
                    }
                    intent.putExtra("shareType", "albumshare");
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The owner check calls equals on this artwork's userId, so that field must be non-null; a
        // null saved userId simply never matches, and the request goes through.
        ll_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("false".equals(login_sate)){
                    Toast.makeText(getActivity(), "请您登陆后再进行操作", Toast.LENGTH_SHORT).show();
                }else{
                    if(pagerList.get(position).userId.equals(userId)){
                        Toast.makeText(getActivity(), "您不能收藏自己的作品", Toast.LENGTH_SHORT).show();
                    }else{
                        ClickCollect(SendId, type);
                    }
                }
            }
        });
        // Asks for this artwork's collect state so the collect label can show "collected" or
        // "collect" with a count.
        getStatesFromServer(SendId, type);
    }

    /**
     * 初始化封面
     */
    private void initView() {
        // Cover mode targets the album id with type "1"; counts are requested before the images
        // and labels are filled.
        SendId = pagerList.get(0).albumId;
        type = "1";
        getStatesCountFromServer(SendId, type);
        if (pagerList.get(0).coverPath != null) {
            // The cover uses the samAbbrImg segment, while artwork pages use bigAbbrImg, so
            // ".../orgImg/c.jpg" becomes ".../samAbbrImg/c.jpg".
            ImageLoader.getInstance().displayImage(pagerList.get(0).coverPath.replace("orgImg", "samAbbrImg"), iv_picture, options);
        }
        if (pagerList.get(0).portrait != null) {
            ImageLoader.getInstance().displayImage(pagerList.get(0).portrait, iv_headpic, options);
        }
        if(pagerList.get(0).nickName != null){
            tv_cover_name.setText(pagerList.get(0).nickName);
        }
        if(pagerList.get(0).picturePages != null){
            tv_cover_count.setText(pagerList.get(0).picturePages);
        }
        if(pagerList.get(0).describe != null){
            tv_cover_desc.setText(pagerList.get(0).describe);
        }
        // Tapping the cover image brings back the title bar and cover panel and turns zoom off
        // while they are shown; the rl_cover click handler below hides them again and turns zoom
        // back on.
        iv_picture.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                rl_title.setVisibility(View.VISIBLE);
                rl_cover.setVisibility(View.VISIBLE);
                iv_picture.setZoomable(false);
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
        // position is always 0 on the cover, so this opens the profile of the album owner from
        // entry 0; the name label below does the same.
        iv_headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent6 = new Intent();
                intent6.putExtra("id",pagerList.get(position).userId);
                intent6.setClass(getContext(),PersonActivity.class);
                startActivity(intent6);
            }
        });
        tv_cover_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent6 = new Intent();
                intent6.putExtra("id",pagerList.get(position).userId);
                intent6.setClass(getContext(),PersonActivity.class);
                startActivity(intent6);
            }
        });
        // The cover starts with its panel and title bar shown and the artwork foot bar hidden.
        rl_title.setVisibility(View.VISIBLE);
        rl_cover.setVisibility(View.VISIBLE);
        rl_foot.setVisibility(View.GONE);
        getStatesFromServer(SendId,type);
        rl_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_cover.setVisibility(View.GONE);
                rl_title.setVisibility(View.GONE);
                iv_picture.setZoomable(true);
            }
        });
        // Same album share as on artwork pages, again built only from entry 0.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("true".equals(login_sate)) {
                    Intent intent = new Intent();
                    String url = URLTOServer.WXHuaCeInfoUrl;
                    intent.setClass(getActivity(), WXEntryActivity.class);
                    intent.putExtra("contentStr2", url + "?albumId=" + pagerList.get(0).albumId);
                    intent.putExtra("nickName", pagerList.get(0).getNickName() + "的画册");
                    intent.putExtra("iconUrl", pagerList.get(0).coverPath.replace("orgImg", "samAbbrImg"));
                    if (pagerList.get(0).describe != null) {
                        intent.putExtra("content", pagerList.get(0).describe);
                    } else {
                        intent.putExtra("content", "");
                    }
                    intent.putExtra("shareType", "albumshare");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Following is offered only on the cover; the owner check compares entry 0's userId, which
        // must be non-null, with the saved user id.
        ll_cover_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("false".equals(login_sate)){
                    Toast.makeText(getActivity(), "请您登陆后再进行操作", Toast.LENGTH_SHORT).show();
                }else{
                    if(pagerList.get(0).userId.equals(userId)){
                        Toast.makeText(getActivity(), "您不能关注自己的画册", Toast.LENGTH_SHORT).show();
                    }else{
                        ClickCare(SendId, type);
                    }
                }
            }
        });
        // On the cover the collect request targets the album (SendId is albumId, type "1").
        ll_cover_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("false".equals(login_sate)){
                    Toast.makeText(getActivity(), "请您登陆后再进行操作", Toast.LENGTH_SHORT).show();
                }else{
                    if(pagerList.get(0).userId.equals(userId)){
                        Toast.makeText(getActivity(), "您不能收藏自己的画册", Toast.LENGTH_SHORT).show();
                    }else{
                        ClickCollect(SendId, type);
                    }
                }
            }
        });
    }

    private LinearLayout ll_look;

    /**
     * 通过分别请求查看收藏和关注的状态
     */
    @SuppressLint("ValidFragment")
    private void getStatesFromServer(final String picid, final String types) {
        // Both the cover and artwork labels depend on two values: the state from this reply and
        // the counts held in collectioncounts and attentioncounts, which may come from the count
        // endpoint or from pagerList.
        OkHttpUtils
                .post()
                .url(URLTOServer.GetTheStates)
                .addParams("artObjectId", picid)
                .addParams("artObjectType", types)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The reply can arrive after the fragment has left its activity, and this
                        // check skips the toast in that case.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // A body that is not JSON or lacks "state", "data" or a state key
                                // throws JSONException, which is only printed, so the labels keep
                                // their earlier text.
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if ("success".equals(result)) {
                                    //collState: noCollection 未收藏, collection 已收藏
                                    //focState: noFocus 未关注, focus 已关注
                                    JSONObject obj_data = jsonObject.getJSONObject("data");
                                    // A state value other than the ones handled below leaves the
                                    // matching label as it was.
                                    String collState = obj_data.getString("collState");
                                    String focState = obj_data.getString("focState");
                                    // On the cover, a count not yet fetched, the text "null" or a
                                    // parsed value of 0 is replaced by entry 0's collectCount or
                                    // focusCount: with collectioncounts "0" and collectCount "7"
                                    // the label reads "已收藏 7" when collected.
                                    if (position == 0) {
                                        if (collectioncounts != null && !collectioncounts.equals("null")) {
                                            if (Integer.parseInt(collectioncounts) == 0 || collectioncounts == null) {
                                                collectioncounts = pagerList.get(position).collectCount;
                                            }
                                        } else {
                                            collectioncounts = pagerList.get(position).collectCount;
                                        }
                                        if (attentioncounts != null && !attentioncounts.equals("null")) {
                                            if (Integer.parseInt(attentioncounts) == 0 || attentioncounts == null) {
                                                attentioncounts = pagerList.get(position).focusCount;
                                            }
                                        } else {
                                            attentioncounts = pagerList.get(position).focusCount;
                                        }
                                        // The state picks only the prefix ("已收藏 " for collected,
                                        // "收藏 " otherwise); both inner branches write the same
                                        // text, so the count is appended as stored, even when it
                                        // is null.
                                        if ("collection".equals(collState)) {
                                            if (collectioncounts != null && !collectioncounts.equals("null")) {
                                                tv_cover_collect.setText("已收藏 " + collectioncounts);
                                            } else {
                                                tv_cover_collect.setText("已收藏 " + collectioncounts);
                                            }
                                        } else if ("noCollection".equals(collState)) {
                                            if (collectioncounts != null && !collectioncounts.equals("null")) {
                                                tv_cover_collect.setText("收藏 " + collectioncounts);
                                            } else {
                                                tv_cover_collect.setText("收藏 " + collectioncounts);
                                            }

                                        }
                                        // Follow follows the same rule: "已关注 " when followed, "关注
                                        // " when not, each followed by attentioncounts.
                                        if ("focus".equals(focState)) {
                                            if (attentioncounts != null && !attentioncounts.equals("null")) {
                                                tv_cover_care.setText("已关注 " + attentioncounts);
                                            } else {
                                                tv_cover_care.setText("已关注 " + attentioncounts);
                                            }

                                        } else if ("noFocus".equals(focState)) {
                                            if (attentioncounts != null && !attentioncounts.equals("null")) {
                                                tv_cover_care.setText("关注 " + attentioncounts);
                                            } else {
                                                tv_cover_care.setText("关注 " + attentioncounts);
                                            }
                                        }
                                    } else {
                                        // Artwork pages only have a collect label; a missing or
                                        // zero count falls back to this entry's artcollectCount.
                                        if (collectioncounts != null && !collectioncounts.equals("null")) {
                                            if (Integer.parseInt(collectioncounts) == 0) {
                                                collectioncounts = pagerList.get(position).artcollectCount;
                                            }
                                        } else {
                                            collectioncounts = pagerList.get(position).artcollectCount;
                                        }
                                        if ("collection".equals(collState)) {
                                            if (collectioncounts != null && !collectioncounts.equals("null")) {
                                                tv_collectcount.setText("已收藏 " + collectioncounts);
                                            } else {
                                                tv_collectcount.setText("已收藏 " + collectioncounts);
                                            }
                                        } else if ("noCollection".equals(collState)) {
                                            if (collectioncounts != null && !collectioncounts.equals("null")) {
                                                tv_collectcount.setText("收藏 " + collectioncounts);
                                            } else {
                                                tv_collectcount.setText("收藏 " + collectioncounts );
                                            }
                                        }
                                    }
                                }else if ("error".equals(result)) {
                                    // "error" only raises a toast; the labels stay as they were.
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if("noLogin".equals(result)){
                                    // On noLogin a relogin is tried unless the user is known to be
                                    // logged out ("false"), and reLoginssss repeats this state
                                    // request when it succeeds.
                                    if("false".equals(login_sate)){
                                    }else{
                                        reLoginssss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body is treated as a server failure.
                            Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 点击收藏或取消收藏，成功后重新查询数量
     */
    @SuppressLint("ValidFragment")
    private void ClickCollect(final String picid, final String types) {
        // The same endpoint both collects and cancels, and the server decides which; the reply
        // lands in collectresult and the labels are redrawn only after the follow-up count request
        // comes back.
        OkHttpUtils
                .post()
                .url(URLTOServer.ChangeTheCollectStates)
                .addParams("artObjectId", picid)
                .addParams("artObjectType", types)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                collectresult = jsonObject.getString("state");
                                // Both outcomes take the same path: collecttype 1 marks the next
                                // count reply as the end of a collect toggle, and the count
                                // callback reads collectresult to choose the "collected" or
                                // "cancelled" wording.
                                if ("sucColl".equals(collectresult)) {
                                    collecttype = 1;
                                    getStatesCountFromServer(SendId, type);
                                } else if ("sucCollCancle".equals(collectresult)) {
                                    collecttype = 1;
                                    getStatesCountFromServer(SendId, type);
                                } else if ("fail".equals(collectresult)) {
                                    // "fail", "illegal" and "error" all produce the same generic
                                    // toast.
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if ("illegal".equals(collectresult)) {
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if ("error".equals(collectresult)) {
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if("noLogin".equals(collectresult)){
                                    // reLogins posts the saved credentials and, on success, sends
                                    // this collect toggle again.
                                    reLogins();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*查看浏览或关注数量*/
    private void getStatesCountFromServer(final String picid, final String types) {
        // Refreshes collectioncounts and attentioncounts, which getStatesFromServer also reads,
        // and uses collecttype to decide which labels the reply updates.
        OkHttpUtils
                .post()
                .url(URLTOServer.GetTheStateCounts)
                .addParams("artObjectId", picid)
                .addParams("artObjectType", types)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if ("success".equals(result)) {
                                    JSONObject obj_data = jsonObject.getJSONObject("data");
                                    // These getString calls throw JSONException when a key is
                                    // missing, so the whole update is skipped for that reply.
                                    collectioncounts = obj_data.getString("collectCount");
                                    attentioncounts = obj_data.getString("focusCount");
                                    String browseCount = obj_data.getString("browseCount");     //浏览数量
                                    //点击关注 收藏使用
                                    if (collecttype == 1) {
                                        // The flag is cleared before the labels are set, so the
                                        // next count reply counts as a plain refresh; both the
                                        // artwork and the cover collect labels are written,
                                        // whichever page is showing.
                                        collecttype = 0;
                                        if ("sucColl".equals(collectresult)) {
                                            tv_collectcount.setText("已收藏 " + collectioncounts);
                                            tv_cover_collect.setText("已收藏 " + collectioncounts);
                                            Toast.makeText(getActivity(), "已收藏", Toast.LENGTH_SHORT).show();
                                        } else if ("sucCollCancle".equals(collectresult)) {
                                            tv_collectcount.setText("收藏 " + collectioncounts);
                                            tv_cover_collect.setText("收藏 " + collectioncounts);
                                            Toast.makeText(getActivity(), "已取消收藏", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (collecttype == 2) {
                                        // Follow toggles only update the cover's follow label, as
                                        // artwork pages have no follow control.
                                        collecttype = 0;
                                        if ("sucFoc".equals(careresult)) {
                                            tv_cover_care.setText("已关注 " + attentioncounts);
                                            Toast.makeText(getActivity(), "已关注", Toast.LENGTH_SHORT).show();
                                        } else if ("sucFocCancle".equals(careresult)) {
                                            tv_cover_care.setText("关注 " + attentioncounts);
                                            Toast.makeText(getActivity(), "已取消关注", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A plain refresh only touches the view count of the
                                        // current mode; a null value or the text "null" is shown
                                        // as 0, for example "浏览 0".
                                        if (position == 0) {
                                            if (browseCount != null && !browseCount.equals("null")) {
                                                tv_cover_look.setText("浏览 " + browseCount);
                                            } else {
                                                tv_cover_look.setText("浏览" + " " + 0);
                                            }

                                        } else {
                                            if (browseCount != null && !browseCount.equals("null")) {
                                                tv_lookcount.setText("浏览 " + browseCount);
                                            } else {
                                                tv_lookcount.setText("浏览 " + 0);
                                            }
                                        }
                                    }
                                }else if ("error".equals(result)) {
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if("noLogin".equals(result)){
                                      // On noLogin, reLogin signs in again with the saved
                                      // credentials and repeats this count request unless the
                                      // saved flag is "false".
                                      if("false".equals(login_sate)){
                                      }else{
                                        reLogin();
                                      }
                                  }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body gets the generic server toast and leaves every label
                            // unchanged.
                            Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //关注
    private void ClickCare(final String picid, final String types) {
        // Mirrors ClickCollect for following: the reply goes to careresult, and collecttype 2
        // makes the following count reply update the follow label and toast.
        OkHttpUtils
                .post()
                .url(URLTOServer.ChangeTheCareStates)
                .addParams("artObjectId", picid)
                .addParams("artObjectType", types)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                careresult = jsonObject.getString("state");
                                if ("sucFoc".equals(careresult)) {
                                    collecttype = 2;
                                    getStatesCountFromServer(SendId, type);
                                } else if ("sucFocCancle".equals(careresult)) {
                                    collecttype = 2;
                                    getStatesCountFromServer(SendId, type);
                                } else if ("fail".equals(careresult)) {
                                    // Unlike the other failures, "fail" here gets its own
                                    // follow-failed message instead of the generic one.
                                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                                } else if ("illegal".equals(careresult)) {
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if ("error".equals(careresult)) {
                                    Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                                } else if("noLogin".equals(careresult)){
                                    // reLoginss posts the saved credentials and, on success, sends
                                    // this follow toggle again.
                                    reLoginss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 未登录时用保存的账号重新登录，成功后重新查询数量
     */
    @SuppressLint("ValidFragment")
    protected void reLogin() {
        // Transport errors and unsuccessful logins are ignored without a message; only a "success"
        // state leads to the retry.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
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
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String states = jsonObject.getString("state");
                                if (states.equals("success")) {
                                    getStatesCountFromServer(SendId, type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @SuppressLint("ValidFragment")
    protected void reLoginssss() {
        // Same relogin post as reLogin, but on success it repeats getStatesFromServer so the
        // collect and follow labels are redrawn.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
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
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String states = jsonObject.getString("state");
                                if (states.equals("success")) {
                                    getStatesFromServer(SendId,type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    @SuppressLint("ValidFragment")
    protected void reLogins() {
        // Same relogin post, but on success it sends the collect toggle again through ClickCollect
        // with the current SendId and type.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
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
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String states = jsonObject.getString("state");
                                if (states.equals("success")) {
                                    ClickCollect(SendId,type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    @SuppressLint("ValidFragment")
    protected void reLoginss() {
        // Same relogin post, but on success it sends the follow toggle again through ClickCare
        // with the current SendId and type.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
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
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String states = jsonObject.getString("state");
                                if (states.equals("success")) {
                                    ClickCare(SendId,type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
