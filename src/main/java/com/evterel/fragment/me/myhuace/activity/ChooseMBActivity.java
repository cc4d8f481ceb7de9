/*
 * Lets the user pick another template for an album. The logged-in phone and password come from the
 * "data" preferences, and the album id, current template id and number come from the launching
 * intent. All templates are then fetched and shown in a grid inside the list header, with the
 * current one marked. Tapping an entry posts the album and template ids, and on success returns to
 * ShowMBActivity carrying albumId and number. A "noLogin" reply to either request starts a
 * re-login with the stored credentials, and on success the request that got that reply is sent
 * again.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.entity.MyMoBanEntity;
import com.evterel.fragment.shoppingmall.orders.adapter.BuyersReceiveOrderAdapter;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用法:    更换模版
 */

public class ChooseMBActivity extends Activity{
        private ImageView iv_back;
        /**
         * serverError is shown when the server answers with state "error" or a null body;
         * serverOver is shown when the request itself fails in onError.
         */
        private String serverError = "服务器异常";
        private String serverOver = "网络异常";
        /**
         * userPhone and password are read once in onCreate and used only by the two re-login
         * requests; either stays null if its preference key is missing.
         */
        private String userPhone;
        private String password;
        private ListView lv_listview;
        private int currentPage = 1;// 当前页默认第一页
        private int pageCount;// 一共有多少页
        private BuyersReceiveOrderAdapter adapter;
        /**
         * Holds the parsed template entries; parseData replaces the reference, and the grid
         * adapter is given that same list.
         */
        private ArrayList<MyMoBanEntity.Data> albumlist = new ArrayList<>();
        private SwipeRefreshLayout mSwipeRefreshLayout;
        /**
         * number is never read here, only passed back to ShowMBActivity on every return path.
         */
        private String number;
        private MyGridView gv_foot;
        /**
         * albumId is sent with the template change; themobanId is compared with each entry's
         * layoutId to decide which grid cell shows the in-use marker.
         */
        private String albumId;
        private String themobanId;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_me_choosemb);
            TyjActivityManager.addActivity(this,"ChooseMBActivity");
            SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
            // A null default means a missing key yields null, which reLogin still sends as the
            // "phone" or "password" parameter.
            userPhone = sharedata.getString("userPhone", null);
            password = sharedata.getString("password", null);
            Intent intent = getIntent();
            albumId = intent.getStringExtra("albumId");
            themobanId = intent.getStringExtra("mobanId");
            number = intent.getStringExtra("number");
            if ((albumlist != null) && (albumlist.size() > 0)) {
                albumlist.clear();
            }
            // Views are wired and the first fetch is started only after the intent extras are
            // read, because the adapter's marker logic and the upload both read albumId and
            // themobanId.
            ininview();
        }

        private void ininview() {
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow does the same as the back key: it starts ShowMBActivity with
                    // albumId and number, then finishes this screen; overridePendingTransition(0,
                    // 0) after finish() turns off the switch animation.
                    Intent intent = new Intent(ChooseMBActivity.this, ShowMBActivity.class);
                    intent.putExtra("albumId",albumId);
                    intent.putExtra("number",number);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            lv_listview = (ListView) findViewById(R.id.lv_listview);
            // The header is inflated with no parent, and the template grid lives inside it, so the
            // header is the only visible content of the list.
            View topView = View.inflate(this, R.layout.act_me_huacemoban_top, null);
            //底下布局
            gv_foot = (MyGridView) topView.findViewById(R.id.gv_foot);
            // The header is added before setAdapter because on Android releases before KitKat
            // headers could only be added before an adapter was set.
            lv_listview.addHeaderView(topView);
            // This placeholder adapter reports zero rows, so getView is never called; the ListView
            // still needs an adapter before it will draw its header.
            lv_listview.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    return null;
                }
            });
            // The fetch starts last so that gv_foot is already assigned when parseData later sets
            // its adapter.
            getDataFromServer();

        }

        private void getDataFromServer() {
            // Posts with no parameters and branches on the JSON "state" field: "success" parses
            // the body, "error" shows a toast, "noLogin" re-logs in, and any other state is
            // silently ignored.
            OkHttpUtils.post().url(URLTOServer.getAllMB).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Covers transport failures such as no connection or a timeout, as opposed to
                    // an error state sent by the server.
                    Toast.makeText(ChooseMBActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s) {
                    if (s != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            // getString throws JSONException when "state" is absent; that
                            // exception is only logged, so the user sees no message and the grid
                            // stays empty.
                            String state = jsonObject.getString("state");
                            if ("success".equals(state)) {
                                // The raw string is passed rather than the JSONObject, so Gson
                                // parses the whole body a second time into MyMoBanEntity.
                                parseData(s);
                            } else if ("error".equals(state)) {
                                Toast.makeText(ChooseMBActivity.this, serverError, Toast.LENGTH_SHORT).show();
                            } else if ("noLogin".equals(state)) {
                                reLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //服务器不给力
                        Toast.makeText(ChooseMBActivity.this, serverError, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private void parseData(String string) {
            if (string != null) {
                Gson gson = new Gson();
                // Gson maps the full response onto MyMoBanEntity; only its data list is used
                // afterwards.
                MyMoBanEntity entity = gson.fromJson(string,MyMoBanEntity.class);
                // The old list is shared with any earlier MBListAdapter, so clearing it empties
                // that adapter before the new one replaces it.
                if ((albumlist != null) && (albumlist.size() > 0)) {
                    albumlist.clear();
                }
                // If the response has no "data" field, albumlist becomes an empty list so the new
                // adapter shows no templates.
                albumlist = (entity.data != null) ? entity.data : new ArrayList<MyMoBanEntity.Data>();
                //底部gridview
                gv_foot.setAdapter(new MBListAdapter(ChooseMBActivity.this,albumlist));
            }
        }

        protected void reLogin() {
            // Same credentials and endpoint as EditInfoActivity's re-login. onError is empty, so a
            // failed re-login leaves the grid empty with no message.
            OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone",userPhone).addParams("password",password).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    if (s != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            String state = jsonObject.getString("state");
                            if ("success".equals(state)) {
                                // A successful re-login simply refetches; if the server keeps
                                // answering "noLogin", fetch and re-login keep alternating.
                                getDataFromServer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key restarts ShowMBActivity with the album id and number instead of the
            // default back behaviour; every other key goes to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                Intent intent = new Intent(ChooseMBActivity.this,ShowMBActivity.class);
                intent.putExtra("albumId",albumId);
                intent.putExtra("number",number);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                return false;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }

        /**
         * Binds each template entry to a grid cell and turns a tap into a template change. It
         * reads the outer albumId, themobanId, number and credentials directly.
         */
        class MBListAdapter extends BaseAdapter {
            /**
             * Remembers the layoutId of the last tapped cell, so reLogindelete can resend the same
             * choice after logging in again.
             */
            private String uploadid;
            private ArrayList<MyMoBanEntity.Data> Alllist = new ArrayList<>();
            private Context context;

            public MBListAdapter(Context context, ArrayList<MyMoBanEntity.Data> alllist) {
                this.context = context;
                // The caller's list is stored by reference, so later changes to albumlist, such as
                // the clear in parseData, show through here.
                this.Alllist = alllist;
            }

            @Override
            public int getCount() {
                // parseData never passes null, so size() is safe; zero entries give an empty grid.
                return Alllist.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder = null;
                // Recycled cells reuse the ViewHolder kept in their tag; only a newly inflated
                // cell pays for the four findViewById lookups.
                if (view != null) {
                    viewHolder = (ViewHolder) view.getTag();
                } else {
                    view = View.inflate(context, R.layout.item_me_huacemoban,null);
                    viewHolder = new ViewHolder();
                    viewHolder.mobanpic = (ImageView) view.findViewById(R.id.iv_pic);
                    viewHolder.name = (TextView) view.findViewById(R.id.tv_mobanname);
                    viewHolder.cover = (View) view.findViewById(R.id.viewcover);
                    viewHolder.useingstate = (TextView) view.findViewById(R.id.tv_use);
                    view.setTag(viewHolder);
                }
                // The options are rebuilt on each bind. Images are cached in memory and on disk
                // and decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). The same
                // placeholder drawable is shown while loading and on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true) // 是否缓存到内存
                        .cacheOnDisk(true) // 是否缓存到内存卡
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.load_new_tyj)
                        .showImageOnFail(R.drawable.load_new_tyj) // 设置图片加载失败时显示的图片
                        .build();// 构建完成

                if (Alllist.size() > 0) {
                    if (Alllist.get(position).coverUrl != null) {
                        ImageLoader.getInstance().displayImage(Alllist.get(position).coverUrl,viewHolder.mobanpic,options);
                    }
                    if (Alllist.get(position).layoutName != null) {
                        viewHolder.name.setText(Alllist.get(position).layoutName);
                    }else{
                        viewHolder.name.setText("");
                    }
                    // Both markers are hidden first because cells are recycled; without this
                    // reset, a reused cell would keep the marker from the position it showed
                    // before.
                    viewHolder.cover.setVisibility(View.GONE);
                    viewHolder.useingstate.setVisibility(View.GONE);
                    // Null-checking themobanId first avoids an exception; an entry with a null
                    // layoutId then compares false and stays unmarked.
                    if ((themobanId != null) && themobanId.equals(Alllist.get(position).layoutId)) {
                        viewHolder.cover.setVisibility(View.VISIBLE);
                        viewHolder.useingstate.setVisibility(View.VISIBLE);
                    }
                    // A new listener is set on every bind so that it captures the current final
                    // position rather than the one the recycled view had before.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Entries without a layoutId ignore taps entirely.
                            if (Alllist.get(position).layoutId != null) {
                                uploadid = Alllist.get(position).layoutId;
                                // The connection is checked before posting; when offline, a toast
                                // is shown and nothing is sent.
                                if (InsertStartAndEndUtils.isNetworkAvailable(ChooseMBActivity.this)){
                                    UpLoadMB(albumId,uploadid);
                                }else {
                                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                return view;
            }

            private void UpLoadMB(String albumid, String upmobanid) {
                // Sends the album id and the chosen layoutId. "success" navigates back exactly
                // like the back key, "error" or a null body shows serverError, and "noLogin"
                // re-logs in.
                OkHttpUtils.post().url(URLTOServer.UpLoadMoBan).addParams("albumId", albumid).addParams("layoutId", upmobanid).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context, serverOver, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        if (s != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A body without "state" throws here; the exception is only
                                // logged, so the user stays on this screen with no feedback.
                                String state = jsonObject.getString("state");
                                if ("success".equals(state)) {
                                    Intent intent = new Intent(ChooseMBActivity.this, ShowMBActivity.class);
                                    intent.putExtra("albumId",albumId);
                                    intent.putExtra("number",number);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                } else if ("error".equals(state)) {
                                    //服务器错误
                                    Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
                                } else if ("noLogin".equals(state)) {
                                    reLogindelete();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            protected void reLogindelete() {
                // Mirrors reLogin, but on success it repeats the template upload instead of the
                // fetch, using albumId and the uploadid field rather than the position that was
                // tapped.
                OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone",userPhone).addParams("password",password).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        if (s != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                String state = jsonObject.getString("state");
                                if ("success".equals(state)) {
                                    // uploadid holds whichever entry was tapped most recently, so
                                    // a later tap before the re-login finishes changes what is
                                    // resent.
                                    UpLoadMB(albumId,uploadid);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            /**
             * Caches the image, name, cover overlay and in-use label of one cell, and is stored in
             * the cell's tag.
             */
            public class ViewHolder {
                private View cover;
                private TextView useingstate;
                private TextView name;
                private ImageView mobanpic;
            }

        }
}
