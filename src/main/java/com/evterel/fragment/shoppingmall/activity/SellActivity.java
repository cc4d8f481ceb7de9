/*
 * Drives the shopping mall's personal center, one screen that switches between a buyer view and a
 * seller view. showBuyer and showSeller each show a shared loading dialog, start POST requests and
 * rebind the same tiles to different destinations. The network callbacks fill the header views,
 * cache the raw response in ACache and dismiss the dialog. A "noLogin" state triggers a silent
 * re-login with the phone and password saved in SharedPreferences, and on success the original
 * request is retried. The shop id from the seller response is kept in a static field and passed as
 * the "shopId" extra to every seller page.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.homepage.activity.TagIdentifyActivity;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.shoppingmall.activity.buy.AddressManagementActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BillActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreAssetsActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreManagementActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreMessageActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreStatisticsActivity;
import com.evterel.fragment.shoppingmall.orders.activity.BuyersOrderActivity;
import com.evterel.fragment.shoppingmall.orders.activity.SellorOrders;
import com.evterel.fragment.shoppingmall.shoppingcarts.MyShoppingCart;
import com.evterel.utils.ACache;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both modes share one layout, so each mode switch must overwrite every tile's click listener; a
 * listener not reassigned in a mode keeps whatever the previous mode set.
 */
