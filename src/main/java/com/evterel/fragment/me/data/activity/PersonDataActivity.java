/*
 * Shows the signed-in user's profile and lets each part of it be edited: avatar, nickname,
 * description, identities, hobbies and address, plus links to the badge, head and introduction
 * screens. Startup reads the stored phone, password and userId, asks the server for validation
 * states, then paints the profile twice: first from the cached "HomeFragment" JSON, then from a
 * fresh server reply that replaces that cache. Each editor, a top dialog or a bottom popup, posts
 * one field. A reply with state "noLogin" sends control to a matching reLogin_* method, which logs
 * in again with the stored credentials and on success repeats the call that failed.
 */
package com.evterel.fragment.me.data.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.data.JsonParse.HobbyStateJsonParse;
import com.evterel.fragment.me.data.JsonParse.IdentityStateJsonParse;
import com.evterel.fragment.me.data.adapter.HobbyAdapter;
import com.evterel.fragment.me.data.adapter.IdentityAdapter;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.me.data.bean.HobbyBean;
import com.evterel.fragment.me.data.bean.IdentityBean;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.fragment.me.data.widget.OnWheelChangedListener;
import com.evterel.fragment.me.data.widget.WheelView;
import com.evterel.fragment.me.data.widget.adapters.ArrayWheelAdapter;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener so the province and city wheels in the address popup report
 * their scroll changes to onChanged. Most work runs in OkHttpUtils StringCallback handlers, which
 * read and write the fields below.
 */
public class PersonDataActivity extends BaseActivity implements OnWheelChangedListener
{
    /**
     * Controls of whichever popup or dialog was built last. They are reassigned each time a popup
     * is created, and tv_cancel is shared by the photo menu and the nickname dialog.
     */
    private TextView tv_take_photo, tv_pick_photo, tv_ok, tv_cancel, tv_name;
    /**
     * tv_head shows the first entry of the user's rank array and tv_desc shows the signature. Both
     * are painted by loadData and getUserMessage.
     */
    public TextView tv_head, tv_desc;
    /**
     * Static label for the joined identity names. It is set in initViews and rewritten by
     * loadData, getUserMessage and a successful sendIdentity.
     */
    public static TextView tv_add_identity;
    /**
     * Static label for the joined hobby names, written by the same paths as tv_add_identity, with
     * sendHobby in place of sendIdentity.
     */
    public static TextView tv_add_hobby;
    /**
     * Request codes that onActivityResult switches on. 0 is a gallery pick and 1 is a camera
     * capture; both then lead to a crop that comes back as 2.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private ImageView user_icon, delete_sign;
    /**
     * Target file for the avatar image. Both photo menu buttons set it, and onActivityResult
     * treats a null value as "no image", so a result that arrives before either button was used
     * shows an error toast.
     */
    private File file1;
    /**
     * Timestamped file name built from the pattern yyyyMMdd_hhmmss plus ".jpg". The camera branch
     * of onActivityResult rebuilds the capture path from this name.
     */
    private String name = null;
    private PopupWindow photoMenuWindow;

    private EditText et_message;
    private PopupWindow popupWindow;
    private TextView btn_ok;
    private EditText et_desc_message;
    private TextView tv_desc_ok, tv_desc_cancel;

    private IdentityAdapter adapter_identity;
    private HobbyAdapter adapter_hobby;

    private MyGridView gridview_indentity, gridview_hobby;

    /**
     * Display strings built by the identity and hobby OK buttons: each selected value followed by
     * two spaces. sendIdentity and sendHobby copy them into the labels after the server reports
     * success.
     */
    String showidentity = "";
    String showHobby = "";

    /**
     * Selected values as the JSON array text posted to the server. They are rebuilt from map on
     * every OK press.
     */
    private JSONArray identity, hobby;
    private static final String TAG = "PersonDataActivity";
    /**
     * Selected identity or hobby values. This class only clears the map and reads its values, so
     * the entries are added from outside this class. Both popups use this one map, so opening
     * either popup clears the other's selection.
     */
    public static HashMap<String, String> map = new HashMap<String, String>();
    private PopupWindow HobbyPopWindow;
    private TextView tv_hobby_cancel, tv_hobby_ok;

    private TextView btn_cancle;
    private PopupWindow addressPopWindow;
    private WheelView mViewProvince, mViewCity;
    private TextView tv_address, tv_address_cancel, tv_address_ok;
    private DisplayImageOptions displayImageOptions;
    private ACache mAcache;
    private String cacheJson;
    private TextView title;
    /**
     * Open flags for the identity, hobby and address popups: 1 while the popup is showing and 0
     * otherwise. The click handlers in initViews open a popup only when its flag is 0, which stops
     * a second copy from stacking on the first.
     */
    private int identitystate = 0;
    private int hobbystate = 0;
    private int addressstate = 0;
    private List<IdentityBean> list_identity;
    private List<HobbyBean> list_hobby;
    /**
     * Credentials read from the "data" SharedPreferences, or null when a key is absent. Every
     * reLogin_* method posts phone and password unchanged.
     */
    private String userPhone;
    private String userId;
    private String password;

    /**
     * Validation states from appQueryIdenSate. Only realNameState and artistState are ever
     * assigned. artistState stays null until that reply arrives, and the introduction row uses
     * this to tell "no network" from "not verified".
     */
    private String artistState;
    private String realNameState;
    private String brokerState;
    private String collectorState;
    private String expertState;
    private String realname;

    @Override
    protected void initVariables()
    {
        // ACache instance that holds the "HomeFragment", "identity" and "Hobby" JSON replies
        // between visits.
        mAcache = ACache.get(this);
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // Private "data" preferences hold the login values. A missing key leaves the field null.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);

        // Fires the asynchronous validation query. Its result lands in artistState later, so a tap
        // on the introduction row that comes first sees null.
        getUserValidateState();
    }

