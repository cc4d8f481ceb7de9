/*
 * Hosts the attention screen, with three tab buttons that swap a child fragment into fl_discovery,
 * plus a search icon and an avatar. initViews looks up the views and, for a logged-in user,
 * fetches the avatar image. It then commits the album tab as the default. onClick either replaces
 * the child fragment and moves the selected state between the three buttons, or starts the search,
 * profile, or login activity. fm is set in initViews and reused by every tab click.
 */
package com.evterel.fragment.attention.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.LoginActivity;
import com.evterel.fragment.attention.activity.AttentionSearchActivity;
import com.evterel.fragment.attention.base.AttentionBaseFragment;
import com.evterel.fragment.me.MeActivity;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注界面 的Fragment
 */

public class AttentionFragment extends AttentionBaseFragment implements View.OnClickListener {


    private Button rb_people;
    private Button rb_album;
    private ImageView iv_headsearch;
    private FragmentManager fm;
    private Button rb_exhibition;
    private AttentionAlbumFragment topalbum;
    private ImageView attention_touxiang;
    /**
     * The display options used for the avatar, taken after the big image loader is set up in
     * initSetting.
     */
    private DisplayImageOptions displayImageOptions2;


    @Override
    protected void initSetting() {
        // The loader must be set up here, before initViews can call getUserInfo and display the
        // portrait.
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions2 = ImageLoaderUtils.getDisplayOptions2();
    }

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.fragment_attention, null);

        rb_people = (Button) view.findViewById(R.id.rb_people);

        rb_album = (Button) view.findViewById(R.id.rb_album);
        rb_exhibition = (Button) view.findViewById(R.id.rb_exhibition);
        iv_headsearch = (ImageView) view.findViewById(R.id.iv_headsearch);
        attention_touxiang = (ImageView) view.findViewById(R.id.attention_touxiang);
        // The user profile is requested only when the stored login state is exactly "true", so
        // logged-out users keep the avatar from the layout.
        if(GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            getUserInfo();
        }
        rb_people.setOnClickListener(this);
        rb_album.setOnClickListener(this);
        rb_exhibition.setOnClickListener(this);
        iv_headsearch.setOnClickListener(this);
        attention_touxiang.setOnClickListener(this);

        // On API 17 and up, child fragments go through getChildFragmentManager, which
        // android.app.Fragment provides from that level. Older devices use the parent's manager.
        topalbum = new AttentionAlbumFragment();
        // 加入Fragment的逻辑代码块
        if (Build.VERSION.SDK_INT >= 17) {
            fm = getChildFragmentManager();
        } else {
            fm = getFragmentManager();
        }
        // replace swaps out whatever fragment fl_discovery holds, so the default album tab is the
        // only child at startup.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_discovery, topalbum);
        ft.commit();
        //默认选中画册
        rb_album.setSelected(true);
        return view;
    }

    private void getUserInfo() {
        OkHttpUtils.get().url(URLTOServer.getUserMess).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if(response!=null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String state = obj.getString("state");
                        // A "noLogin" reply changes nothing. Only "success" loads the portrait URL
                        // from data, and any other state shows a server error toast.
                        if (state.equals("noLogin")) {

                        } else if (state.equals("success")) {
                            String image = obj.getJSONObject("data").getString("portrait");
                            ImageLoader.getInstance().displayImage(image, attention_touxiang, displayImageOptions2);
                        } else {
                            Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // One Intent is made for every click and is used only by the search and avatar branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            /**
             *  关注人群 点击
             */
            case R.id.rb_people:
                // Each tab click builds a new fragment instance, so switching tabs always restarts
                // that list at page 1.
                FragmentTransaction ft = fm.beginTransaction();
                AttentionFigureFragment figure = new AttentionFigureFragment();
                ft.replace(R.id.fl_discovery, figure);
                ft.commit();
                // Exactly one of the three buttons stays selected after each tab click.
                rb_people.setSelected(true);
                rb_album.setSelected(false);
                rb_exhibition.setSelected(false);
                break;
            /**
             * 关注画册 点击
             */
            case R.id.rb_album:
                FragmentTransaction fte = fm.beginTransaction();
                AttentionAlbumFragment album = new AttentionAlbumFragment();
                fte.replace(R.id.fl_discovery, album);
                fte.commit();
                rb_people.setSelected(false);
                rb_album.setSelected(true);
                rb_exhibition.setSelected(false);
                break;
            /**
             * 关注展出 点击
             */
            case R.id.rb_exhibition:
                FragmentTransaction ftee = fm.beginTransaction();
                AttentionShowFragment show = new AttentionShowFragment();
                ftee.replace(R.id.fl_discovery, show);
                ftee.commit();

                rb_people.setSelected(false);
                rb_album.setSelected(false);
                rb_exhibition.setSelected(true);
                break;

            case R.id.iv_headsearch:    //查询的点击
                //从 AttentionFragment 跳转到 AttentionSearchActivity
                String isAll = "focus";
                // The search activity receives "isAll" set to "focus".
                intent.putExtra("isAll",isAll);
                intent.setClass(mActivity, AttentionSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.attention_touxiang:
                // The login state is checked again on each tap, so the avatar opens MeActivity or
                // LoginActivity according to the current state.
                if(GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
                    intent.setClass(mActivity, MeActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