public class SellActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SellActivity";
    private ImageView iv_back;
    //买家
    private TextView tv_buyer;
    /**
     * Underline under the buyer tab; onClick shows it and hides view_seller to mark the active
     * tab.
     */
    private View view_buyer;
    //卖家
    private TextView tv_seller;
    private View view_seller;
    //用户事项
    private RelativeLayout my_order;
    private RelativeLayout rl_waitfor_pay;
    private RelativeLayout rl_waitfor_send;
    private RelativeLayout rl_waitfor_deliver;
    //消息按钮
    private ImageView iv_message;
    //用户的基本信息
    private CircleImageView user_icon;
    private TextView user_nickname;
    private TextView address;
    private TextView look_money;
    private TextView look;
    private TextView dingdan_money;
    private TextView pay_money;
    private TextView pay;
    private RelativeLayout rl_today_dingdan;
    //用户事项图标
    private ImageView wait_for_payment;
    private ImageView wait_delivery;
    private ImageView wait_the_goods;
    private ImageView after_sales;
    //卖家功能
    private ImageView store_home;
    private RelativeLayout rl_store_home;
    private ImageView dianpu_manage;
    private RelativeLayout rl_dianpu_manage;
    private ImageView cangpin_manage;
    private RelativeLayout rl_cangpin_manage;
    private ImageView dingdan_manage;
    private RelativeLayout rl_dingdan_manage;
    private ImageView statistics;
    private RelativeLayout rl_statistics;
    private ImageView asset;
    private RelativeLayout rl_asset;
    private ImageView call;
    private RelativeLayout rl_call;
    //未开通店铺
    private LinearLayout no_store;
    //账户管理
    private RelativeLayout rl_crash_balance;
    private RelativeLayout rl_tb_balance;

    private ScrollView sell;
    private ACache mAcache;
    private DisplayImageOptions displayImageOptions;
    /**
     * Static, so it outlives this activity; it stays null until a seller request returns
     * "success", and seller tiles tapped before then put a null "shopId" extra.
     */
    public  static  String shop_id=null;
    /**
     * Agreement checkbox state; it starts true, so opening a shop is allowed until the user
     * unticks check_icon.
     */
    private boolean isCheck=true;
    //开店
    private  RelativeLayout apply_setUpShop;
    private  ImageView check_icon;
    /**
     * Boxed Boolean that stays null until the authentication request returns "success", and is
     * true only when the server level is "3".
     */
    private Boolean isAuthentication;

    /**
     * One dialog shared by all requests; overlapping requests may each call dismiss on it.
     */
    private Dialog loadbar;//进度条
    /**
     * Set to false when the buyer tab is tapped and true when the seller tab is tapped; it is
     * static, so other classes can read the current mode.
     */
    public static Boolean isBuyer=false;
    /**
     * Phone, password and userId are read from the "data" preferences; the re-login calls send the
     * first two, and goAuthentication forwards userId.
     */
    private String userPhone;
    private String password;
    private String userId;


    /**
     * Sets the cache, image options and stored credentials. The requests started from initViews
     * read these fields in their callbacks, so this must have run before initViews.
     */
    @Override
    protected void initVariables() {
        mAcache = ACache.get(this);
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions=ImageLoaderUtils.getDisplayOptions();
        // Any of the three keys may be missing and then stays null.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone=sharedata.getString("userPhone",null);
        password=sharedata.getString("password",null);
        userId=sharedata.getString("userId",null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.art_activity_sell);

        iv_back= (ImageView) findViewById(R.id.iv_back);
        // The back button, tab labels, message icon, after_sales, check_icon and apply_setUpShop
        // send clicks to onClick; other tiles get their listeners in showBuyer or showSeller.
        iv_back.setOnClickListener(this);

        my_order= (RelativeLayout) findViewById(R.id.my_order);
        rl_waitfor_pay= (RelativeLayout) findViewById(R.id.waitfor_pay);
        rl_waitfor_send= (RelativeLayout) findViewById(R.id.waitfor_send);
        rl_waitfor_deliver= (RelativeLayout) findViewById(R.id.waitfor_deliver);

        tv_seller= (TextView) findViewById(R.id.tv_seller);
        tv_seller.setOnClickListener(this);
        view_seller=  findViewById(R.id.view_seller);
        tv_buyer=(TextView) findViewById(R.id.tv_buyer);
        tv_buyer.setOnClickListener(this);
        view_buyer= findViewById(R.id.view_buyer);

        iv_message= (ImageView) findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);

        user_icon= (CircleImageView) findViewById(R.id.user_icon);
        user_nickname= (TextView) findViewById(R.id.user_nickname);
        address= (TextView) findViewById(R.id.address);
        look_money= (TextView) findViewById(R.id.look_money);
        look= (TextView) findViewById(R.id.look);
        dingdan_money= (TextView) findViewById(R.id.dingdan_money);
       rl_today_dingdan= (RelativeLayout) findViewById(R.id.rl_today_dingdan);
        pay_money= (TextView) findViewById(R.id.pay_money);
        pay= (TextView) findViewById(R.id.pay);

        wait_for_payment= (ImageView) findViewById(R.id.wait_for_payment);
        wait_delivery= (ImageView) findViewById(R.id.wait_delivery);
        wait_the_goods= (ImageView) findViewById(R.id.wait_the_goods);
        after_sales= (ImageView) findViewById(R.id.after_sales);
        after_sales.setOnClickListener(this);

        store_home= (ImageView) findViewById(R.id.store_home);
        rl_store_home= (RelativeLayout) findViewById(R.id.rl_store_home);

        dianpu_manage= (ImageView) findViewById(R.id.dianpu_manage);
        rl_dianpu_manage= (RelativeLayout) findViewById(R.id.rl_dianpu_manage);

        cangpin_manage= (ImageView) findViewById(R.id.cangpin_manage);
        rl_cangpin_manage= (RelativeLayout) findViewById(R.id.rl_cangpin_manage);

        dingdan_manage= (ImageView) findViewById(R.id.dingdan_manage);
        rl_dingdan_manage= (RelativeLayout) findViewById(R.id.rl_dingdan_manage);

        statistics= (ImageView) findViewById(R.id.statistics);
        rl_statistics= (RelativeLayout) findViewById(R.id.rl_statistics);

        asset= (ImageView) findViewById(R.id.asset);
        rl_asset= (RelativeLayout) findViewById(R.id.rl_asset);

        call= (ImageView) findViewById(R.id.call);
        rl_call= (RelativeLayout) findViewById(R.id.rl_call);

        no_store= (LinearLayout) findViewById(R.id.no_store);
        sell= (ScrollView) findViewById(R.id.sell);

       apply_setUpShop=(RelativeLayout)findViewById( R.id.apply_setUpShop );
        apply_setUpShop.setOnClickListener(this);
        check_icon= (ImageView) findViewById(R.id.check_icon);
        check_icon.setOnClickListener(this);

        rl_crash_balance= (RelativeLayout) findViewById(R.id.crash_balance);
        rl_tb_balance= (RelativeLayout) findViewById(R.id.tb_balance);

        // Buyer mode is the initial state, which also starts the first network requests.
        showBuyer();
    }

    /**
     * Left empty because loading starts from initViews through showBuyer and from the tab taps.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Switches the shared views to buyer mode. It starts two requests in parallel, the real-name
     * check and the buyer profile; either request may dismiss the dialog first.
     */
    public void showBuyer(){
        initProgressDialog();
        //获取实名状态
        getIsAuthentication();
        //通过网络获取数据
        getBuyerInfoByWeb();

        // Shop address and the today-orders row only apply to seller mode.
        address.setVisibility(View.GONE);
        rl_today_dingdan.setVisibility( View.GONE );

        // In buyer mode look_money and pay_money hold the two account balances, so the labels and
        // colours change to match.
        look.setText("现金余额");
        look_money.setTextColor(Color.parseColor("#e60000"));

        pay.setText("添宝");

        rl_crash_balance.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( SellActivity.this, BillActivity.class );
                // BillActivity reads "tab" as an int: 0 for the cash balance row and 1 for
                // rl_tb_balance.
                intent.putExtra( "tab",0 );
                startActivity( intent );
            }
        } );

        rl_tb_balance.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( SellActivity.this, BillActivity.class );
                intent.putExtra( "tab",1 );
                startActivity( intent );
            }
        } );
        pay_money.setTextColor(Color.parseColor("#e60000"));

        // The seller store-home tile is reused as the shopping-cart entry.
        store_home.setBackgroundResource(R.mipmap.shopping_cart);
        rl_store_home.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellActivity.this, MyShoppingCart.class);
             startActivity( intent );
            }
        } );

        dianpu_manage.setBackgroundResource(R.mipmap.focus_on_store);
        // Assigning a no-op listener removes the store-management listener that showSeller may
        // have set.
        rl_dianpu_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        } );
        cangpin_manage.setBackgroundResource(R.mipmap.pay_the_password);
        // Also a no-op, which overrides the seller-mode TagIdentifyActivity listener.
        rl_cangpin_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        } );
        dingdan_manage.setBackgroundResource(R.mipmap.address_management);
        rl_dingdan_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SellActivity.this, AddressManagementActivity.class);
                startActivity( intent );
            }
        } );
        statistics.setBackgroundResource(R.mipmap.contact_us);
        // Overrides the seller-mode statistics listener with a no-op.
        rl_statistics.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } );

        my_order.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, BuyersOrderActivity.class );
                // "item" is a string index into BuyersOrderActivity: "0" for all orders, then "1"
                // to "3" for the waiting-for-payment, waiting-to-send and waiting-for-delivery
                // rows.
                intent.putExtra( "item","0" );
                startActivity( intent );
            }
        } );
        rl_waitfor_pay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, BuyersOrderActivity.class );
                intent.putExtra( "item","1" );
                startActivity( intent );
            }
        } );
        rl_waitfor_send.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, BuyersOrderActivity.class );
                intent.putExtra( "item","2" );
                startActivity( intent );
            }
        } );
        rl_waitfor_deliver.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, BuyersOrderActivity.class );
                intent.putExtra( "item","3" );
                startActivity( intent );
            }
        } );
        // Hides the asset and call icons only; rl_asset keeps any seller listener, but with its
        // icon hidden the row shows no entry.
        asset.setVisibility(View.GONE);
        call.setVisibility(View.GONE);
    }

    /**
     * Switches the shared views to seller mode and starts only the seller request. The real-name
     * state fetched in buyer mode is kept. Every listener set here that opens a page reads shop_id
     * at tap time, not when the listener is bound.
     */
    public  void  showSeller(){
        initProgressDialog();
        //通过网络获取数据
        getSellerInfoByWeb();

        // Restores the address and today-orders row that showBuyer hid; the no_store panel is set
        // by the seller response.
        address.setVisibility(View.VISIBLE);
        rl_today_dingdan.setVisibility( View.VISIBLE );
        look.setText("今日浏览");
        // Neutral colour, because here these fields show counts instead of money.
        look_money.setTextColor(Color.parseColor("#333333"));

        pay.setText("今日付款");
        pay_money.setTextColor(Color.parseColor("#333333"));

        store_home.setBackgroundResource(R.mipmap.store_home);
        // Replaces the onClick listener set in initViews; showBuyer never rebinds it, so after a
        // visit to seller mode the icon keeps opening StoreMessageActivity.
        iv_message.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, StoreMessageActivity.class );
                intent.putExtra( "shopId",shop_id );
                startActivity( intent );
            }
        } );
        rl_store_home.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra( "shopId",shop_id);
                intent.setClass( SellActivity.this,StoreHomeActivity.class );
                startActivity( intent );
            }
        } );

        dianpu_manage.setBackgroundResource(R.mipmap.store_mg);
        rl_dianpu_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellActivity.this, StoreManagementActivity.class);
                intent.putExtra( "shopId",shop_id );
               startActivity( intent );
            }
        } );
        cangpin_manage.setBackgroundResource(R.mipmap.collection_mg);
        rl_cangpin_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tag identify screen with ShowTypeS "1". CLEAR_TOP removes any
                // activities stacked above an existing instance of it.
                Intent intent = new Intent();
                intent.setClass(SellActivity.this,TagIdentifyActivity.class);
                intent.putExtra("ShowTypeS","1");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } );
        dingdan_manage.setBackgroundResource(R.mipmap.order_mg);
        // A no-op here, which clears the address-management listener from buyer mode.
        rl_dingdan_manage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } );
        statistics.setBackgroundResource(R.mipmap.shop_statistics);
        rl_statistics.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, StoreStatisticsActivity.class );
                intent.putExtra( "shopId",shop_id );
                startActivity( intent );
            }
        } );
        // Bound only in seller mode; buyer mode hides the asset icon.
        rl_asset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, StoreAssetsActivity.class );
                intent.putExtra( "shopId",shop_id );
                startActivity( intent );
            }
        } );

        my_order.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same "item" indices as the buyer order tiles, but routed to SellorOrders.
                Intent intent=new Intent( SellActivity.this, SellorOrders.class );
                intent.putExtra( "item","0" );
                startActivity( intent );
            }
        } );
        rl_waitfor_pay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, SellorOrders.class );
                intent.putExtra( "item","1" );
                startActivity( intent );
            }
        } );
        rl_waitfor_send.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, SellorOrders.class );
                intent.putExtra( "item","2" );
                startActivity( intent );
            }
        } );
        rl_waitfor_deliver.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent( SellActivity.this, SellorOrders.class );
                intent.putExtra( "item","3" );
                startActivity( intent );
            }
        } );

        // The asset and call icons are shown only in seller mode; rl_call has no listener in
        // either mode.
        asset.setVisibility(View.VISIBLE);
        call.setVisibility(View.VISIBLE);

    }

    /**
     * 网络加载卖家信息
     */
    public void getSellerInfoByWeb(){
        // The POST carries no parameters, so the server must find the user from its session; a
        // "noLogin" state is answered through reLogin_Seller.
        OkHttpUtils
                .post()
                .url(URLTOServer.getSellerInfo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The callback touches views directly, so it must be delivered on the UI
                        // thread.
                        Toast.makeText(SellActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse:" + response);

                        // States other than the three handled below change nothing and leave the
                        // dialog shown.
                        if( response!=null){

                            try {
                                JSONObject obj = new JSONObject(response);
                                String state=obj.getString( "state" );
                                // The re-login then calls this method again on success, which
                                // keeps the dialog up across both requests.
                                if(state.equals("noLogin")){
                                    reLogin_Seller();
                                } else if(state.equals( "noPrivilege" )){
                                 // "noPrivilege" means the user has no shop: the apply-for-shop
                                 // panel replaces the seller content.
                                 no_store.setVisibility( View.VISIBLE );
                                 sell.setVisibility( View.GONE );
                                    loadbar.dismiss();
                                }else if(state.equals("success")){
                                    no_store.setVisibility( View.GONE );
                                    sell.setVisibility( View.VISIBLE );
                                            // Every field is read with getString, so a missing key
                                            // throws JSONException and skips the rest of this
                                            // branch, including dismissing the dialog.
                                            JSONObject obj_user=obj.getJSONObject( "data" );
                                            // Stored in the static field before the views are
                                            // filled, so seller tiles tapped after this point get
                                            // a valid shopId.
                                            shop_id=obj_user.getString( "shopId" );

                                            String shop_name=obj_user.getString( "shopName" );
                                            user_nickname.setText( shop_name );

                                            String logo=obj_user.getString( "logoPath" );
                                            ImageLoader.getInstance().displayImage( logo, user_icon, displayImageOptions );

                                            String shop_address=obj_user.getString( "shopAddress" );
                                            address.setText( shop_address );

                                            String liulan=obj_user.getString( "scanOfDay" );
                                            look_money.setText( liulan );

                                            // The response key is "ordrOfDay", spelled as the
                                            // server returns it.
                                            String dingdan=obj_user.getString( "ordrOfDay" );
                                            dingdan_money.setText( dingdan );

                                            String zhifu=obj_user.getString( "payOfDay" );
                                            pay_money.setText( zhifu );

                                    // Keeps the whole raw response, not the parsed fields, under a
                                    // key for each mode.
                                    mAcache.remove( "SellActivity_seller" );
                                    mAcache.put( "SellActivity_seller", response );
                                    loadbar.dismiss();

                                }

                            } catch (JSONException e) {
                                // A malformed body is only logged; loadbar is not dismissed in
                                // this path.
                                e.printStackTrace();
                            }

                        }


                    }
                });
    }

    /**
     * 网络加载买家信息
     */
    public void getBuyerInfoByWeb(){
        // Buyer version of the profile request; it has no "noPrivilege" branch, and a "noLogin"
        // state re-logs in through reLogin.
        OkHttpUtils
                .post()
                .url(URLTOServer.getBuyerInfo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SellActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse:" + response);

                        // Any state other than "noLogin" and "success" leaves the dialog showing.
                        if( response!=null){

                            try {
                                JSONObject obj = new JSONObject(response);
                                String state=obj.getString( "state" );
                                if(state.equals("noLogin")){
                                    reLogin();
                                }else if(state.equals("success")){
                                    JSONObject obj_user=obj.getJSONObject( "data" );

                                    String nickName=obj_user.getString( "nickName" );
                                    // Skips the literal text "null", which Android's
                                    // JSONObject.getString returns for a JSON null, so the old
                                    // nickname stays in place.
                                    if(!nickName.equals( "null" )){
                                        user_nickname.setText( nickName );
                                    }

                                    String portrait=obj_user.getString( "portrait" );
                                    ImageLoader.getInstance().displayImage( portrait, user_icon, displayImageOptions );

                                    // Removing the old entry first means the cache holds only the
                                    // latest buyer response.
                                    mAcache.remove( "SellActivity_buyer" );
                                    mAcache.put( "SellActivity_buyer", response );

                                    // Dismissing here ends the loading shown by showBuyer, even if
                                    // the authentication request is still running.
                                    loadbar.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                });
    }

    /**
     * 获取是否实名
     */
    public void getIsAuthentication() {
        // Fills isAuthentication for the open-shop button. Its success path never dismisses the
        // dialog, which is left to the buyer request.
        OkHttpUtils.post()
                .url(URLTOServer.getAuthentication)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onResponse555555555555:" + e);
                        Toast.makeText(SellActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse66666666666666666:" + response);
                        if(null!=response){
                            try {
                                JSONObject obj=new JSONObject(response);
                                String state=obj.getString("state");
                                // Re-login uses its own variant so that on success only this check
                                // is repeated.
                                if(state.equals("noLogin")){
                                    reLoginAuthentication();
                                }else if(state.equals("success")){
                                    JSONObject obj_user=obj.getJSONObject("data");
                                    String level=obj_user.getString("level");
                                    // Only level "3" counts as real-name verified; any other
                                    // level, e.g. "2", gives false.
                                    if(level.equals("3")){
                                        isAuthentication=true;
                                    }else {
                                        isAuthentication=false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 未实名，去实名界面
     */
    public void goAuthentication() {

        // Built fresh on every call with the same style as the loading dialog.
        final Dialog dialog = new Dialog(this,R.style.load_dialog);

        View view=View.inflate(getApplicationContext(), R.layout.go_art_dialog,null);

        dialog.setContentView(view);

        TextView title= (TextView) view.findViewById(R.id.title);
        title.setText("您还没有进行实名认证！");

        TextView message= (TextView) view.findViewById(R.id.message);
        message.setText("赶快去认证吧！");

        TextView tv_save_cancel= (TextView) view.findViewById(R.id.tv_save_cancel);
        TextView tv_save= (TextView) view.findViewById(R.id.tv_save);
        tv_save.setText("去认证");

        // Cancel only closes the dialog and leaves this activity open.
        tv_save_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Confirm opens MyBadge with the stored userId and finishes this activity, so the user
        // does not come back to this screen by pressing back.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    dialog.dismiss();
                    Intent intent=new Intent(SellActivity.this,MyBadge.class);
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only views registered with this in initViews land here; ids with no case, such as
        // iv_message and after_sales, are ignored.
        switch (v.getId()){
            case  R.id.iv_back:
                finish();
                break;
            //买家
            case  R.id.tv_buyer:
                // Sets the flag before showBuyer rebinds the tiles, then marks the tab and clears
                // any no-shop panel left by the seller response.
                isBuyer=false;
                showBuyer();
                view_buyer.setVisibility(View.VISIBLE);
                view_seller.setVisibility(View.INVISIBLE);
                // Seller mode may have hidden the scroll view on "noPrivilege"; buyer mode always
                // shows it.
                no_store.setVisibility( View.GONE );
                sell.setVisibility( View.VISIBLE );
                break;
            //卖家
            case  R.id.tv_seller:
                // The no_store and sell visibility is left to the seller response, because only
                // the server knows whether a shop exists.
                isBuyer=true;
                showSeller();
                view_buyer.setVisibility(View.INVISIBLE);
                view_seller.setVisibility(View.VISIBLE);
                break;

            //勾选框
            case R.id.check_icon:
                // Toggles the agreement state and swaps the icon to match; isCheck is only read
                // when the open-shop row is tapped.
                if(isCheck){
                    check_icon.setImageResource(R.mipmap.check_transparent_icon);
                    isCheck=false;
                }
                else {
                    check_icon.setImageResource(R.mipmap.check_icon);
                    isCheck=true;
                }
                break;
            //申请开店
            case  R.id.apply_setUpShop:
                // Two gates in order: the agreement must be ticked, then the user must be
                // real-name verified.
                if(!isCheck){
                    Toast.makeText(SellActivity.this,"请先同意协议！",Toast.LENGTH_SHORT).show();
                }else {
                    // 实名状态尚未返回时按未实名处理
                    if (Boolean.TRUE.equals(isAuthentication)) {
                        Intent intent = new Intent(this, OpenShopActivity.class);
                        startActivity(intent);
                    } else {
                        goAuthentication();
                    }
                }
                break;

        }
    }

    //重新登录
    protected void reLogin() {

        // Logs in again with the saved phone and password, then repeats getBuyerInfoByWeb on
        // success. Any other state dismisses the dialog without a retry.
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SellActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response is parsed without a null check; a null body throws a
                        // NullPointerException here, not a JSONException.
                        try {
                            JSONObject obj=new JSONObject(response);
                            String state=obj.getString("state");
                            // The retry keeps the same dialog shown; getBuyerInfoByWeb dismisses
                            // it when it succeeds.
                            if(state.equals("success")){
                                getBuyerInfoByWeb();
                            }else{
                                loadbar.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                        }
                    }
                });
    }

    //重新登录
    protected void reLogin_Seller() {

        // Same login request as reLogin, but on success it retries the seller request instead.
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SellActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj=new JSONObject(response);
                            String state=obj.getString("state");
                            if(state.equals("success")){
                                getSellerInfoByWeb();
                            }else{
                                loadbar.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                        }
                    }
                });
    }

    //重新登录
    protected void reLoginAuthentication() {

        // Same login request, retrying only the authentication check; this variant never touches
        // the dialog.
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj=new JSONObject(response);
                            String state=obj.getString("state");
                            if(state.equals("success")){
                                getIsAuthentication();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Creates the dialog once and reuses it; every call shows it, and the request callbacks
     * dismiss it.
     */
    public void initProgressDialog() {
        if(loadbar==null){
            loadbar = new Dialog(this,R.style.load_dialog);
            // A touch outside the dialog does not close it; the request callbacks do that.
            loadbar.setCanceledOnTouchOutside(false);

            // The loading layout is inflated only once, when the dialog is first created.
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);// 加载布局
            loadbar.setContentView(v);
            loadbar.show();
        }else{
            // Later calls only show the existing dialog again, so a mode switch during a load does
            // not stack a second one.
            loadbar.show();
        }
    }
}