    /**
     * Posts to appQueryIdenSate with no parameters and reads data.realNameState and
     * data.artistState when state is "success". A "noLogin" reply goes to reLoginState, which
     * calls this method again after a good login. Missing keys throw JSONException inside
     * getString; the exception is only printed, so the fields keep their previous values.
     */
    private void getUserValidateState()
    {
        OkHttpUtils.post()
                .url(URLTOServer.appQueryIdenSate)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        // A network failure only shows a toast. artistState stays null, and the
                        // introduction row then asks the user to connect.
                        Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin"))
                                {
                                    reLoginState();
                                } else if (state.equals("success"))
                                {
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    realNameState = obj_user.getString("realNameState");
                                    artistState = obj_user.getString("artistState");
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Logs in again with the stored phone and password. On a "success" reply it reruns
     * getUserValidateState. If that query returns "noLogin" once more, a new round begins, so the
     * pair repeats for as long as login succeeds but the session is refused.
     */
    protected void reLoginState()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    // A failed re-login is dropped without a message, which ends the retry chain.
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    getUserValidateState();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // Binds the layout and attaches one click handler to each profile row. None of these
        // handlers load data; they only open editors or other screens.
        setContentView(R.layout.act_person_data);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // These labels are stored in fields because loadData and getUserMessage fill them from
        // JSON, and the editors write to them after a save.
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_add_identity = (TextView) findViewById(R.id.tv_add_identity);
        tv_add_hobby = (TextView) findViewById(R.id.tv_add_hobby);

        RelativeLayout user_partait = (RelativeLayout) findViewById(R.id.user_partait);
        user_partait.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The avatar row opens the bottom menu that offers the camera, the gallery or
                // cancel.
                initTOUPopupWindow();
            }
        });

        RelativeLayout person_nickname = (RelativeLayout) findViewById(R.id.person_nickname);
        person_nickname.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initNamePopupWindow();
            }
        });

        RelativeLayout user_badge = (RelativeLayout) findViewById(R.id.user_badge);
        user_badge.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The badge screen receives the userId read in initVariables, which may be null if
                // it was never stored.
                Intent intent = new Intent(PersonDataActivity.this, MyBadge.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        RelativeLayout user_instruction = (RelativeLayout) findViewById(R.id.user_instruction);
        user_instruction.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // artistState is null until the validation reply has been parsed. So null is
                // treated as a connection problem, "1" opens PeopleInstruction with realname and
                // userId, and any other value shows a toast asking the user to complete identity
                // verification first.
                if (artistState != null)
                {
                    if (artistState.equals("1"))
                    {
                        Intent intent = new Intent(PersonDataActivity.this, PeopleInstruction.class);
                        intent.putExtra("realname", realname);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    } else
                    {
                        Toast.makeText(PersonDataActivity.this, "请先进行身份认证", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(PersonDataActivity.this, "请先连接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout user_identity = (RelativeLayout) findViewById(R.id.user_identity);
        user_identity.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag is 0 unless the identity popup is already showing, which blocks a
                // second popup from double taps.
                if (identitystate == 0)
                {
                    initPopupWindow();
                }
            }
        });

        RelativeLayout user_hobby = (RelativeLayout) findViewById(R.id.user_hobby);
        user_hobby.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (hobbystate == 0)
                {
                    initHobbyPopupWindow();
                }
            }
        });

        RelativeLayout user_head = (RelativeLayout) findViewById(R.id.user_head);
        user_head.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens HeadActivity and closes this screen, so coming back needs a fresh start of
                // this activity, which reloads all data.
                Intent intent = new Intent(PersonDataActivity.this, HeadActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout user_describe = (RelativeLayout) findViewById(R.id.user_describe);
        user_describe.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The description dialog has no open flag, unlike the popups.
                initDescribePopupWindow();
            }
        });

        RelativeLayout user_address = (RelativeLayout) findViewById(R.id.user_address);
        user_address.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same single-instance guard as the identity and hobby rows, using addressstate.
                if (addressstate == 0)
                {
                    initAddressPopupWindow();
                }
            }
        });
    }

    @Override
    protected void loadData()
    {
        // Paints the profile from the last cached server reply before the network call, so the
        // screen fills at once. An absent or empty cache skips straight to getUserMessage at the
        // end.
        cacheJson = mAcache.getAsString("HomeFragment");
        if (!TextUtils.isEmpty(cacheJson))
        {
            try
            {
                JSONObject obj = new JSONObject(cacheJson);
                String state = obj.getString("state");
                // A cached "noLogin" reply triggers reLogin_user, which on success runs loadData
                // again.
                if (state.equals("noLogin"))
                {
                    reLogin_user();
                } else if (state.equals("success"))
                {
                    JSONObject obj_user = obj.getJSONObject("data");
                    // realname is later passed to PeopleInstruction.
                    realname = obj_user.getString("realname");

                    // org.json returns the text "null" from getString for a JSON null, so each
                    // field is compared with that string instead of being null-checked. A non-null
                    // identity field holds the array as a JSON string that is parsed again here.
                    String ja_identity = obj_user.getString("identity");
                    if (!ja_identity.equals("null"))
                    {
                        JSONArray jsonArray = new JSONArray(ja_identity);
                        if (jsonArray.length() > 0)
                        {
                            String s = "";
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // Joins every element with two trailing spaces. For example,
                                // ["A","B"] becomes "A  B  ". Colour #333333 marks real data and
                                // #999999 marks the grey placeholder prompt.
                                s = s + jsonArray.get(i) + "  ";
                            }
                            tv_add_identity.setText(s);
                            tv_add_identity.setTextColor(Color.parseColor("#333333"));
                        } else
                        {
                            tv_add_identity.setText("添加你的身份");
                            tv_add_identity.setTextColor(Color.parseColor("#999999"));
                        }
                    }

                    // Unlike identity, a JSON null signature sets the placeholder prompt instead
                    // of leaving the label unchanged.
                    String signatures = obj_user.getString("signature");
                    if (!signatures.equals("null"))
                    {
                        tv_desc.setText(signatures);
                        tv_desc.setTextColor(Color.parseColor("#333333"));
                    } else
                    {
                        tv_desc.setText("添加你的描述");
                        tv_desc.setTextColor(Color.parseColor("#999999"));
                    }

                    // Hobbies follow the same rules as identity: the field is a JSON array string,
                    // the names are joined with two spaces, and an empty array shows the
                    // placeholder.
                    String ja_hobby = obj_user.getString("hobbies");
                    if (!ja_hobby.equals("null"))
                    {
                        JSONArray hobbiess = new JSONArray(ja_hobby);
                        if (hobbiess.length() > 0)
                        {
                            String HB = "";
                            for (int i = 0; i < hobbiess.length(); i++)
                            {
                                HB = HB + hobbiess.get(i) + "  ";
                            }
                            tv_add_hobby.setText(HB);
                            tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                        } else
                        {
                            tv_add_hobby.setText("添加你的喜好");
                            tv_add_hobby.setTextColor(Color.parseColor("#999999"));
                        }
                    }

                    // Here the test is reversed: a "null" nickname shows the placeholder, and
                    // anything else is shown as is.
                    String nickName = obj_user.getString("nickName");
                    if (nickName.equals("null"))
                    {
                        tv_name.setText("添加你的昵称");
                        tv_name.setTextColor(Color.parseColor("#999999"));
                    } else
                    {
                        tv_name.setText(nickName);
                        tv_name.setTextColor(Color.parseColor("#333333"));
                    }

                    String portrait = obj_user.getString("portrait");
                    // The portrait value goes to Universal Image Loader as an image URI. The
                    // display options come from ImageLoaderUtils in initVariables.
                    ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);

                    String address = obj_user.getString("address");
                    if (address.equals("null"))
                    {
                        tv_address.setText("添加你的地址");
                        tv_address.setTextColor(Color.parseColor("#999999"));
                    } else
                    {
                        // The address text gets two trailing spaces to match the joined identity
                        // and hobby labels.
                        tv_address.setText(address + "  ");
                        tv_address.setTextColor(Color.parseColor("#333333"));
                    }

                    // Rank is a JSON array string. Every pass of the loop reads index 0, so the
                    // label shows the first rank only. For example, ["X","Y"] shows "X".
                    String rank = obj_user.getString("rank");
                    if (!rank.equals("null"))
                    {
                        JSONArray jsonRank = new JSONArray(rank);
                        if (jsonRank.length() > 0)
                        {
                            String r = "";
                            for (int i = 0; i < jsonRank.length(); i++)
                            {
                                r = jsonRank.get(0).toString();
                            }
                            tv_head.setText(r);
                            tv_head.setTextColor(Color.parseColor("#333333"));
                        } else
                        {
                            tv_head.setText("添加你的头衔");
                            tv_head.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Always followed by the network refresh, whether or not the cache was usable.
        getUserMessage();
    }

    /**
     * Fetches the profile from getUserMess and paints every label with the same rules as loadData.
     * On "success" it replaces the "HomeFragment" cache with the raw reply, so the next loadData
     * starts from this version. On "noLogin" it goes through reLogin_user, which reruns loadData
     * and therefore this method again.
     */
    public void getUserMessage()
    {
        OkHttpUtils.post()
                .url(URLTOServer.getUserMess)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        // Uses the application context for the toast, whereas the other callbacks
                        // use the activity.
                        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d(TAG, "onResponse: " + response);
                        try
                        {
                            if (response != null)
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin"))
                                {
                                    reLogin_user();
                                } else if (state.equals("success"))
                                {
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    realname = obj_user.getString("realname");

                                    String ja_identity = obj_user.getString("identity");
                                    if (!ja_identity.equals("null"))
                                    {
                                        JSONArray jsonArray = new JSONArray(ja_identity);
                                        if (jsonArray.length() > 0)
                                        {
                                            String s1 = "";
                                            for (int i = 0; i < jsonArray.length(); i++)
                                            {
                                                s1 = s1 + jsonArray.get(i) + "  ";
                                            }
                                            tv_add_identity.setText(s1);
                                            tv_add_identity.setTextColor(Color.parseColor("#333333"));
                                        } else
                                        {
                                            tv_add_identity.setText("添加你的身份");
                                            tv_add_identity.setTextColor(Color.parseColor("#999999"));
                                        }
                                    }

                                    String signatures = obj_user.getString("signature");
                                    if (!signatures.equals("null"))
                                    {
                                        tv_desc.setText(signatures);
                                        tv_desc.setTextColor(Color.parseColor("#333333"));
                                    } else
                                    {
                                        tv_desc.setText("添加你的描述");
                                        tv_desc.setTextColor(Color.parseColor("#999999"));
                                    }

                                    String ja_hobby = obj_user.getString("hobbies");
                                    if (!ja_hobby.equals("null"))
                                    {
                                        JSONArray hobbiess = new JSONArray(ja_hobby);
                                        if (hobbiess.length() > 0)
                                        {
                                            String HB = "";
                                            for (int i = 0; i < hobbiess.length(); i++)
                                            {
                                                HB = HB + hobbiess.get(i) + "  ";
                                            }
                                            tv_add_hobby.setText(HB);
                                            tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                                        } else
                                        {
                                            tv_add_hobby.setText("添加你的喜好");
                                            tv_add_hobby.setTextColor(Color.parseColor("#999999"));
                                        }
                                    }

                                    String nickName = obj_user.getString("nickName");
                                    if (nickName.equals("null"))
                                    {
                                        tv_name.setText("添加你的昵称");
                                        tv_name.setTextColor(Color.parseColor("#999999"));
                                    } else
                                    {
                                        tv_name.setText(nickName);
                                        tv_name.setTextColor(Color.parseColor("#333333"));
                                    }

                                    String portrait = obj_user.getString("portrait");
                                    ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);

                                    String address = obj_user.getString("address");
                                    if (address.equals("null"))
                                    {
                                        tv_address.setText("添加你的地址");
                                        tv_address.setTextColor(Color.parseColor("#999999"));
                                    } else
                                    {
                                        tv_address.setText(address + "  ");
                                        tv_address.setTextColor(Color.parseColor("#333333"));
                                    }

                                    String rank = obj_user.getString("rank");
                                    if (!rank.equals("null"))
                                    {
                                        JSONArray jsonRank = new JSONArray(rank);
                                        if (jsonRank.length() > 0)
                                        {
                                            String r = "";
                                            for (int i = 0; i < jsonRank.length(); i++)
                                            {
                                                r = jsonRank.get(0).toString();
                                            }
                                            tv_head.setText(r);
                                            tv_head.setTextColor(Color.parseColor("#333333"));
                                        } else
                                        {
                                            tv_head.setText("添加你的头衔");
                                            tv_head.setTextColor(Color.parseColor("#999999"));
                                        }
                                    }
                                    // The cache is written only after every field has parsed. A
                                    // JSONException thrown earlier skips these two lines and keeps
                                    // the old cache.
                                    mAcache.remove("HomeFragment");
                                    mAcache.put("HomeFragment", response);
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called by both wheels. A province change rebuilds the city list and recomputes the city,
     * while a city change only recomputes the selected city name.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if (wheel == mViewProvince)
        {
            updateCities();
        } else if (wheel == mViewCity)
        {
            updateAreas();
        }
    }

    /**
     * Dims the whole activity window behind a popup by setting the window alpha. Popups set 0.8
     * when shown, and their dismiss listeners restore 1.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the bottom avatar menu. Taking a photo or picking one starts an activity for result,
     * and onActivityResult chains each into a crop. The whole popup view consumes touches, and a
     * release above the pop_layout panel closes it.
     */
    public void initTOUPopupWindow()
    {
        final View popupWindowView = getLayoutInflater().inflate(R.layout.persondata_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.act_person_data, null), Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        // The animation style and transparent background are set after showAtLocation, so they
        // apply to later show calls on this window.
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        popupWindowView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getTop of pop_layout is the y offset of the visible panel inside the popup's
                // view. A release at a y smaller than that lies in the transparent area above the
                // panel and dismisses the menu. Returning true consumes every touch event.
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // The dismiss listener below restores full opacity for every way the menu can close:
        // cancel, an outside tap, or either photo button.
        backgroundAlpha(0.8f);
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backgroundAlpha(1f);
            }
        });
        tv_take_photo = (TextView) popupWindowView.findViewById(R.id.tv_take_photo);
        tv_pick_photo = (TextView) popupWindowView.findViewById(R.id.tv_pick_photo);
        tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                photoMenuWindow.dismiss();
            }
        });

        tv_take_photo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Makes sure the photo directory on external storage exists, then asks the camera
                // to write a full-size image into file1 through EXTRA_OUTPUT. The file name comes
                // from the current time with the 12-hour hh field, so it has the form
                // yyyyMMdd_hhmmss.jpg.
                Intent intentFromCapture = new Intent();
                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
                if (!dir.exists())
                    dir.mkdirs();
                intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                DateFormat formater = new DateFormat();
                name = formater.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                file1 = new File(dir, name);
                // The file URI is what the camera app writes to. The CAMERA_REQUEST_CODE branch of
                // onActivityResult later reads the file back by path.
                Uri uri = Uri.fromFile(file1);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
        tv_pick_photo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clears the photo directory before a gallery pick: regular files are deleted, and
                // any other entry's name is passed to the activity's deleteFile. If the directory
                // does not exist it is created. file1 then names the file that getImageToView will
                // write the cropped result into.
                File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
                if (file.exists())
                {
                    File[] files = file.listFiles();//删除目录下所有文件
                    for (File f : files)
                    {
                        if (f.isFile())
                            f.delete();
                        else
                            PersonDataActivity.this.deleteFile(f.getName());
                    }
                } else
                    file.mkdirs();
                DateFormat formater = new DateFormat();
                name = formater.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                file1 = new File(file, name);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery returns its choice as a content URI in the result Intent, which the
                // IMAGE_REQUEST_CODE branch passes to startPhotoZoomselect.
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Chains the photo steps: the gallery URI or the captured file goes to the crop activity, and
     * the crop's bitmap is saved, shown and uploaded. resultCode 0 is Activity.RESULT_CANCELED, so
     * any other code counts as a completed step. A completed step with file1 still null only shows
     * an "image does not exist" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != 0 && file1 == null)
        {
            Toast.makeText(PersonDataActivity.this, "图片不存在！", Toast.LENGTH_SHORT).show();
        } else if (resultCode != 0)
        {
            switch (requestCode)
            {
                case IMAGE_REQUEST_CODE:
                    // In this branch data comes from the ACTION_PICK result; getData holds the
                    // chosen image's URI.
                    Uri uri = data.getData();
                    startPhotoZoomselect(uri);
                    break;
                case CAMERA_REQUEST_CODE:
                    // Rebuilds the capture path from name. picPath is set here so showphoto has a
                    // path even before the crop saves its output.
                    File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos/"
                            + name);
                    picPath = file.toString();
                    Uri uri1 = Uri.fromFile(file);
                    startPhotoZoom(uri1);
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop returns its image in the extras. A null Intent skips both saving
                    // and uploading.
                    if (data != null)
                    {
                        getImageToView(data);
                        // getImageToView must run first: saveFile inside it sets picPath to file1,
                        // which showphoto decodes and uploads.
                        showphoto();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop for the camera image. It reads from file1 rather than the uri
     * argument; both point at the same captured file. The crop is square (aspect 1:1) at 340 by
     * 340 pixels, and return-data asks for the bitmap in the result extras under "data".
     */
    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(file1.getPath())), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Same crop settings as startPhotoZoom, but it crops the gallery URI passed in.
     */
    public void startPhotoZoomselect(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Path of the image that showphoto uploads. It is set by the camera branch of onActivityResult
     * and by saveFile, and stays null until one of them runs.
     */
    private String picPath = null;

    /**
     * Decodes picPath at reduced size, shows it in the avatar view, and uploads the file as the
     * multipart field "image". A "noLogin" reply sends control to reLogin_head, whose success
     * calls this method again, so the file is decoded and posted a second time.
     */
    public void showphoto()
    {
        if (picPath == null)
        {
            Toast.makeText(this, "图片不存在！", Toast.LENGTH_SHORT).show();
        } else
        {
            File file = new File(picPath);
            // Sample size 2 halves each side: a 340 by 340 crop is decoded to 170 by 170 pixels, a
            // quarter of the pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(picPath, getBitmapOption(2));
            user_icon.setImageBitmap(bitmap);
            OkHttpUtils.post()
                    .url(URLTOServer.getUserPhoto)
                    .addFile("image", file.getName(), file)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(okhttp3.Call call, Exception e)
                        {
                            Toast.makeText(PersonDataActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            Log.d(TAG, "onResponse: " + response);
                            if (response != null)
                            {
                                try
                                {
                                    JSONObject obj = new JSONObject(response);
                                    String state = obj.getString("state");
                                    // Separate if statements: after a "noLogin" reply neither of
                                    // the toasts below appears.
                                    if (state.equals("noLogin"))
                                    {
                                        reLogin_head();
                                    }
                                    if (state.equals("success"))
                                    {
                                        System.out.println("上传成功");
                                        Toast.makeText(PersonDataActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("fail"))
                                    {
                                        Toast.makeText(PersonDataActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    // Any reply that is not valid JSON, or has no state key, shows
                                    // a network error toast.
                                    Toast.makeText(PersonDataActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds decode options for showphoto. inSampleSize is the reduction factor applied to each
     * dimension, so 2 gives one quarter of the pixels. inPurgeable is a legacy BitmapFactory flag.
     * The explicit System.gc() runs before every decode.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize)
    {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Takes the crop's "data" bitmap, shows it in the avatar view at once, and saves it as JPEG
     * into file1. onActivityResult only calls this after checking file1 is not null. When there
     * are no extras, nothing is saved and picPath keeps its previous value for showphoto.
     */
    private void getImageToView(Intent data)
    {
        Bundle extras = data.getExtras();
        String fName = file1.toString();
        if (extras != null)
        {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(this.getResources(), photo);
            user_icon.setImageDrawable(drawable);
            try
            {
                // A write failure is only printed. picPath has already been set by saveFile, so
                // showphoto still runs with that path.
                saveFile(photo, fName);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to fileName, replacing any existing file. picPath
     * is set before the stream opens, so it points at the file even when writing throws. Any
     * exception goes to the caller.
     */
    public void saveFile(Bitmap bm, String fileName) throws Exception
    {
        File myCaptureFile = new File(fileName);
        picPath = fileName;
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Builds the nickname dialog at the top of the screen and sizes its content row to the full
     * display width. The cast to FrameLayout.LayoutParams depends on the view with id "with"
     * having a FrameLayout parent. OK validates the trimmed text, updates tv_name right away and
     * sends it with showname.
     */
    public void initNamePopupWindow()
    {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View contentView = this.getLayoutInflater().inflate(R.layout.add_name_alertdialog, null);
        dialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        lp.width = width;//设置布局宽度为屏幕宽
        ll.setLayoutParams(lp);
        et_message = (EditText) contentView.findViewById(R.id.et_message);
        // Requests the soft keyboard for the text field once the dialog window is actually
        // showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_message, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        // Pre-fills the field with the current label text and moves the caret to its end, so a new
        // name can be typed straight after it.
        if (tv_name != null)
        {
            et_message.setText(tv_name.getText());
            CharSequence text = et_message.getText();
            if (text instanceof Spannable)
            {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        delete_sign = (ImageView) contentView.findViewById(R.id.delete_sign);
        delete_sign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing to null leaves the field empty. The text is trimmed on OK, so only
                // entered content counts.
                et_message.setText(null);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = et_message.getText().toString().trim();
                Log.d(TAG, "onClick: 昵称设置成功");
                // After trim, a blank entry has length 0 and is rejected with a toast while the
                // dialog stays open.
                if (name.length() == 0 || name.equals(" "))
                {
                    Toast.makeText(PersonDataActivity.this, "还未输入昵称或输入昵称格式不正确！", Toast.LENGTH_SHORT).show();
                } else
                {
                    // An unchanged name closes the dialog without a request.
                    if (tv_name.getText().equals(name))
                    {
                        dialog.dismiss();
                    } else
                    {
                        // Names longer than 7 characters are refused and the dialog stays open.
                        // For example, a 7-character name passes and an 8-character one shows the
                        // "too long" toast.
                        if (name.length() > 7)
                        {
                            Toast.makeText(PersonDataActivity.this, "昵称太长啦！", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            // The label changes before the server answers. showname then reads the
                            // text field again, and a failed request leaves the new name showing
                            // in the label.
                            tv_name.setText(name);
                            showname();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the trimmed nickname as newNickName. It reads the text field, not tv_name, so a retry
     * from reLogin_name sends the field's current content. On "success" the label turns to the
     * dark data colour.
     */
    public void showname()
    {
        String name = et_message.getText().toString().trim();
        OkHttpUtils.post()
                .url(URLTOServer.updateUserName)
                .addParams("newNickName", name)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        Toast.makeText(PersonDataActivity.this, "昵称修改失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin"))
                                {
                                    reLogin_name();
                                } else if (state.equals("success"))
                                {
                                    tv_name.setTextColor(Color.parseColor("#333333"));
                                    Toast.makeText(PersonDataActivity.this, "昵称修改成功！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the description dialog the same way as the nickname dialog. It does not copy the
     * placeholder prompt into the field, and it allows up to 50 characters. Unlike the nickname
     * OK, this OK closes the dialog whatever the validation outcome.
     */
    public void initDescribePopupWindow()
    {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View contentView = this.getLayoutInflater().inflate(R.layout.add_desc_alertdialog, null);
        dialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        lp.width = width;//设置布局宽度为屏幕宽
        ll.setLayoutParams(lp);
        title = (TextView) contentView.findViewById(R.id.title);
        tv_desc_cancel = (TextView) contentView.findViewById(R.id.tv_desc_cancel);
        tv_desc_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        et_desc_message = (EditText) contentView.findViewById(R.id.et_desc_message);
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_desc_message, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        if (tv_desc != null)
        {
            // The placeholder is compared so the prompt text is not pre-filled as if it were a
            // real description.
            if (!tv_desc.getText().equals("添加你的描述"))
            {
                et_desc_message.setText(tv_desc.getText());
                CharSequence text = et_desc_message.getText();
                if (text instanceof Spannable)
                {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        }
        delete_sign = (ImageView) contentView.findViewById(R.id.delete_sign);
        delete_sign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_desc_message.setText(null);
            }
        });
        tv_desc_ok = (TextView) contentView.findViewById(R.id.tv_desc_ok);
        tv_desc_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String desc = et_desc_message.getText().toString().trim();
                Log.d(TAG, "onClick: 描述设置成功");
                // Blank text, unchanged text and text over 50 characters each show their own
                // toast, and none of them sends a request. For example, a 51-character entry is
                // refused, but the dialog still closes at the end of this handler.
                if (desc.length() == 0 || desc.equals(" "))
                {
                    Toast.makeText(PersonDataActivity.this, "还未输入描述或输入描述格式不正确！！", Toast.LENGTH_SHORT).show();
                } else
                {
                    if (tv_desc.getText().equals(desc))
                    {
                        Toast.makeText(PersonDataActivity.this, "描述没有变！", Toast.LENGTH_SHORT).show();
                    } else if (desc.length() > 50)
                    {
                        Toast.makeText(PersonDataActivity.this, "描述太长啦！", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // The label is updated before the request, and showDesc then reads the
                        // same text from et_desc_message.
                        tv_desc.setText(desc);
                        showDesc();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the trimmed description as "signature". On "noLogin" it goes through reLogin_desc,
     * which calls this method again with whatever the field holds then.
     */
    public void showDesc()
    {
        String name = et_desc_message.getText().toString().trim();
        OkHttpUtils.post()
                .url(URLTOServer.updataUserDesc)
                .addParams("signature", name)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        Toast.makeText(PersonDataActivity.this, "描述修改失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin"))
                                {
                                    reLogin_desc();
                                } else if (state.equals("success"))
                                {
                                    tv_desc.setTextColor(Color.parseColor("#333333"));
                                    Toast.makeText(PersonDataActivity.this, "描述修改成功！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 初始化PopupWindow
     */
    protected void initPopupWindow()
    {
        // Requests the identity options. The reply fills gridview_indentity, which is assigned
        // later in this method; the callback runs after this method returns, so the grid is in
        // place when the adapter is set. Clearing map drops any earlier selection, including one
        // made in the hobby popup.
        getIdentity();
        identitystate = 1;
        map.clear();
        getIdentity();
        final View popupWindowView = getLayoutInflater().inflate(R.layout.pop, null);
        // 创建一个PopupWindow的对象
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An opaque white background sits behind the identity grid. The dim set by
        // backgroundAlpha(0.8f) applies to the activity window behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.act_person_data, null), Gravity.BOTTOM, 0, 0);
        // 屏幕背景变半透明
        backgroundAlpha(0.8f);
        // Every way of closing resets the open flag and restores window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                identitystate = 0;
                backgroundAlpha(1f);
            }
        });
        gridview_indentity = (MyGridView) popupWindowView.findViewById(R.id.gridview_indentity);
        btn_cancle = (TextView) popupWindowView.findViewById(R.id.btn_cancel);
        btn_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                identitystate = 0;
                popupWindow.dismiss();
            }
        });

        btn_ok = (TextView) popupWindowView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the display string empty, then copies each selected value from map into
                // the JSON array and the display text. The order follows the HashMap's key
                // iteration. For example, two values A and B give ["A","B"] and "A  B  ".
                if (showidentity != null && !"".equals(showidentity))
                {
                    showidentity = "";
                }
                identity = new JSONArray();
                Set<String> set = map.keySet();
                for (String item : set)
                {
                    identity.put(map.get(item));
                    showidentity = showidentity + map.get(item) + "  ";
                }

                // With nothing selected, a toast asks for a choice and the popup stays open.
                // Otherwise the array is sent and the popup closes before the reply arrives.
                if (identity != null && identity.length() > 0)
                {
                    sendIdentity();
                    identitystate = 0;
                    popupWindow.dismiss();
                } else
                {
                    Toast.makeText(PersonDataActivity.this, "请选择身份！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 网络请求所有可选身份数据
     */
    public void getIdentity()
    {
        OkHttpUtils.post()
                .url(URLTOServer.getIdentity)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d(TAG, "response: " + response);
                        if (response == null)
                        {
                            Toast.makeText(PersonDataActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            processData_identity(response);
                        }
                    }
                });
    }

    /**
     * On a "success" state, parses the options with IdentityStateJsonParse, caches the raw reply
     * under "identity", and binds a new IdentityAdapter to the grid. Any other state is ignored
     * without a message. Any exception, including a missing state key or a grid not yet assigned,
     * shows a "service unavailable" toast.
     */
    private void processData_identity(String response)
    {
        Log.d(TAG, "processData: " + response);
        try
        {
            JSONObject obj = new JSONObject(response);
            String state = obj.getString("state");
            if (state.equals("success"))
            {
                list_identity = IdentityStateJsonParse.parseShopData(response);
                mAcache.remove("identity");
                mAcache.put("identity", response);
                if (list_identity != null)
                {
                    adapter_identity = new IdentityAdapter(list_identity, this);
                    if (adapter_identity != null)
                    {
                        gridview_indentity.setAdapter(adapter_identity);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String.valueOf on the JSONArray gives its JSON text, for example ["A","B"], or "null" when
     * the array was never built. That text is posted as the identity parameter. On "success" the
     * label shows showidentity at 14sp, unless map has been emptied since OK was pressed.
     */
    private void sendIdentity()
    {
        final String hh = String.valueOf(identity);
        if (!hh.equals("null"))
        {
            OkHttpUtils.post()
                    .url(URLTOServer.updataUserIdentity)
                    .addParams("identity", hh)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(okhttp3.Call call, Exception e)
                        {
                            Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            Log.d(TAG, "onResponse: " + response);
                            if (response != null)
                            {
                                try
                                {
                                    JSONObject obj = new JSONObject(response);
                                    String state = obj.getString("state");
                                    if (state.equals("noLogin"))
                                    {
                                        // reLogin_indentity calls this method again on a good
                                        // login and resends the same identity array.
                                        reLogin_indentity();
                                    } else if (state.equals("success"))
                                    {
                                        if (map.size() == 0)
                                        {
                                            Toast.makeText(PersonDataActivity.this, "还没有添加身份！", Toast.LENGTH_SHORT).show();
                                        } else
                                        {
                                            if (showidentity != null)
                                            {
                                                tv_add_identity.setText(showidentity);
                                                tv_add_identity.setTextColor(Color.parseColor("#333333"));
                                                tv_add_identity.setTextSize(14);
                                                Toast.makeText(PersonDataActivity.this, "身份添加成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if ("error".equals(state))
                                    {
                                        // "error" is the only failure state that gets a message;
                                        // any other unknown state is ignored.
                                        Toast.makeText(PersonDataActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 初始化HobbyPopupWindow
     */
    public void initHobbyPopupWindow()
    {
        // Mirrors initPopupWindow for hobbies: it loads options into gridview_hobby, clears the
        // shared map, and builds hobby and showHobby from it when OK is pressed.
        getHobby();
        hobbystate = 1;
        map.clear();
        final View popupWindowView = getLayoutInflater().inflate(R.layout.hobby_pop, null);
        // 创建一个PopupWindow的对象
        HobbyPopWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        HobbyPopWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        HobbyPopWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // Like the other popups, it is shown at the bottom with the window dimmed to 0.8 until
        // dismissed.
        HobbyPopWindow.showAtLocation(getLayoutInflater().inflate(R.layout.act_person_data, null), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.8f);
        HobbyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                hobbystate = 0;
                backgroundAlpha(1f);
            }
        });
        gridview_hobby = (MyGridView) popupWindowView.findViewById(R.id.gridView_hobby);

        tv_hobby_cancel = (TextView) popupWindowView.findViewById(R.id.tv_hobby_cancel);
        tv_hobby_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hobbystate = 0;
                HobbyPopWindow.dismiss();
            }
        });
        tv_hobby_ok = (TextView) popupWindowView.findViewById(R.id.tv_hobby_ok);
        tv_hobby_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rebuilds showHobby from scratch on every OK press, so earlier presses do not add
                // to it.
                if (showHobby != null && !"".equals(showHobby))
                {
                    showHobby = "";
                }
                hobby = new JSONArray();
                Set<String> set = map.keySet();
                for (String item : set)
                {
                    hobby.put(map.get(item));
                    showHobby = showHobby + map.get(item) + "  ";
                }
                // An empty selection keeps the popup open with a toast. Otherwise sendHobby posts
                // the array and the popup closes without waiting.
                if (hobby != null && hobby.length() > 0)
                {
                    sendHobby();
                    hobbystate = 0;
                    HobbyPopWindow.dismiss();
                } else
                {
                    Toast.makeText(PersonDataActivity.this, "请选择爱好！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the JSON text of hobby as the "hobbies" parameter. On "success" the hobby label shows
     * showHobby at 14sp, provided map still holds entries. On "noLogin", reLogin_hobby resends the
     * same array.
     */
    private void sendHobby()
    {
        String i = String.valueOf(hobby);
        if (!i.equals(null))
        {
            OkHttpUtils.post()
                    .url(URLTOServer.updataUserHobby)
                    .addParams("hobbies", i)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(okhttp3.Call call, Exception e)
                        {
                            Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            Log.d(TAG, "onResponse: " + response);
                            if (response != null)
                            {
                                try
                                {
                                    JSONObject obj = new JSONObject(response);
                                    String state = obj.getString("state");
                                    if (state.equals("noLogin"))
                                    {
                                        reLogin_hobby();
                                    } else if (state.equals("success"))
                                    {
                                        if (map.size() == 0)
                                        {
                                            Toast.makeText(PersonDataActivity.this, "还没有添加喜好！", Toast.LENGTH_SHORT).show();
                                        } else
                                        {
                                            if (showHobby != null)
                                            {
                                                tv_add_hobby.setText(showHobby);
                                                tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                                                tv_add_hobby.setTextSize(14);
                                                Toast.makeText(PersonDataActivity.this, "喜好添加成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if ("error".equals(state))
                                    {
                                        Toast.makeText(PersonDataActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 网络请求所有可选爱好数据
     */
    public void getHobby()
    {
        // Posts to getHobby with no parameters and passes any non-null reply to processData.
        OkHttpUtils.post()
                .url(URLTOServer.getHobby)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d(TAG, "response: " + response);
                        if (response == null)
                        {
                            Toast.makeText(PersonDataActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            processData(response);
                        }
                    }
                });
    }

    /**
     * The hobby counterpart of processData_identity: it parses with HobbyStateJsonParse, caches
     * the raw reply under "Hobby", and binds a HobbyAdapter to gridview_hobby. Exceptions show the
     * "service unavailable" toast.
     */
    private void processData(String response)
    {
        Log.d(TAG, "processData: " + response);
        try
        {
            JSONObject obj = new JSONObject(response);
            String state = obj.getString("state");
            if (state.equals("success"))
            {
                list_hobby = HobbyStateJsonParse.parseShopData(response);
                mAcache.remove("Hobby");
                mAcache.put("Hobby", response);
                if (list_hobby != null)
                {
                    adapter_hobby = new HobbyAdapter(list_hobby, this);
                    if (adapter_hobby != null)
                    {
                        gridview_hobby.setAdapter(adapter_hobby);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the address popup with a province wheel and a city wheel. OK writes "province  city"
     * into the label, posts the same text with sendAddress, and closes. Cancel and every other
     * dismiss reset addressstate and the dim.
     */
    public void initAddressPopupWindow()
    {
        addressstate = 1;
        final View popupWindowView = getLayoutInflater().inflate(R.layout.address_pop, null);
        addressPopWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addressPopWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        addressPopWindow.setAnimationStyle(R.style.AnimationBottomFade);
        addressPopWindow.showAtLocation(getLayoutInflater().inflate(R.layout.act_person_data, null), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.8f);
        addressPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                addressstate = 0;
                backgroundAlpha(1f);
            }
        });
        mViewProvince = (WheelView) popupWindowView.findViewById(R.id.id_province);
        mViewCity = (WheelView) popupWindowView.findViewById(R.id.id_city);
        tv_address_cancel = (TextView) popupWindowView.findViewById(R.id.tv_address_cancel);
        tv_address_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addressstate = 0;
                addressPopWindow.dismiss();
            }
        });
        tv_address_ok = (TextView) popupWindowView.findViewById(R.id.tv_address_ok);
        tv_address_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mCurrentProviceName and mCurrentCityName hold the wheel selections as
                // updateCities and updateAreas last computed them. Pressing OK without scrolling
                // therefore uses the initial first province and its first city.
                tv_address.setText(mCurrentProviceName + "  " + mCurrentCityName);
                tv_address.setTextColor(Color.parseColor("#333333"));
                sendAddress();
                addressstate = 0;
                addressPopWindow.dismiss();
            }
        });

        // Listeners are attached before setUpData fills the wheels, and setUpData then computes
        // the initial names directly by calling updateCities.
        setUpListener();
        setUpData();
    }

    /**
     * Registers this activity as the changing listener of both wheels, so each scroll reaches
     * onChanged.
     */
    private void setUpListener()
    {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
    }

    /**
     * Loads province data, gives the province wheel its adapter, shows 5 rows on each wheel, and
     * computes the first province's cities. initProvinceDatas has to run before mProvinceDatas is
     * read on the next line.
     */
    private void setUpData()
    {
        initProvinceDatas();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getApplicationContext(), mProvinceDatas);
        mViewProvince.setViewAdapter(adapter);
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        updateCities();
        updateAreas();
    }

    /**
     * Sets mCurrentCityName from the current province's city list at the city wheel's index. For
     * example, city index 2 under province P takes mCitisDatasMap.get(P)[2]. The district lookup
     * stays local to this method.
     */
    private void updateAreas()
    {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null)
        {
            areas = new String[]{""};
        }
    }

    /**
     * Takes the province name at the wheel's index and loads its cities into the city wheel. A
     * province with no city entry gets a single empty string, so the wheel shows one blank row.
     * The city wheel is reset to index 0 before updateAreas reads it, so after a province change
     * the city name is that province's first city.
     */
    private void updateCities()
    {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null)
        {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Rebuilds the address text from the two current names instead of reading the label, so a
     * retry from reLogin_address sends the selection as it stands then. Only "success" gives
     * feedback; the label was already changed by the OK handler.
     */
    public void sendAddress()
    {
        String address = mCurrentProviceName + "  " + mCurrentCityName;
        OkHttpUtils.post()
                .url(URLTOServer.updataUserAddress)
                .addParams("address", address)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {
                        Toast.makeText(PersonDataActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin"))
                                {
                                    reLogin_address();
                                } else if (state.equals("success"))
                                {
                                    Toast.makeText(PersonDataActivity.this, "地址更新成功！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login used by loadData and getUserMessage. Success reruns the whole loadData, which
     * repaints from the cache and starts getUserMessage again.
     */
    protected void reLogin_user()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    // As in every reLogin_* method, a failed login request ends without any
                    // message, and the edit that needed it is not retried.
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    loadData();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for the avatar upload. Success calls showphoto, which decodes picPath again and
     * posts the file again.
     */
    protected void reLogin_head()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    showphoto();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for the nickname. Success calls showname, which reads et_message at that moment.
     */
    protected void reLogin_name()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    showname();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for the description. Success calls showDesc, which resends the trimmed text of
     * et_desc_message.
     */
    protected void reLogin_desc()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    showDesc();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for identities. Success calls sendIdentity, which posts the identity array built by
     * the last OK press.
     */
    protected void reLogin_indentity()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    sendIdentity();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for hobbies. Success calls sendHobby with the last built hobby array.
     */
    protected void reLogin_hobby()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    sendHobby();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Re-login for the address. Success calls sendAddress with the current province and city
     * names.
     */
    protected void reLogin_address()
    {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(okhttp3.Call call, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success"))
                                {
                                    sendAddress();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
