/*
 * Runs the home screen: a banner pager that scrolls by itself and has indicator dots, a four-item
 * feature grid, a news list, the user's avatar, and pop-up dialogs for pending recommendation and
 * identity-verification messages. Banner, news and avatar data are first drawn from the ACache
 * disk cache, then refreshed through OkHttpUtils, and each fresh response is written back to the
 * cache under its URL or under the "HomeFragment" key. Login state comes from GetLoginStateUtils
 * and the "data" SharedPreferences. When a server call answers "noLogin", the stored phone and
 * password are posted to the re-login URL, and some calls are then repeated. onResume starts the
 * banner timer chain in ViewPagerHandler and onPause stops it, while myClick depends on the views
 * that initViews has assigned.
 */
package com.evterel.fragment.homepage.fragment;

import android.content.Context;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.LoginActivity;
import com.evterel.fragment.homepage.activity.HelpActivity;
import com.evterel.fragment.homepage.activity.NewsActivity;
import com.evterel.fragment.homepage.activity.NewsDetailsActivity;
import com.evterel.fragment.homepage.activity.ScanCodeActivity;
import com.evterel.fragment.homepage.activity.Signatureone;
import com.evterel.fragment.homepage.activity.TagIdentifyActivity;
import com.evterel.fragment.homepage.adapter.HomeGridViewAdapter;
import com.evterel.fragment.homepage.adapter.HomeNewsAdapter;
import com.evterel.fragment.homepage.adapter.HomeTopNewsAdapter;
import com.evterel.fragment.homepage.base.HomeBaseFragment;
import com.evterel.fragment.homepage.bean.HomeNewsBean;
import com.evterel.fragment.homepage.bean.HomeTopnewsBean;
import com.evterel.fragment.homepage.bean.UserInfoBean;
import com.evterel.fragment.homepage.utils.ScrollViewUtils;
import com.evterel.fragment.me.MeActivity;
import com.evterel.fragment.me.account.SetPayPassWordActivity;
import com.evterel.fragment.me.data.badge.bean.BadgeMessageEntity;
import com.evterel.fragment.me.data.badge.bean.BadgeSuccessEntity;
import com.evterel.utils.ACache;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends HomeBaseFragment {
    /**
     * Tag for the Log.d calls that print raw server responses.
     */
    private static final String TAG = "HomeFragment";
    private ImageView home_touxiang;
    /**
     * Filled by ViewUtils.inject in initViews, so it stays null until that call; item positions
     * follow the ICONS order.
     */
    @ViewInject(R.id.gv_home)
    private GridView gv_home;


    /**
     * Scan button; its click listener in myClick opens ScanCodeActivity.
     */
    @ViewInject(R.id.home_saoyisao)
    private ImageView home_saoyisao;


    // 认证自签 资讯 帮助；
    private static final int[] ICONS = new int[]{
            R.mipmap.certification_icon,
            R.mipmap.signature_icon,
            R.mipmap.information_icon,
            R.mipmap.help_icon
    };
    /**
     * Banner list from the last successfully parsed banner response; null until one parses.
     * ViewPagerHandler uses its size to decide when to wrap back to page 0.
     */
    private List<HomeTopnewsBean.DataBean.BannersBean> lunBoTuNews;
    /**
     * Rebuilt on every successful banner parse, so the cached data and the network data each get a
     * fresh adapter.
     */
    private HomeTopNewsAdapter adapter;
    /**
     * Banner pager; it is advanced by ViewPagerHandler, and MyOnPageChangeListener moves the
     * highlighted dot to match.
     */
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    /**
     * Holds one indicator dot per banner, in banner order; onPageSelected indexes its children by
     * page position.
     */
    @ViewInject(R.id.points)
    private LinearLayout points;
    /**
     * Index of the dot that is currently enabled. It is reset to 0 whenever the dots are rebuilt
     * and updated in onPageSelected, so that only one dot is highlighted at a time.
     */
    private int preRedPointIndex = 0;
    /**
     * Disk cache keyed by request URL for the banner and news data, and by "HomeFragment" for the
     * user-info response.
     */
    private ACache mAcache;
    /**
     * Last cached banner JSON, read in initData and drawn before the network request returns.
     */
    private String cacheJson;
    /**
     * News list; clicking a row opens NewsDetailsActivity with the id at the same position in
     * news3.
     */
    @ViewInject(R.id.lv_newscenters)
    private static ListView lv_newscenters;
    /**
     * Backing list of newsAdapter; the list click handler indexes it by position, so it must
     * always be replaced together with the adapter.
     */
    private List<HomeNewsBean.DataBean.NewsBean> news3;
    private List<HomeNewsBean> news;
    private HomeNewsAdapter newsAdapter;
    /**
     * Last cached news JSON, drawn by initData before the refresh.
     */
    private String newsCacheJson;
    /**
     * Image options from ImageLoaderUtils, used for both the cached avatar and the freshly loaded
     * avatar.
     */
    private DisplayImageOptions displayImageOptions;
    /**
     * Cached user-info JSON; only its portrait URL is used.
     */
    private String touXiangCacheJson;
    /**
     * Read from the "data" preferences whenever the user is logged in, and posted together with
     * password by every re-login method; null if it was never read.
     */
    private String userPhone;
    private String password;

    /**
     * Created lazily in defPlay and shared by defPlay, onPause and ViewPagerHandler itself to
     * drive the banner timer.
     */
    private ViewPagerHandler handler;


    private TextView home_denglu;
    /**
     * Set to true only when a logged-in state is seen in initViews or onResume; this class never
     * sets it back to false. Grid items 0 and 1 require it.
     */
    private boolean allow = false;
    private NfcV nfcv = null; //NFC技术实例化
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * Fetched again on every initNfc call; null on devices without NFC.
     */
    private NfcAdapter mAdapter;
    /**
     * Built in initNfc on each call to the certification or signature items.
     */
    private PendingIntent mPendingIntent;
    private StringBuilder mStringBuilder;
    /**
     * Recipient id and reply type remembered by the "yes" button of OneMessageDialog, so that
     * reLoginSendMes can repeat the same sendBudgeMessage call after logging in again.
     */
    private String sendId;
    private String sendType;
    private String recType;
    /**
     * Set by initNfc just before the grid handler reads it: 1 if an NFC adapter exists and is
     * enabled, 0 otherwise.
     */
    private int signal;

    /**
     * Runs before any view work. It prepares the cache and the image loader, then checks whether
     * to ask the server for pending messages.
     */
    @Override
    protected void initSetting() {
        mAcache = ACache.get(mActivity);
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // A null result means no state is stored yet; in that case "false" is written under
        // login_state in the "data" preferences.
        String loginstate = GetLoginStateUtils.getLoginState(mActivity);
        if (loginstate == null) {
            SharedPreferences.Editor sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
            sharedata.putString("login_state", "false");
            sharedata.commit();
        }

        // Comparing from the literal side handles a null state. Only a stored "true" triggers the
        // two badge-message requests.
        if ("true".equals(loginstate)) {
            getBudgeMessage();
            getSuccessBudgeMessage();
        }



    }

    /**
     * Inflates the home layout. When logged in, it shows the avatar, loads the stored credentials,
     * enables the gated grid items and starts the avatar load.
     */
    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.home_fragment, null);
        home_touxiang = (ImageView) view.findViewById(R.id.home_touxiang);


        // The same login block runs again in onResume, so a login finished in another activity is
        // picked up when the user returns here.
        if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            home_touxiang.setVisibility(View.VISIBLE);
            SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
            userPhone = sharedata.getString("userPhone", null);
            password = sharedata.getString("password", null);
            allow = true;
            initTouXiangData();

        }


        // Fills every @ViewInject field from the inflated view; gv_home and the other injected
        // views are null before this line.
        ViewUtils.inject(this, view);
        // Icon order sets the grid positions 0 to 3 that the switch in myClick depends on:
        // certification, signature, news, help.
        HomeGridViewAdapter gridViewAdapter = new HomeGridViewAdapter(mActivity, ICONS);
        gv_home.setAdapter(gridViewAdapter);
        return view;

    }


    /**
     * Posts the user's reply to a recommendation message. The "state" field of the response picks
     * one of the toasts. On "noLogin" it logs in again through reLoginSendMes, which repeats this
     * call with sendId and sendType. States not listed show nothing, and JSON errors are only
     * printed.
     */
    private void sendBudgeMessage(String recUserId, String recType) {
        OkHttpUtils
                .post()
                .url(URLTOServer.sendBudgeMessage)
                .addParams("recomMessId", recUserId)
                .addParams("recType", recType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // getString throws JSONException if "state" is missing, which
                                // lands in the catch block without any toast.
                                String result = new JSONObject(response).getString("state");
                                if ("success".equals(result)) {
                                    Toast.makeText(mActivity, "推荐成功", Toast.LENGTH_SHORT).show();
                                } else if ("timeout".equals(result)) {
                                    Toast.makeText(mActivity, "该消息已过期", Toast.LENGTH_SHORT).show();
                                } else if ("fail".equals(result)) {
                                    Toast.makeText(mActivity, "消息处理失败", Toast.LENGTH_SHORT).show();
                                } else if ("noLogin".equals(result)) {
                                    // Relies on sendId and sendType having been set by the dialog
                                    // before this call was made.
                                    reLoginSendMes();
                                } else if ("error".equals(result)) {
                                    Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Asks for pending recommendation messages. For number 1 it shows OneMessageDialog with the
     * message text. For number > 1 it shows only a count, e.g. 3 gives a dialog saying there are 3
     * messages. For 0 or below it shows nothing.
     */
    private void getBudgeMessage() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getBudgeMessage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                String result = new JSONObject(response).getString("state");
                                if ("success".equals(result)) {
                                    // Gson re-parses the full response here; the JSONObject parse
                                    // above only reads the state.
                                    BadgeMessageEntity messageEntity = new Gson().fromJson(response, BadgeMessageEntity.class);
                                    int number = messageEntity.data.number;
                                    if (number == 1) {
                                        OneMessageDialog(messageEntity.data.recomMessId, messageEntity.data.content);
                                    } else if (number > 1) {
                                        AllMessageDialog(messageEntity.data.recomMessId, number);
                                    }
                                } else if ("noLogin".equals(result)) {
                                    // After re-login through reLoginGetMes, this request is not
                                    // sent again.
                                    reLoginGetMes();
                                } else {
                                    Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Asks for the number of identity-verification messages (IFVCount) and shows AllSuccessDialog
     * only when the count is positive; 0 or a negative value leaves the screen unchanged.
     */
    private void getSuccessBudgeMessage() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getSuccessBudgeMessage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                String result = new JSONObject(response).getString("state");
                                if ("success".equals(result)) {
                                    Gson gson = new Gson();
                                    BadgeSuccessEntity successEntity = gson.fromJson(response, BadgeSuccessEntity.class);
                                    int count = successEntity.data.IFVCount;
                                    if (count != 0) {
                                        if (count > 0) {
                                            AllSuccessDialog(count);
                                        }
                                    }

                                } else if ("fail".equals(result)) {
                                    Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                                } else if ("noLogin".equals(result)) {
                                    // reLoginGetSuc sends this same request again once login
                                    // succeeds.
                                    reLoginGetSuc();
                                } else if ("error".equals(result)) {
                                    Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }

    /**
     * Single-message dialog. "Yes" stores the id with reply type "Y" and then sends it, so a retry
     * after re-login can reuse them; "no" only closes the dialog.
     */
    public void OneMessageDialog(String recUserId, String message) {
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.me_badgemessage_dia, null);
        dialog.setContentView(view);
        TextView tv_realname = (TextView) view.findViewById(R.id.tv_realname);
        tv_realname.setText(message);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before sending, because sendBudgeMessage's "noLogin" path reads these
                // fields back through reLoginSendMes.
                sendId = recUserId;
                sendType = "Y";
                sendBudgeMessage(recUserId, "Y");
                dialog.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }


    /**
     * Summary dialog for several messages: the text carries the count, e.g. size 4 gives
     * "您有4条邀请推荐消息". Both buttons only close it.
     */
    public void AllMessageDialog(String recUserId, int size) {
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.me_allbadgemessage_dia, null);
        dialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("您有" + String.valueOf(size) + "条邀请推荐消息");
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Notice for identity-verification messages that shows the count; its single button closes it.
     */
    public void AllSuccessDialog(int size) {
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.me_badgesuccess_dialog, null);
        dialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("您有" + String.valueOf(size) + "条身份认证消息");
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Restarts the banner auto-scroll each time the fragment becomes visible, and reloads the
     * login-dependent state and avatar, so the avatar is fetched again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        defPlay();
        if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            home_touxiang.setVisibility(View.VISIBLE);
            SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
            userPhone = sharedata.getString("userPhone", null);
            password = sharedata.getString("password", null);
            allow = true;
            initTouXiangData();
        }
    }


    /**
     * Shows the avatar from the cached user-info JSON at once when it is there, then always asks
     * the server for fresh info.
     */
    public void initTouXiangData() {
        touXiangCacheJson = mAcache.getAsString("HomeFragment");
        if (!TextUtils.isEmpty(touXiangCacheJson)) {
            Gson gson = new Gson();
            UserInfoBean uerinfo = gson.fromJson(touXiangCacheJson, UserInfoBean.class);
            ImageLoader.getInstance().displayImage(uerinfo.getData().getPortrait(), home_touxiang, displayImageOptions);
        }
        getUserInfo();
    }

    /**
     * Gets the user's info. On "success" it shows the portrait and replaces the cache entry with
     * the whole response, which initTouXiangData later parses as UserInfoBean. On "noLogin" it
     * calls reLogin, which calls this method again after a successful login. A null response does
     * nothing.
     */
    private void getUserInfo() {
        OkHttpUtils
                .get()
                .url(URLTOServer.getUserMess)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);

                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    String portrait = data.getString("portrait");
                                    ImageLoader.getInstance().displayImage(portrait, home_touxiang, displayImageOptions);
                                    // Removing and then putting replaces the cached entry, so the
                                    // next initTouXiangData call draws this portrait.
                                    mAcache.remove("HomeFragment");
                                    mAcache.put("HomeFragment", response);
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


    /**
     * Draws the cached banner and news first, so the screen has content before the network answers
     * or when there is no network, and then starts the refresh that overwrites both.
     */
    @Override
    public void initData() {
        //设置顶部轮播图的数据设置适配器

        cacheJson = mAcache.getAsString(URLTOServer.getHomeBanner);
        newsCacheJson = mAcache.getAsString(URLTOServer.getHomeNews);
        if (!TextUtils.isEmpty(cacheJson)) {
            parseTopData(cacheJson);
        }
        if (!TextUtils.isEmpty(newsCacheJson)) {

            parseNewsData2(newsCacheJson);
        }
        getDataFromServer();

    }

    /**
     * Sends two independent requests, banner and news, whose callbacks can arrive in either order.
     * Each response is parsed and then cached whatever its state says; parseTopData and
     * parseNewsData2 decide whether it is shown.
     */
    @Override
    protected void getDataFromServer() {

        OkHttpUtils
                .get()
                .url(URLTOServer.getHomeBanner)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // Only the banner request reports network errors; a failed news request
                        // leaves the cached list on screen without a message.
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            parseTopData(response);
                            //记录缓存

                            mAcache.remove(URLTOServer.getHomeBanner);
                            mAcache.put(URLTOServer.getHomeBanner, response);
                        }

                    }
                });
        // News request asking the server for 5 hot items through hotPageSize.
        OkHttpUtils
                .get()
                .url(URLTOServer.getHomeNews)
                .addParams("hotPageSize", "5")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: 返回的新闻数据2是" + response);
                        if (response != null) {

                            parseNewsData2(response);
                            mAcache.remove(URLTOServer.getHomeNews);
                            mAcache.put(URLTOServer.getHomeNews, response);
                        }

                    }
                });


    }

    /**
     * Parses banner JSON into the pager and its dots. Any exception, including a missing field or
     * an unset view, is caught and printed, and the views already shown stay as they were. A state
     * other than "success" shows a server-error toast.
     */
    private void parseTopData(String response) {
        try {
            Gson gson = new Gson();
            HomeTopnewsBean lunBoNews = gson.fromJson(response, HomeTopnewsBean.class);
            if (lunBoNews.getState().equals("success")) {

                lunBoTuNews = lunBoNews.getData().getBanners();

                adapter = new HomeTopNewsAdapter(mActivity, lunBoTuNews);
                // A new adapter is set on every parse, so the pager shows the new banners;
                // ViewPagerHandler keeps reading the current item from the pager.
                viewpager.setAdapter(adapter);

                //设置ViewPager的监听

                viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

                // Cleared first because this runs twice in a normal start (cache, then network);
                // without it the dots would double, and onPageSelected would then highlight the
                // wrong ones.
                points.removeAllViews();
                //加点，做一下初始化
                for (int i = 0; i < lunBoTuNews.size(); i++) {
                    // Example: 3 banners give 3 dots, each 20 by 20 pixels with a 20-pixel left
                    // margin, all disabled except child 0.
                    ImageView imageView = new ImageView(mActivity);

                    imageView.setBackgroundResource(R.drawable.point_selector);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                    params.leftMargin = 20;

                    imageView.setLayoutParams(params);
                    //一开始都是灰色
                    imageView.setEnabled(false);
                    //将小圆点 加入到容器
                    points.addView(imageView);
                    //设置默认选中第一个小圆点
                    points.getChildAt(0).setEnabled(true);
                    // Kept at 0 to match the first dot enabled above, so the next onPageSelected
                    // turns off the right dot.
                    preRedPointIndex = 0;
                }

            } else {
                Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses news JSON, replaces news3 and the adapter together so click positions map to the
     * shown rows, and then calls ScrollViewUtils on the list after the new adapter is in place.
     */
    private void parseNewsData2(String response) {
        try {
            Gson gson = new Gson();
            HomeNewsBean news2 = gson.fromJson(response, HomeNewsBean.class);
            if (news2.getState().equals("success")) {

                news3 = news2.getData().getNews();
                newsAdapter = new HomeNewsAdapter(mActivity, news3);
                lv_newscenters.setAdapter(newsAdapter);
                ScrollViewUtils.setListViewHeightBasedOnChildren(lv_newscenters);

            } else {
                Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Attaches all click listeners; it needs home_touxiang and the injected views that initViews
     * assigns.
     */
    @Override
    protected void myClick() {

        home_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GetLoginStateUtils.getLoginState(mActivity).equals("true")){

                    Intent intent = new Intent(mActivity, MeActivity.class);
                    startActivity(intent);
                }else {

                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        home_saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ScanCodeActivity.class);
                // CLEAR_TOP is set so that, if a ScanCodeActivity is already in the task, it is
                // brought back instead of stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Positions follow ICONS. Items 0 and 1 first run initNfc, which sets signal
        // synchronously, so the check right after it reflects the current NFC state. If NFC is
        // off, only the settings dialog appears.
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {

                    case 0:

                        // Certification: when logged in with NFC ready, the server's
                        // payment-password answer decides between TagIdentifyActivity and
                        // SetPayPassWordActivity.
                        initNfc();
                        if (allow) {
                            if (signal == 1) {
                                selectUserIsSetPayPassword();
                            }
                        } else {
                            // Shown after initNfc, so a logged-out user may also see the NFC
                            // dialog or toast.
                            Toast.makeText(mActivity, "请登录！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:

                        // Signature: the same NFC and login gate as item 0, then Signatureone
                        // opens directly with no server check.
                        initNfc();
                        if (allow) {
                            if (signal == 1) {
                                intent.setClass(mActivity, Signatureone.class);
                                startActivity(intent);
                            }

                        } else {
                            Toast.makeText(mActivity, "请登录！", Toast.LENGTH_SHORT).show();
                        }


                        break;

                    case 2:
                        intent.setClass(mActivity, NewsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(mActivity, HelpActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        });

        lv_newscenters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, NewsDetailsActivity.class);
                // The id is passed as a String extra, converted from getNewsId of the clicked row.
                intent.putExtra("newsId", String.valueOf(news3.get(position).getNewsId()));
                startActivity(intent);
            }
        });
    }

    /**
     * Logs in again with the stored phone and password. On "success" it fetches the user info
     * again; on any other state it asks the user to log in. Network errors are ignored. Other
     * re-login methods call it when their own attempt fails.
     */
    protected void reLogin() {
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
                        try {
                            String state = new JSONObject(response).getString("state");
                            if (state.equals("success")) {
                                getUserInfo();
                            } else {
                                Toast.makeText(mActivity, "请登录！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Checks NFC support and sets signal. A missing adapter gives a toast; a disabled one opens a
     * dialog whose positive button starts the system NFC settings with request code 0. In both
     * cases signal is 0, so the caller goes no further this time.
     */
    private void initNfc() {
        signal = 1;
        mAdapter = NfcAdapter.getDefaultAdapter(mActivity);
        if (mAdapter == null) {
            signal = 0;
            Toast.makeText(mActivity, "该设备不支持nfc功能", Toast.LENGTH_LONG).show();
        } else if (!mAdapter.isEnabled()) {
            signal = 0;
            final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
            View contentView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.tag_opernnfc, null);
            dialog.setContentView(contentView);
            TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
            closeBtn.setClickable(true);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //点击添加进行设置nfc
            TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
            sureBtn.setClickable(true);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            dialog.show();
        }
        // Built on every call, with FLAG_ACTIVITY_SINGLE_TOP added to its Intent and request code
        // 0.
        mPendingIntent = PendingIntent.getActivity(
                mActivity, 0, new Intent(mActivity, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
        );// 当前类作为启动类
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // The tech list names only NfcV, matching the NfcV import.
        mTechLists = new String[][]{{NfcV.class.getName()}};//Tech tag
    }

    // 判断用户是否设置电子签章密码
    private void checkSignaturePasswordState() {
        // Posts a signature-password check. "success" opens TagIdentifyActivity, "fail" opens
        // Signatureone, and "noLogin" calls reLogin, which refreshes user info rather than
        // repeating this check.
        OkHttpUtils
                .post()
                .url(URLTOServer.checkSignaturePasswordState_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                String state = new JSONObject(response).getString("state");
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if ("success".equals(state)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, TagIdentifyActivity.class);
                                    startActivity(intent);
                                } else if ("fail".equals(state)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, Signatureone.class);
                                    startActivity(intent);
                                }
                                if (!"none".equals(state)) {
                                    Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Asks whether a payment password exists. "success" opens TagIdentifyActivity, "fail" opens
     * SetPayPassWordActivity, other states show a server-error toast, and "noLogin" calls reLogin
     * without repeating this check.
     */
    private void selectUserIsSetPayPassword() {
        OkHttpUtils
                .post()
                .url(URLTOServer.existsPaymentPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                String state = new JSONObject(response).getString("state");
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else {

                                    if ("success".equals(state)) {
                                        Intent intent = new Intent(mActivity, TagIdentifyActivity.class);
                                        startActivity(intent);

                                    } else if ("fail".equals(state)) {
                                        Intent intent = new Intent(mActivity, SetPayPassWordActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    }


                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    //开始播放
    public void defPlay() {
        // Created here from onResume on the main thread, so the no-argument Handler binds to the
        // main looper and may change views.
        if (handler == null) {

            handler = new ViewPagerHandler();

        }
        // Removes anything already queued first, so repeated onResume calls still leave exactly
        // one timer chain running.
        handler.removeCallbacksAndMessages(null);

        // The first page change comes after 1 s; after that ViewPagerHandler posts itself every 3
        // s.
        handler.sendMessageDelayed(Message.obtain(), 1000);

    }

    /**
     * Stops the timer chain so the pager does not change pages while the fragment is hidden;
     * defPlay starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each message moves the pager forward one page and wraps after the last. With 4 banners, item
     * 1 goes to 2 and item 3 goes to 0. Before any banner data arrives, lunBoTuNews is null and
     * the page stays where it is. It then posts another message, so the chain runs until onPause
     * or defPlay clears it.
     */
    class ViewPagerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = viewpager.getCurrentItem();
            if(lunBoTuNews != null) {
                if (currentItem < lunBoTuNews.size() - 1) {

                    currentItem++;

                } else {

                    currentItem = 0;

                }
            }


            viewpager.setCurrentItem(currentItem);
            // Posts through the shared field, so the removeCallbacksAndMessages calls in defPlay
            // and onPause reach this message too.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Keeps the dots in step with the pager; it expects one dot child for each page, which
     * parseTopData ensures.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        // 当页面滚动了过程中时，会自动调用

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 当某个界面被选中的时候，会自动回调当前的方法 参数[position:当前被选中的界面的索引]

        @Override
        public void onPageSelected(int position) {

            // 把上一个高亮的设置默认，把当前的设置高亮
            points.getChildAt(preRedPointIndex).setEnabled(false);
            // 把当前的点设置高亮

            points.getChildAt(position).setEnabled(true);
            // Remembered so the next selection can turn this dot off without searching.
            preRedPointIndex = position;
        }

        // 当页面状态改变的时候回调的方法

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Re-login for getBudgeMessage. On success it does nothing more; on failure it falls back to
     * reLogin, which either refreshes user info or tells the user to log in.
     */
    protected void reLoginGetMes() {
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
                        try {
                            String state = new JSONObject(response).getString("state");
                            if (!state.equals("success")) {
                                reLogin();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Re-login for getSuccessBudgeMessage. On success it sends that request again; otherwise it
     * falls back to reLogin.
     */
    protected void reLoginGetSuc() {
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
                        try {
                            String state = new JSONObject(response).getString("state");
                            if (state.equals("success")) {
                                getSuccessBudgeMessage();
                            } else {
                                reLogin();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Re-login for sendBudgeMessage. On success it resends the reply saved in sendId and sendType;
     * otherwise it falls back to reLogin.
     */
    protected void reLoginSendMes() {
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
                        try {
                            String state = new JSONObject(response).getString("state");
                            if (state.equals("success")) {
                                sendBudgeMessage(sendId, sendType);
                            } else {
                                reLogin();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

}
