/*
 * Shows one artwork's details, read from a JSON string passed in the launching intent. onCreate
 * parses the "data" object and its nested "authorInfo" into text views, turning the numeric class
 * codes into labels through worksCodeDeal. It loads the view picture large and four more pictures
 * into a grid; tapping any of them opens PhotoviewActivity with all five URLs and a start index.
 * The back arrow and the hardware back key both finish this screen, and first finish an activity
 * registered under "ITPay" in TyjActivityManager. initLocation sets up a single location fix whose
 * coordinates are kept as strings in two fields.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.activity.PhotoviewActivity;
import com.evterel.fragment.homepage.utils.MyGridView;
import com.evterel.fragment.homepage.utils.TyjActivityManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorksShowActivity extends Activity {
    private LinearLayout ll_autor;
    //初始化界面
    private TextView tv_author;//作者
    private TextView tv_worksname;//作品名称
    private TextView tv_worksort;//作品分类
    private TextView tv_workssize;//作品尺寸

    private TextView tv_worksyear;//创作日期
    private TextView tv_worksdescription;//作品介绍
    private ImageView imageView7;//作品浏览大图
    private GridView my_grid_view;
    private ImageView iv_back; //返回键


    ArrayList<String> allImageUrl = new ArrayList<>();// 把除了展示图之外的图片放进集合



    private String worksInfo;

    private String firstClass;

    private String secondClass;
    private String thirdClass;
    private String width;

    private String height;
    private String size;
    private String worksName;

    private String hasAuthorInfo;
    private String authorinfo;
    private String showPicture;
    private String groupPicture;
    private String laberPicture;
    private String viewPicture;
    private String starmpPicture;
    private String authorId;
    public static final String PHOTO_POSITION = "photo_position";

    private String userId10; //登录用户ID
    private String worksId;//作品的ID

    private String isAuthor, hasOtherCollect, hasOtherIndentification, hasIdentified, canAddNewCollection,
            canAddNewIdentification, canShow, lockState, cnum, inum;//是否是作者
    private SharedPreferences sharedata;
    private String userPhone;
    private String password;
    private String textDescription; //作品介绍

    private LocationClient locationClient = null;
    private String latitude="未获取";
    private String lontitude="未获取";
//这个界面只是展现 作品信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initViews, because its findViewById calls look up views in
        // this layout. initViews must in turn run before the listeners below are attached to
        // iv_back and ll_autor.
        setContentView(R.layout.act_worksshow);
        //获取登录信息
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);//登陆用户手机号码
        password = sharedata.getString("password", null);//登录用户密码
        //滚动条初始化时滚动到头部
        final ScrollView scrollview = findViewById(R.id.scrollview);
        // The scroll is posted to the view's message queue, so it runs after onCreate returns and
        // the inflated content has been laid out.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        //获取界面的控件
        initViews();

        //点击返回

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //先判断是否登录进入的支付界面

                if (TyjActivityManager.activitys.containsKey("ITPay")) {
                    // The "ITPay" activity is finished only if it is registered in the shared
                    // TyjActivityManager map, and this screen is closed after it; onKeyDown
                    // repeats the same steps for the back key.
                    TyjActivityManager.getActivity("ITPay").finish();
                }
                finish();
            }
        });
        ll_autor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // authorId is filled in only when the JSON below is parsed as far as "authorId";
                // if parsing stops earlier, the extra is null.
                intent.putExtra("id", authorId);
                intent.setClass(WorksShowActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        userId10 = intent.getStringExtra("loginid10");
        worksId = intent.getStringExtra("worksid");
        // The "json" extra must hold an object with a "data" member; every field shown below comes
        // from it.
        worksInfo = intent.getStringExtra("json");
//获取json作品信息
        try {
            // All parsing sits in one try block. A missing key throws JSONException at that point,
            // so the views after it stay unset and the image click listeners are never attached.
            JSONObject json = new JSONObject(worksInfo);
            //获取"data"的 json对象
            JSONObject data = (JSONObject) json.get("data");
            // get(...).toString() accepts numbers or strings alike, so a code sent as 1 or as "01"
            // both parse with Integer.parseInt in worksCodeDeal.
            firstClass = data.get("firstClass").toString();
            secondClass = data.get("secondClass").toString();
            width = data.get("width").toString();
            height = data.get("height").toString();
            size = data.get("size").toString();
            // For first class "03" the third class is not read from the data but set to "00", so
            // the key need not be present and the value still parses as 0.
            if (("03").equals(firstClass)) {
                thirdClass = "00";
            } else {
                thirdClass = data.get("thirdClass").toString();
            }
            String dealedCode = worksCodeDeal(firstClass, secondClass, thirdClass);
            //将数字编码转换为文字 各个尺寸和分类

            tv_worksort.setText(dealedCode.substring(0, 2));
            // Only painting and calligraphy get their two-character subtype appended after a dot,
            // e.g. "国画•花鸟"; any other type shows just its first two characters.
            if (tv_worksort.getText().equals("国画")) {

                tv_worksort.setText(dealedCode.substring(0, 2) + "•" + dealedCode.substring(2, 4));
            } else if (tv_worksort.getText().equals("书法")) {


                tv_worksort.setText(dealedCode.substring(0, 2) + "•" + dealedCode.substring(2, 4));
            }
            tv_workssize.setText(size);
            // Height comes first in the shown size: height 50 and width 100 display as
            // "50cm×100cm".
            tv_workssize.setText(height + "cm×" + width + "cm");
            worksName = data.get("worksName").toString();
            tv_worksname.setText(worksName);
            hasAuthorInfo = "true";

            if ("true".equals(hasAuthorInfo)) {

                //是否存在作者信息
                authorinfo = data.getString("authorInfo");
                // authorInfo is read with getString and then parsed as its own JSONObject, so it
                // may arrive either as a nested object or as a JSON-encoded string.
                JSONObject jos1 = new JSONObject(authorinfo);
                //取出 创作日期
                String worksYear = jos1.get("worksYear").toString();
                // worksYear is cut to chars 1-5, so the four characters after the first are taken
                // as the year. An empty year string is shown as empty.
                tv_worksyear.setText(worksYear.isEmpty() ? worksYear : worksYear.substring(1, 5));
                //取出作者姓名
                String authorName = jos1.get("authorName").toString();

                tv_author.setText(authorName);
                // If textDescription is missing, the exception is only printed and the field stays
                // null, so the description view shows empty text.
                try {
                    textDescription = jos1.get("textDescription").toString();//作品简介
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tv_worksdescription.setText(textDescription);

                //多个 JSONObject类型的图片链接 取出放入到 ,需要JSONObject类型的链接放入到 集合中，然后和展示图一起放入 viewpager或者gridview中
                showPicture = jos1.getString("showPicture");
                groupPicture = jos1.getString("groupPicture");
                laberPicture = jos1.getString("labelPicture");
                starmpPicture = jos1.getString("starmpPicture");
                //图片的展示图
                viewPicture = data.getString("viewPicture");

                //显示 四张图
                allImageUrl.add(showPicture);
                // The order of this list (show, group, label, stamp) fixes both the grid order and
                // the indices 1 to 4 in the full-screen viewer.
                allImageUrl.add(groupPicture);
                allImageUrl.add(laberPicture);
                allImageUrl.add(starmpPicture);
                authorId = jos1.getString("authorId");
                //展示图的大图
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(R.mipmap.load_picture)
                        .build();
                // The large preview loads viewPicture with "orgImg" replaced by "samAbbrImg",
                // while the viewer is given the unmodified URL. RGB_565 uses two bytes per pixel
                // instead of four, and a failed load shows the load_picture placeholder.
                ImageLoader.getInstance().displayImage(viewPicture.replace("orgImg", "samAbbrImg"), imageView7, options);
                //其余四张图放入网格
                MyGridView myGridView = new MyGridView(WorksShowActivity.this, allImageUrl);


                my_grid_view.setAdapter(myGridView);
                //点击查看作品大图
                imageView7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //5张图片
                        ArrayList<String> arrayPath = new ArrayList<String>();
                        // The viewer list is always viewPicture followed by the four grid URLs, so
                        // index 0 is the picture tapped here.
                        arrayPath.add(viewPicture);
                        for (String bp : allImageUrl) {
                            arrayPath.add(bp);
                        }
                        Intent intent = new Intent();
                        intent.setClass(WorksShowActivity.this, PhotoviewActivity.class);
                        intent.putExtra(PHOTO_POSITION, 0);

                        intent.putStringArrayListExtra("url", arrayPath);
                        startActivity(intent);
                        // Passing 0 for both animations turns off the activity transition.
                        overridePendingTransition(0, 0);
                    }
                });
                //点击网格中的图片查看大图，位置跳过展示图
                my_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        ArrayList<String> arrayPath = new ArrayList<String>();
                        arrayPath.add(viewPicture);
                        for (String bp : allImageUrl) {
                            arrayPath.add(bp);
                        }
                        Intent intent = new Intent();
                        intent.setClass(WorksShowActivity.this, PhotoviewActivity.class);
                        // Grid positions are shifted by one to skip viewPicture at index 0.
                        // Tapping position 1 opens index 2, which is groupPicture.
                        intent.putExtra(PHOTO_POSITION, position + 1);

                        intent.putStringArrayListExtra("url", arrayPath);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        // Several fields are bound to ids with different names: iv_back to R.id.imageView,
        // ll_autor to R.id.linearLayout and tv_workssize to R.id.tv_wokssize.
        tv_author = findViewById(R.id.tv_author);
        tv_worksname = findViewById(R.id.tv_worksname);
        tv_worksort = findViewById(R.id.tv_workssort);
        tv_workssize = findViewById(R.id.tv_wokssize);
        tv_worksyear = findViewById(R.id.tv_worksyear);
        tv_worksdescription = findViewById(R.id.tv_worksdescription);
        imageView7 = findViewById(R.id.imageView7);
        my_grid_view = findViewById(R.id.my_grid_view);
        iv_back = findViewById(R.id.imageView);
        ll_autor = findViewById(R.id.linearLayout);

    }
    //****************初始化定位******************//

    private void initLocation() {

        //声明LocationClient类
        locationClient = new LocationClient(this);
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled, results are requested in bd09ll coordinates, and high-accuracy mode is
        // used.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setProdName("LocationDemo");
        option.setScanSpan(0);  //设置发起定位请求的间隔时间
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        locationClient.setLocOption(option);
        //注册位置监听器
        locationClient.registerLocationListener(new BDLocationListener() {


            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null result leaves latitude and lontitude at their initial placeholder text.
                if (bdLocation != null) {
                    latitude = "" + String.valueOf(bdLocation.getLatitude());
                    lontitude = "" + String.valueOf(bdLocation.getLongitude());

                    Log.d("onReceiveLocation: 坐标是", latitude + "...." + lontitude);
                }
            }
        });
        // The listener is registered before start, so the result of the single request reaches it.
        locationClient.start();

    }


    /**
     * Builds a label from three numeric codes: a two-character type from code1, a two-character
     * subtype from code3, then a size name from code2. onCreate relies on the first two parts
     * being exactly two characters each, because it cuts the result with substring(0, 2) and
     * substring(2, 4).
     */
    private String worksCodeDeal(String code1, String code2, String code3) {
        //倒数第三 大分类
        String type = "  ";
        //倒数第二  小分类   区别为国画 持续书法
        String sontype = "  ";
        // A code that is not an integer makes parseInt throw NumberFormatException, which the
        // JSONException handler in onCreate does not catch.
        int bcode1 = Integer.parseInt(code1);
        int bcode2 = Integer.parseInt(code2);
        int bcode3 = Integer.parseInt(code3);
        // For a type code other than 1, 2 or 3, type and subtype both stay as two spaces, which
        // keeps the fixed character positions intact.
        if (1 == bcode1) {
            type = "国画";
            switch (bcode3) {
                case 1:
                    sontype = "山水";
                    break;
                case 2:
                    sontype = "花鸟";
                    break;
                case 3:
                    sontype = "人物";
                    break;
                default:
                    sontype = "其他";
                    break;

            }
        }
        if (2 == bcode1) {
            type = "书法";
            switch (bcode3) {
                case 1:
                    sontype = "楷书";
                    break;
                case 2:
                    sontype = "行书";
                    break;
                case 3:
                    sontype = "草书";
                    break;
                case 4:
                    sontype = "隶书";
                    break;
                case 5:
                    sontype = "篆文";
                    break;
                default:
                    sontype = "其他";
                    break;

            }
        }
        // Oil painting has no subtype, so its subtype slot is filled with two spaces.
        if (3 == bcode1) {
            type = "油画";
            sontype = "  ";
        }
        String size = "";
        // Size codes 1 to 18 map to named paper sizes, and any other value maps to "其他".
        switch (bcode2) {
            case 1:
                size = "小三尺";
                break;
            case 2:
                size = "三尺";
                break;
            case 3:
                size = "三尺斗方";
                break;
            case 4:
                size = "四尺";
                break;
            case 5:
                size = "四尺条";
                break;
            case 6:
                size = "四尺斗";
                break;
            case 7:
                size = "四尺三开";
                break;
            case 8:
                size = "小六尺";
                break;
            case 9:
                size = "六尺";
                break;
            case 10:
                size = "六尺条";
                break;
            case 11:
                size = "六尺斗";
                break;
            case 12:
                size = "小八尺";
                break;
            case 13:
                size = "八尺";
                break;
            case 14:
                size = "八尺对开";
                break;
            case 15:
                size = "八尺斗方";
                break;
            case 16:
                size = "丈二";
                break;
            case 17:
                size = "丈六";
                break;
            case 18:
                size = "丈八";
                break;
            default:
                size = "其他";
                break;
        }
        // Example: codes "01", "04", "02" give "国画" + "花鸟" + "四尺" = "国画花鸟四尺", which onCreate shows
        // as "国画•花鸟".
        String worksType = type + sontype + size;
        return worksType;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag;
        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (TyjActivityManager.activitys.containsKey("ITPay")) {
                TyjActivityManager.getActivity("ITPay").finish();
            }
            finish();
            tag = false;
        } else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;
    }
}
