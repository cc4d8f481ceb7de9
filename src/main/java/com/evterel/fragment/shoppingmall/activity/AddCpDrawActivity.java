/*
 * Builds the picture-and-text display for one goods item: a top image with a description, plus up
 * to nine ordered slots that each hold an image and a caption. A tap records the target slot in
 * shared fields (num, add, type, isTop, isText, a_draw) and opens either the caption dialog or the
 * photo menu; camera and gallery results come back through onActivityResult. A slot's first
 * submission creates a server record whose infoId is kept in map, and later edits send that id to
 * update endpoints. Arrow taps swap two adjacent slots, and a noLogin answer re-logs in and
 * repeats the request from the same shared fields.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every slot caption, slot image and arrow registered in
 * initViews. The top image, top caption, back button and preview button use their own anonymous
 * listeners instead.
 */
public class AddCpDrawActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "AddCpDrawActivity";
    /**
     * One row per slot. A row is made visible when the slot above it receives a caption or an
     * image, so the list grows one slot at a time up to nine.
     */
    private RelativeLayout rl_add1, rl_add2, rl_add3, rl_add4, rl_add5,
            rl_add6, rl_add7, rl_add8, rl_add9;
    /**
     * Slot captions. sendDrawToWeb and sendTwoTextToWeb read their trimmed text as the describe
     * parameter, and sendOrderToWeb swaps the texts of two slots after a successful reorder.
     */
    private TextView tv_add1, tv_add2, tv_add3, tv_add4, tv_add5, tv_add6,
            tv_add7, tv_add8, tv_add9;
    /**
     * Slot images. A bitmap is set only after an upload answers success, and sendOrderToWeb copies
     * these views' drawing caches to swap two images.
     */
    private ImageView iv_add1, iv_add2, iv_add3, iv_add4, iv_add5, iv_add6,
            iv_add7, iv_add8, iv_add9;
    /**
     * upN swaps slot N with N-1 and downN swaps slot N with N+1, which is why there is no up1 and
     * no down9.
     */
    private ImageView up2, up3, up4, up5, up6, up7, up8, up9;
    private ImageView down1, down2, down3, down4, down5, down6, down7, down8;
    private ImageView iv_back, iv_top;
    private EditText et_head_message;
    private TextView title, tv_head_cancel, tv_head_ok, tv_add, tv_top;
    private ImageView delete_head_sign;
    /**
     * userPhone and password are read once in initVariables and sent unchanged by every reLogin_
     * method.
     */
    private String userId;// 用户账号
    private String password;
    private String userPhone;// 用户手机号
    private String draw_temp, text_temp;
    private String inputText = null;// 输入提示文字
    private TextView tv_take_photo, tv_pick_photo, tv_cancel;
    /**
     * These codes tell onActivityResult which branch to run; they must match the values passed to
     * startActivityForResult in the photo menu.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Path of the most recently chosen image. Because the field is static, its value survives this
     * activity instance and is shared by every instance of the class.
     */
    public static String picPath1 = "";
    private String name = null;
    /**
     * For the camera this is the file URI handed to the camera as EXTRA_OUTPUT; for the gallery it
     * is overwritten with the URI the picker returns.
     */
    private Uri photoUri;
    /**
     * File sent as goodsImg by sendDrawToWeb and sendTwoDrawToWeb. The camera path fixes it before
     * launching the camera, and the gallery path replaces it with the picked file's path. It stays
     * null until the photo menu is first used, and sendDrawToWeb then sends a text-only request.
     */
    private File file1;
    /**
     * Rotation in degrees applied to the last landscape-shaped image whose EXIF orientation was
     * not zero.
     */
    private int angle1 = 0;
    private DisplayImageOptions displayImageOptions;
    /**
     * Decoded, downsampled and possibly rotated bitmap of the latest pick. It is put into an
     * ImageView only when an upload answers success, so a failed upload leaves the old picture
     * showing.
     */
    private Bitmap getBitmap;
    private PopupWindow photoMenuWindow;
    /**
     * Set true by the take-photo button and false by the pick-photo button; it is static, so it
     * keeps the last choice across instances.
     */
    public static Boolean isCamera = false;
    /**
     * True while the top image or top caption is being edited. The caption dialog, the upload
     * dispatch and the success display then target tv_top and iv_top instead of slot add.
     */
    private Boolean isTop = true;// 判断图片是否为顶部图片
    /**
     * Becomes non-empty as soon as a top image comes back from the camera or gallery, before its
     * upload answers; the preview button checks it.
     */
    private String path_top = "";
    /**
     * Slot number 1 to 9 being edited. It stays 0 until a slot is tapped, and 0 matches none of
     * the per-slot branches.
     */
    private int add = 0;
    private String goodsId;// 商品编号
    /**
     * Sent as the type parameter: "1" for the top entry, "2" for a slot. It also selects which
     * caption becomes describe. The starting "0" matches neither, so describe keeps its previous
     * value.
     */
    private String type = "0";// 类型：1为顶部，2为条目
    private String describe = "";// 描述文本
    /**
     * Id of a server record, either just returned by a create request or looked up in map before
     * an update request.
     */
    private String infoId;// 图片id
    /**
     * isFristTextN stays true until slot N's caption is first submitted in create mode. Once
     * false, tapping that slot's image uses the update path (a_draw 2), because the slot's server
     * record already exists.
     */
    private Boolean isFristText1 = true;
    private Boolean isFristText2 = true;
    private Boolean isFristText3 = true;
    private Boolean isFristText4 = true;
    private Boolean isFristText5 = true;
    private Boolean isFristText6 = true;
    private Boolean isFristText7 = true;
    private Boolean isFristText8 = true;
    private Boolean isFristText9 = true;

    /**
     * isFristDrawN stays true until slot N's image is first submitted in create mode. Once false,
     * tapping that slot's caption uses the update mode 2 of the caption dialog.
     */
    private Boolean isFristDraw1 = true;
    private Boolean isFristDraw2 = true;
    private Boolean isFristDraw3 = true;
    private Boolean isFristDraw4 = true;
    private Boolean isFristDraw5 = true;
    private Boolean isFristDraw6 = true;
    private Boolean isFristDraw7 = true;
    private Boolean isFristDraw8 = true;
    private Boolean isFristDraw9 = true;
    /**
     * True when the current edit is a caption. sendDrawToWeb then sends no file, and the success
     * handlers leave the slot images alone.
     */
    private Boolean isText = true;
    /**
     * Maps a slot key ("top" or "1" to "9") to the server infoId of that slot's record.
     * sendOrderToWeb swaps two entries after a reorder succeeds, so each key keeps naming the
     * record shown at that position.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Same slot as add but written as a map key, or "top" for the top entry; both fields are set
     * together in every tap handler.
     */
    private String num = "";
    /**
     * Each successful create for slot N writes its infoId and sortNum N into mapOrderN and appends
     * that map to listOrder. A later create for the same slot appends the same map object again.
     */
    private List<HashMap<String, Object>> listOrder = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> mapOrder1 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder2 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder3 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder4 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder5 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder6 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder7 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder8 = new HashMap<String, Object>();
    private HashMap<String, Object> mapOrder9 = new HashMap<String, Object>();
    /**
     * isUpdataTextN turns true together with the isFristTextN flip. The caption tap checks it so
     * that a second edit of the same caption goes to the update mode.
     */
    private Boolean isUpdataText1 = false;
    private Boolean isUpdataText2 = false;
    private Boolean isUpdataText3 = false;
    private Boolean isUpdataText4 = false;
    private Boolean isUpdataText5 = false;
    private Boolean isUpdataText6 = false;
    private Boolean isUpdataText7 = false;
    private Boolean isUpdataText8 = false;
    private Boolean isUpdataText9 = false;
    /**
     * isUpdataDrawN turns true together with the isFristDrawN flip. The image tap checks it so
     * that a second image for the same slot goes to the update path.
     */
    private Boolean isUpdataDraw1 = false;
    private Boolean isUpdataDraw2 = false;
    private Boolean isUpdataDraw3 = false;
    private Boolean isUpdataDraw4 = false;
    private Boolean isUpdataDraw5 = false;
    private Boolean isUpdataDraw6 = false;
    private Boolean isUpdataDraw7 = false;
    private Boolean isUpdataDraw8 = false;
    private Boolean isUpdataDraw9 = false;
    /**
     * Two digits naming the swapped pair, lower slot first: both down3 and up4 set "34".
     * buildSortList and the reorder success handler split it into its two characters.
     */
    private String order;
    private RelativeLayout look_button;
    /**
     * 1 means the next image creates a record through sendDrawToWeb, and 2 means it replaces the
     * image of an existing record through sendTwoDrawToWeb. onClick chooses it before opening the
     * menu, and onActivityResult reads it when the image returns.
     */
    private int a_draw;
    /**
     * One progress dialog shared by all requests. initProgressDialog creates it lazily, and each
     * finished request dismisses it.
     */
    private Dialog loadbar;//进度条

    @Override
    protected void initVariables() {
        // Reads the saved login from the private "data" preferences; any missing value comes back
        // as null.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
        // The goods item every create and description request is tied to; it is null if the
        // starting intent carried no "goodsId" extra.
        goodsId = getIntent().getStringExtra("goodsId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.art_add_cangpin_activity);
        // Every slot caption, slot image and arrow registers this activity as its listener, so
        // their taps arrive in onClick's switch on view id.
        rl_add1 = (RelativeLayout) findViewById(R.id.rl_add1);
        rl_add2 = (RelativeLayout) findViewById(R.id.rl_add2);
        rl_add3 = (RelativeLayout) findViewById(R.id.rl_add3);
        rl_add4 = (RelativeLayout) findViewById(R.id.rl_add4);
        rl_add5 = (RelativeLayout) findViewById(R.id.rl_add5);
        rl_add6 = (RelativeLayout) findViewById(R.id.rl_add6);
        rl_add7 = (RelativeLayout) findViewById(R.id.rl_add7);
        rl_add8 = (RelativeLayout) findViewById(R.id.rl_add8);
        rl_add9 = (RelativeLayout) findViewById(R.id.rl_add9);
        tv_add1 = (TextView) findViewById(R.id.tv_add1);
        tv_add1.setOnClickListener(this);
        tv_add2 = (TextView) findViewById(R.id.tv_add2);
        tv_add2.setOnClickListener(this);
        tv_add3 = (TextView) findViewById(R.id.tv_add3);
        tv_add3.setOnClickListener(this);
        tv_add4 = (TextView) findViewById(R.id.tv_add4);
        tv_add4.setOnClickListener(this);
        tv_add5 = (TextView) findViewById(R.id.tv_add5);
        tv_add5.setOnClickListener(this);
        tv_add6 = (TextView) findViewById(R.id.tv_add6);
        tv_add6.setOnClickListener(this);
        tv_add7 = (TextView) findViewById(R.id.tv_add7);
        tv_add7.setOnClickListener(this);
        tv_add8 = (TextView) findViewById(R.id.tv_add8);
        tv_add8.setOnClickListener(this);
        tv_add9 = (TextView) findViewById(R.id.tv_add9);
        tv_add9.setOnClickListener(this);
        iv_add1 = (ImageView) findViewById(R.id.iv_add1);
        iv_add1.setOnClickListener(this);
        iv_add2 = (ImageView) findViewById(R.id.iv_add2);
        iv_add2.setOnClickListener(this);
        iv_add3 = (ImageView) findViewById(R.id.iv_add3);
        iv_add3.setOnClickListener(this);
        iv_add4 = (ImageView) findViewById(R.id.iv_add4);
        iv_add4.setOnClickListener(this);
        iv_add5 = (ImageView) findViewById(R.id.iv_add5);
        iv_add5.setOnClickListener(this);
        iv_add6 = (ImageView) findViewById(R.id.iv_add6);
        iv_add6.setOnClickListener(this);
        iv_add7 = (ImageView) findViewById(R.id.iv_add7);
        iv_add7.setOnClickListener(this);
        iv_add8 = (ImageView) findViewById(R.id.iv_add8);
        iv_add8.setOnClickListener(this);
        iv_add9 = (ImageView) findViewById(R.id.iv_add9);
        iv_add9.setOnClickListener(this);
        up2 = (ImageView) findViewById(R.id.up2);
        up2.setOnClickListener(this);
        up3 = (ImageView) findViewById(R.id.up3);
        up3.setOnClickListener(this);
        up4 = (ImageView) findViewById(R.id.up4);
        up4.setOnClickListener(this);
        up5 = (ImageView) findViewById(R.id.up5);
        up5.setOnClickListener(this);
        up6 = (ImageView) findViewById(R.id.up6);
        up6.setOnClickListener(this);
        up7 = (ImageView) findViewById(R.id.up7);
        up7.setOnClickListener(this);
        up8 = (ImageView) findViewById(R.id.up8);
        up8.setOnClickListener(this);
        up9 = (ImageView) findViewById(R.id.up9);
        up9.setOnClickListener(this);
        down1 = (ImageView) findViewById(R.id.down1);
        down1.setOnClickListener(this);
        down2 = (ImageView) findViewById(R.id.down2);
        down2.setOnClickListener(this);
        down3 = (ImageView) findViewById(R.id.down3);
        down3.setOnClickListener(this);
        down4 = (ImageView) findViewById(R.id.down4);
        down4.setOnClickListener(this);
        down5 = (ImageView) findViewById(R.id.down5);
        down5.setOnClickListener(this);
        down6= (ImageView) findViewById(R.id.down6);
        down6.setOnClickListener(this);
        down7 = (ImageView) findViewById(R.id.down7);
        down7.setOnClickListener(this);
        down8 = (ImageView) findViewById(R.id.down8);
        down8.setOnClickListener(this);

        // Back only closes the screen; requests still in flight keep their callbacks.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Top image tap: sets "top" as the map key and type "1", and clears isText so that the
        // returned picture is uploaded with a file.
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                num = "top";
                isTop = true;
                isText = false;
                type = "1";
                initDrawPopupWindow();
            }
        });
        // Top caption tap: opens the dialog with mode 0, because the isTop branch of the OK
        // handler never reads mode and always saves through saveGoodsDes.
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                num = "top";
                isText = true;
                isTop = true;
                type = "1";
                initTextPopupWindow(0);
            }
        });

        // Preview is allowed only once a top image has been chosen; PreviewActivity receives just
        // the goodsId.
        look_button= (RelativeLayout) findViewById(R.id.look_button);
        look_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(path_top.equals("")){
                    Toast.makeText(AddCpDrawActivity.this, "您还没有添加藏品展示图！", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("goodsId",goodsId);
                    intent.setClass(AddCpDrawActivity.this, PreviewActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Loads nothing, so every visit starts with empty slots, an empty map and every flag at its
     * initial value.
     */
    @Override
    protected void loadData() {
    }
// 输入添加提示文字
    public void initTextPopupWindow(final int mode) {
        // A new dialog is built on every call, and the title, button and input fields are rebound
        // to this newest dialog's views.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View contentView = getLayoutInflater().inflate(
                R.layout.add_cangpin_alertdialog, null);
        // The dialog sits at the top of the window, and the width below is set to the full screen
        // width in pixels, for example 1080 on a 1080-pixel-wide display.
        dialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dialog.setContentView(contentView);// 自定义布局应该在这里添加，要在dialog.show()的前面
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
        // The cast requires the layout params of R.id.with to be FrameLayout params, which depends
        // on its parent in the inflated layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        lp.width = width;
        ll.setLayoutParams(lp);
        title = (TextView) contentView.findViewById(R.id.title);
        tv_head_cancel = (TextView) contentView
                .findViewById(R.id.tv_head_cancel);
        tv_head_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        et_head_message = (EditText) contentView
                .findViewById(R.id.et_head_message);
        // The keyboard is requested in onShow because the input field must already be attached to
        // a shown window before showSoftInput can take effect.
        dialog.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_head_message, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Only the top caption is prefilled, with the cursor placed after the last character. A
        // slot caption starts with whatever text the layout gives the input.
        if (isTop) {
            et_head_message.setText(tv_top.getText());
            CharSequence text = et_head_message.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        delete_head_sign = (ImageView) contentView
                .findViewById(R.id.delete_head_sign);
        delete_head_sign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the input field only; the caption already shown on screen keeps its text
                // until OK is pressed.
                et_head_message.setText(null);
            }
        });
        tv_head_ok = (TextView) contentView.findViewById(R.id.tv_head_ok);
        tv_head_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming means a caption of only spaces counts as empty, for example "   "
                // becomes "" and triggers the toast while the dialog stays open.
                inputText = et_head_message.getText().toString().trim();
                if (inputText.length() == 0) {
                    Toast.makeText(AddCpDrawActivity.this, "您还未输入任何文字！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The top caption is always saved through saveGoodsDes, whatever mode was
                    // passed in.
                    if (isTop) {
                        tv_top.setText(inputText);
                        dialog.dismiss();
                        saveGoodsDes();
                    } else if (add == 1) {
                        tv_add1.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText1 = true;
                            isFristText1 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        // Slot 1 has no up arrow, so only its down arrow and the second row are
                        // shown.
                        down1.setVisibility(View.VISIBLE);
                        rl_add2.setVisibility(View.VISIBLE);
                    } else if (add == 2) {
                        tv_add2.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText2 = true;
                            isFristText2 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down2.setVisibility(View.VISIBLE);
                        up2.setVisibility(View.VISIBLE);
                        rl_add3.setVisibility(View.VISIBLE);
                    } else if (add == 3) {
                        tv_add3.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText3 = true;
                            isFristText3 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down3.setVisibility(View.VISIBLE);
                        up3.setVisibility(View.VISIBLE);
                        rl_add4.setVisibility(View.VISIBLE);
                    } else if (add == 4) {
                        tv_add4.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText4 = true;
                            isFristText4 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down4.setVisibility(View.VISIBLE);
                        up4.setVisibility(View.VISIBLE);
                        rl_add5.setVisibility(View.VISIBLE);
                    } else if (add == 5) {
                        tv_add5.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText5 = true;
                            isFristText5 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down5.setVisibility(View.VISIBLE);
                        up5.setVisibility(View.VISIBLE);
                        rl_add6.setVisibility(View.VISIBLE);
                    } else if (add == 6) {
                        tv_add6.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText6 = true;
                            isFristText6 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down6.setVisibility(View.VISIBLE);
                        up6.setVisibility(View.VISIBLE);
                        rl_add7.setVisibility(View.VISIBLE);
                    } else if (add == 7) {
                        tv_add7.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText7 = true;
                            isFristText7 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down7.setVisibility(View.VISIBLE);
                        up7.setVisibility(View.VISIBLE);
                        rl_add8.setVisibility(View.VISIBLE);
                    }else if (add == 8) {
                        tv_add8.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText8 = true;
                            isFristText8 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        down8.setVisibility(View.VISIBLE);
                        up8.setVisibility(View.VISIBLE);
                        rl_add9.setVisibility(View.VISIBLE);
                    }else if (add == 9) {
                        tv_add9.setText(inputText);
                        dialog.dismiss();
                        if(mode==1){
                            sendDrawToWeb();
                            isUpdataText9 = true;
                            isFristText9 = false;
                        } else if(mode==2){
                            sendTwoTextToWeb();
                        }
                        // Slot 9 is the last one, so only its up arrow appears and no further row
                        // is revealed.
                        up9.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }
    // 添加图片点击出现popupwindow
    public void initDrawPopupWindow() {
        final View popupWindowView = getLayoutInflater().inflate(
                R.layout.persondata_pop, null);
        photoMenuWindow = new PopupWindow(popupWindowView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown at the bottom of the screen, anchored to a freshly inflated art_post_activity
        // view.
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.art_post_activity, null), Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoMenuWindow.setBackgroundDrawable(dw);

        // Touches are consumed here, and a release above pop_layout's top edge closes the menu.
        // With pop_layout starting at y 600, for example, a release at y 420 dismisses it and one
        // at y 700 does not.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Dims the activity window to 80 percent while the menu is open; the dismiss listener
        // restores full opacity however the menu closes.
        backgroundAlpha(0.8f);
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        tv_take_photo = (TextView) popupWindowView.findViewById(R.id.tv_take_photo);
        tv_pick_photo = (TextView) popupWindowView.findViewById(R.id.tv_pick_photo);
        tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoMenuWindow.dismiss();
            }
        });
        tv_take_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera writes straight into a file named from the current date and 12-hour
                // time plus ".jpg", so two shots taken within the same second reuse one name and
                // the second overwrites the first.
                isCamera = true;
                Intent intentFromCapture = new Intent();
                File dir = new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/com.photo.choosephotos");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                DateFormat df=new DateFormat();
                name = df.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                file1 = new File(dir, name);
                photoUri = Uri.fromFile(file1);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoUri);
                // The request code tells onActivityResult to read the image from file1, since the
                // camera returns no path of its own.
                startActivityForResult(intentFromCapture,
                        CAMERA_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
        tv_pick_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery path also prepares a timestamped file1, but onActivityResult
                // replaces it with the picked image's real path before any upload.
                isCamera = false;
                File dir = new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/com.photo.choosephotos");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                DateFormat df=new DateFormat();
                name = df.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                file1 = new File(dir, name);
                // 激活系统图库，选择一张图片
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
    }
    /**
     * Handles both photo sources. A cancelled or failed result skips all handling, and super is
     * always called at the end. Each source decodes a downsampled bitmap, rotates it when needed,
     * and then sends it to the top entry or to slot add through the create or update request
     * chosen by a_draw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DateFormat df=new DateFormat();
        name = df.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // file1 is null only if the activity was recreated or never went through the
                // take-photo button, so there is nothing to read.
                if (file1 == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                picPath1 = file1.toString();
                file1 = new File(picPath1);
                // The bitmap is only for display. Uploads send file1 itself, at its original size
                // and orientation.
                Bitmap bitmap = compressImageFromFile(picPath1);
                int degree = getBitmapDegree(picPath1);
                // Rotation happens only when EXIF reports a turn and the decoded bitmap is wider
                // than tall. A 4000x3000 shot tagged 90 degrees decodes to about 500x375 and is
                // rotated by angle1, while a portrait-shaped bitmap with the same tag is left as
                // it is.
                if (degree != 0) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    if (height < width) {
                        angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
                        Matrix m = new Matrix();
                        m.setRotate(angle1);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                    }
                    // The local variable still holds the bitmap strongly, so get() returns that
                    // same bitmap here; MyRecycle only prints when given a live bitmap.
                    SoftReference<Bitmap> mReference = new SoftReference<>(bitmap);
                    MyRecycle(bitmap);
                    getBitmap = mReference.get();
                    System.gc();
                    // A top image records path_top and always creates a new top record. A slot
                    // image creates a record when a_draw is 1, flipping that slot's draw flags, or
                    // replaces the image of the stored record when a_draw is 2. It then reveals
                    // the slot's arrows and the next row, as the caption dialog does.
                    if (isTop) {
                        path_top = picPath1;
                        sendDrawToWeb();
                    } else if (add == 1) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw1 = true;
                            isFristDraw1 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        down1.setVisibility(View.VISIBLE);
                        rl_add2.setVisibility(View.VISIBLE);
                    } else if (add == 2) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw2 = true;
                            isFristDraw2 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up2.setVisibility(View.VISIBLE);
                        down2.setVisibility(View.VISIBLE);
                        rl_add3.setVisibility(View.VISIBLE);
                    } else if (add == 3) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw3 = true;
                            isFristDraw3 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up3.setVisibility(View.VISIBLE);
                        down3.setVisibility(View.VISIBLE);
                        rl_add4.setVisibility(View.VISIBLE);
                    } else if (add == 4) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw4 = true;
                            isFristDraw4 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up4.setVisibility(View.VISIBLE);
                        down4.setVisibility(View.VISIBLE);
                        rl_add5.setVisibility(View.VISIBLE);
                    } else if (add == 5) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw5 = true;
                            isFristDraw5 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up5.setVisibility(View.VISIBLE);
                        down5.setVisibility(View.VISIBLE);
                        rl_add6.setVisibility(View.VISIBLE);
                    } else if (add == 6) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw6 = true;
                            isFristDraw6 = false;
                            // For slot 6 the arrows are shown only on the create path, while the
                            // next row is shown in both cases.
                            up6.setVisibility(View.VISIBLE);
                            down6.setVisibility(View.VISIBLE);
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        rl_add7.setVisibility(View.VISIBLE);
                    } else if (add == 7) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw7 = true;
                            isFristDraw7 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up7.setVisibility(View.VISIBLE);
                        down7.setVisibility(View.VISIBLE);
                        rl_add8.setVisibility(View.VISIBLE);
                    }else if (add == 8) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw8 = true;
                            isFristDraw8 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up8.setVisibility(View.VISIBLE);
                        down8.setVisibility(View.VISIBLE);
                        rl_add9.setVisibility(View.VISIBLE);
                    }else if (add == 9) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw9 = true;
                            isFristDraw9 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up9.setVisibility(View.VISIBLE);
                    }
                } else if (degree == 0) {
                    SoftReference<Bitmap> mReference = new SoftReference<>(bitmap);
                    MyRecycle(bitmap);
                    getBitmap = mReference.get();
                    System.gc();
                    if (isTop) {
                        path_top = picPath1;
                        sendDrawToWeb();
                    } else if (add == 1) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw1 = true;
                            isFristDraw1 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        down1.setVisibility(View.VISIBLE);
                        rl_add2.setVisibility(View.VISIBLE);
                    } else if (add == 2) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw2 = true;
                            isFristDraw2 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up2.setVisibility(View.VISIBLE);
                        down2.setVisibility(View.VISIBLE);
                        rl_add3.setVisibility(View.VISIBLE);
                    } else if (add == 3) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw3 = true;
                            isFristDraw3 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up3.setVisibility(View.VISIBLE);
                        down3.setVisibility(View.VISIBLE);
                        rl_add4.setVisibility(View.VISIBLE);
                    } else if (add == 4) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw4 = true;
                            isFristDraw4 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up4.setVisibility(View.VISIBLE);
                        down4.setVisibility(View.VISIBLE);
                        rl_add5.setVisibility(View.VISIBLE);
                    } else if (add == 5) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw5 = true;
                            isFristDraw5 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up5.setVisibility(View.VISIBLE);
                        down5.setVisibility(View.VISIBLE);
                        rl_add6.setVisibility(View.VISIBLE);
                    } else if (add == 6) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw6 = true;
                            isFristDraw6 = false;
                            up6.setVisibility(View.VISIBLE);
                            down6.setVisibility(View.VISIBLE);
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        rl_add7.setVisibility(View.VISIBLE);
                    } else if (add == 7) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw7 = true;
                            isFristDraw7 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up7.setVisibility(View.VISIBLE);
                        down7.setVisibility(View.VISIBLE);
                        rl_add8.setVisibility(View.VISIBLE);
                    }else if (add == 8) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw8 = true;
                            isFristDraw8 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up8.setVisibility(View.VISIBLE);
                        down8.setVisibility(View.VISIBLE);
                        rl_add9.setVisibility(View.VISIBLE);
                    }else if (add == 9) {
                        if(a_draw==1){
                            sendDrawToWeb();
                            isUpdataDraw9 = true;
                            isFristDraw9 = false;
                        } else if(a_draw==2){
                            sendTwoDrawToWeb();
                        }
                        up9.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Gallery result: the chosen content URI is resolved to a file path through the media
            // store's DATA column, because the upload and the EXIF read both need a real file.
            if (requestCode == IMAGE_REQUEST_CODE) {
                if (data == null) {
                    Toast.makeText(this, "选择的图片出错！", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] projection = {MediaStore.Images.Media.DATA};
                // If the query returns no cursor, nothing further happens and no message is shown.
                Cursor cursor = managedQuery(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is read; a picker URI names one image.
                    cursor.moveToFirst();
                    // A provider that gives no file path for the image returns null here, and the
                    // pick is rejected with a toast.
                    if (cursor.getString(columnIndex) == null) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    picPath1 = cursor.getString(columnIndex);
                    file1 = new File(picPath1);
                    // From here the gallery image goes through the same decode, rotation and
                    // dispatch as a camera image.
                    Bitmap bitmap = compressImageFromFile(picPath1);
                    int degree = getBitmapDegree(picPath1);
                    if (degree != 0) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        if (height < width) {
                            angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
                            Matrix m = new Matrix();
                            m.setRotate(angle1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                        }
                        SoftReference<Bitmap> mReference = new SoftReference<>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        if (isTop) {
                            path_top = picPath1;
                            sendDrawToWeb();
                        } else if (add == 1) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw1 = true;
                                isFristDraw1 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            down1.setVisibility(View.VISIBLE);
                            rl_add2.setVisibility(View.VISIBLE);
                        } else if (add == 2) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw2 = true;
                                isFristDraw2 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up2.setVisibility(View.VISIBLE);
                            down2.setVisibility(View.VISIBLE);
                            rl_add3.setVisibility(View.VISIBLE);
                        } else if (add == 3) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw3 = true;
                                isFristDraw3 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up3.setVisibility(View.VISIBLE);
                            down3.setVisibility(View.VISIBLE);
                            rl_add4.setVisibility(View.VISIBLE);
                        } else if (add == 4) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw4 = true;
                                isFristDraw4 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up4.setVisibility(View.VISIBLE);
                            down4.setVisibility(View.VISIBLE);
                            rl_add5.setVisibility(View.VISIBLE);
                        } else if (add == 5) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw5 = true;
                                isFristDraw5 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up5.setVisibility(View.VISIBLE);
                            down5.setVisibility(View.VISIBLE);
                            rl_add6.setVisibility(View.VISIBLE);
                        } else if (add == 6) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw6 = true;
                                isFristDraw6 = false;
                                up6.setVisibility(View.VISIBLE);
                                down6.setVisibility(View.VISIBLE);
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            rl_add7.setVisibility(View.VISIBLE);
                        } else if (add == 7) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw7 = true;
                                isFristDraw7 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up7.setVisibility(View.VISIBLE);
                            down7.setVisibility(View.VISIBLE);
                            rl_add8.setVisibility(View.VISIBLE);
                        }else if (add == 8) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw8 = true;
                                isFristDraw8 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up8.setVisibility(View.VISIBLE);
                            down8.setVisibility(View.VISIBLE);
                            rl_add9.setVisibility(View.VISIBLE);
                        }else if (add == 9) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw9 = true;
                                isFristDraw9 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up9.setVisibility(View.VISIBLE);
                        }
                    } else if (degree == 0) {
                        SoftReference<Bitmap> mReference = new SoftReference<>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        if (isTop) {
                            path_top = picPath1;
                            sendDrawToWeb();
                        } else if (add == 1) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw1 = true;
                                isFristDraw1 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            down1.setVisibility(View.VISIBLE);
                            rl_add2.setVisibility(View.VISIBLE);
                        } else if (add == 2) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw2 = true;
                                isFristDraw2 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up2.setVisibility(View.VISIBLE);
                            down2.setVisibility(View.VISIBLE);
                            rl_add3.setVisibility(View.VISIBLE);
                        } else if (add == 3) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw3 = true;
                                isFristDraw3 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up3.setVisibility(View.VISIBLE);
                            down3.setVisibility(View.VISIBLE);
                            rl_add4.setVisibility(View.VISIBLE);
                        } else if (add == 4) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw4 = true;
                                isFristDraw4 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up4.setVisibility(View.VISIBLE);
                            down4.setVisibility(View.VISIBLE);
                            rl_add5.setVisibility(View.VISIBLE);
                        } else if (add == 5) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw5 = true;
                                isFristDraw5 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up5.setVisibility(View.VISIBLE);
                            down5.setVisibility(View.VISIBLE);
                            rl_add6.setVisibility(View.VISIBLE);
                        } else if (add == 6) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw6 = true;
                                isFristDraw6 = false;
                                up6.setVisibility(View.VISIBLE);
                                down6.setVisibility(View.VISIBLE);
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            rl_add7.setVisibility(View.VISIBLE);
                        } else if (add == 7) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw7 = true;
                                isFristDraw7 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up7.setVisibility(View.VISIBLE);
                            down7.setVisibility(View.VISIBLE);
                            rl_add8.setVisibility(View.VISIBLE);
                        }else if (add == 8) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw8 = true;
                                isFristDraw8 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up8.setVisibility(View.VISIBLE);
                            down8.setVisibility(View.VISIBLE);
                            rl_add9.setVisibility(View.VISIBLE);
                        }else if (add == 9) {
                            if(a_draw==1){
                                sendDrawToWeb();
                                isUpdataDraw9 = true;
                                isFristDraw9 = false;
                            } else if(a_draw==2){
                                sendTwoDrawToWeb();
                            }
                            up9.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Called after every branch, including the early returns being skipped only for the error
        // toasts above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Builds decode options with the given subsampling factor and purgeable pixels, requesting a
     * garbage collection first.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Two-pass decode. The first pass reads only the size, the second decodes at a reduced scale
     * so that the longer side ends near 500 pixels. For 4000x3000, be = (int)(4000 / 500) = 8,
     * giving about 500x375. For 1200x1600, be = (int)(1600 / 500) = 3, and the decoder may round
     * this down to a power of two.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        // The same options object is reused for the real decode, so the bounds-only flag must be
        // cleared first or the second call would return no bitmap either.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 500f;// 高度可以设置固定值
        float ww = 500f;// 宽度可以设置固定值

        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the factor at least 1. If the bounds could not be read, both sizes are
        // non-positive, no branch above applies, and be stays 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // ARGB_8888 takes four bytes per pixel, so a 500x375 result needs about 750,000 bytes.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }
    /**
     * Maps the EXIF orientation tag to a clockwise angle. Only the three plain rotations give a
     * value; mirrored orientations, a missing tag or an unreadable file all give 0.
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
    /**
     * Replaces any existing file at fileName with the bitmap compressed as JPEG at quality 98.
     * Failures are thrown to the caller.
     */
    public void saveFile(Bitmap bm, String fileName) throws Exception {
        File dirFile = new File(fileName);
        if (dirFile.exists()) {
            dirFile.delete();
        }

        File myCaptureFile = new File(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
        bos.flush();
        bos.close();
    }
    /**
     * Prints a marker line when the bitmap is non-null and not recycled, and otherwise does
     * nothing; the bitmap remains usable afterwards.
     */
    public static void MyRecycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            System.out.println("8989898798938493749*******************************");
        }
    }
    /**
     * Saves the top caption as the goods description. On noLogin the progress dialog stays up
     * through re-login and the repeated call.
     */
    public void saveGoodsDes() {
        String describeText = tv_top.getText().toString().trim();
        initProgressDialog();
        OkHttpUtils.post().url(URLTOServer.saveGoodsDes).addParams("goodsId", goodsId).addParams("describe", describeText).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                if (response != null) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                        // reLogin_saveGoodsDes repeats this whole method, reading tv_top again, so
                        // a caption changed meanwhile is the one that gets sent.
                        if (state.equals("noLogin")) {
                            reLogin_saveGoodsDes();
                        } else if (state.equals("illegal")) {
                            Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else if (state.equals("success")) {
                            Toast.makeText(AddCpDrawActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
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
     * Creates a new record for the entry named by type and num, with a caption and, when an image
     * is being added, the file. On success the returned infoId is stored in map under num, and for
     * an image the decoded bitmap is shown.
     */
    public void sendDrawToWeb() {
        if (type == "1") {
            // type "1" takes the top caption, and type "2" takes the caption of slot add, which is
            // empty if only an image has been given so far.
            describe = tv_top.getText().toString().trim();
        } else if (type == "2") {
            if (add == 1) {
                describe = tv_add1.getText().toString().trim();
            } else if (add == 2) {
                describe = tv_add2.getText().toString().trim();
            } else if (add == 3) {
                describe = tv_add3.getText().toString().trim();
            } else if (add == 4) {
                describe = tv_add4.getText().toString().trim();
            } else if (add == 5) {
                describe = tv_add5.getText().toString().trim();
            } else if (add == 6) {
                describe = tv_add6.getText().toString().trim();
            } else if (add == 7) {
                describe = tv_add7.getText().toString().trim();
            } else if (add == 8) {
                describe = tv_add8.getText().toString().trim();
            } else if (add == 9) {
                describe = tv_add9.getText().toString().trim();
            }
        }
        initProgressDialog();
        // Caption submissions and calls made before any file was chosen send no goodsImg part.
        // Every other call sends file1 as a multipart upload.
        if (file1 == null || isText) {
            OkHttpUtils.post().url(URLTOServer.sendCangPinDrawInfo).addParams("goodsId", goodsId).addParams("describe", describe).addParams("type", type).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    loadbar.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "response: " + response);
                    JSONObject obj = null;
                    try {
                        if (response != null) {
                            obj = new JSONObject(response);
                            String state = obj.getString("state");
                            // A noLogin answer re-logs in and calls sendDrawToWeb again, which
                            // reads num, add, type, isText and file1 at that later moment.
                            if (state.equals("noLogin")) {
                                reLogin_sendDrawToWeb();
                            } else if (state.equals("illegal")) {
                                Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            } else if (state.equals("noReqScale")) {
                                Toast.makeText(AddCpDrawActivity.this, "主图片尺寸比例不合法！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            } else if (state.equals("isMaxCount")) {
                                Toast.makeText(AddCpDrawActivity.this, "商品图片已超过规定数量！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            } else if (state.equals("success")) {
                                Toast.makeText(AddCpDrawActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                                // The record id is stored under the key current when the answer
                                // arrives. For num "4" returning id X, map gets "4" = X, and
                                // mapOrder4 gets infoId X and sortNum 4 and is appended to
                                // listOrder.
                                JSONObject obj_user = obj.getJSONObject("data");
                                infoId = obj_user.getString("infoId");
                                if (num.equals("top")) {
                                    map.put("top", infoId);
                                } else if (num.equals("1")) {
                                    map.put("1", infoId);
                                    mapOrder1.put("infoId", map.get("1"));
                                    mapOrder1.put("sortNum", 1);
                                    listOrder.add(mapOrder1);
                                } else if (num.equals("2")) {
                                    map.put("2", infoId);
                                    mapOrder2.put("infoId", map.get("2"));
                                    mapOrder2.put("sortNum", 2);
                                    listOrder.add(mapOrder2);
                                } else if (num.equals("3")) {
                                    map.put("3", infoId);
                                    mapOrder3.put("infoId", map.get("3"));
                                    mapOrder3.put("sortNum", 3);
                                    listOrder.add(mapOrder3);
                                } else if (num.equals("4")) {
                                    map.put("4", infoId);
                                    mapOrder4.put("infoId", map.get("4"));
                                    mapOrder4.put("sortNum", 4);
                                    listOrder.add(mapOrder4);
                                } else if (num.equals("5")) {
                                    map.put("5", infoId);
                                    mapOrder5.put("infoId", map.get("5"));
                                    mapOrder5.put("sortNum", 5);
                                    listOrder.add(mapOrder5);
                                } else if (num.equals("6")) {
                                    map.put("6", infoId);
                                    mapOrder6.put("infoId", map.get("6"));
                                    mapOrder6.put("sortNum", 6);
                                    listOrder.add(mapOrder6);
                                } else if (num.equals("7")) {
                                    map.put("7", infoId);
                                    mapOrder7.put("infoId", map.get("7"));
                                    mapOrder7.put("sortNum", 7);
                                    listOrder.add(mapOrder7);
                                }else if (num.equals("8")) {
                                    map.put("8", infoId);
                                    mapOrder8.put("infoId", map.get("8"));
                                    mapOrder8.put("sortNum", 8);
                                    listOrder.add(mapOrder8);
                                }else if (num.equals("9")) {
                                    map.put("9", infoId);
                                    mapOrder9.put("infoId", map.get("9"));
                                    mapOrder9.put("sortNum", 9);
                                    listOrder.add(mapOrder9);
                                }
                                // A text-only create changes no image view; the caption was
                                // already shown when OK was pressed.
                                loadbar.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same request as the text-only branch plus the goodsImg file part, sent under file1's
            // own name.
            OkHttpUtils.post().url(URLTOServer.sendCangPinDrawInfo).addParams("goodsId", goodsId).addFile("goodsImg", file1.getName(), file1).addParams("describe", describe).addParams("type", type).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    loadbar.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "response: " + response);
                    if (response != null) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("noLogin")) {
                                reLogin_sendDrawToWeb();
                            } else if (state.equals("illegal")) {
                                Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            } else if (state.equals("noReqScale")) {
                                Toast.makeText(AddCpDrawActivity.this, "主图片尺寸比例不合法！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            }else if (state.equals("isMaxCount")) {
                                Toast.makeText(AddCpDrawActivity.this, "商品图片已超过规定数量！", Toast.LENGTH_SHORT).show();
                                loadbar.dismiss();
                            }else if (state.equals("success")) {
                                Toast.makeText(AddCpDrawActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                                JSONObject obj_user = obj.getJSONObject("data");
                                infoId = obj_user.getString("infoId");
                                if (num.equals("top")) {
                                    map.put("top", infoId);
                                } else if (num.equals("1")) {
                                    map.put("1", infoId);
                                    mapOrder1.put("infoId", map.get("1"));
                                    mapOrder1.put("sortNum", 1);
                                    listOrder.add(mapOrder1);
                                } else if (num.equals("2")) {
                                    map.put("2", infoId);
                                    mapOrder2.put("infoId", map.get("2"));
                                    mapOrder2.put("sortNum", 2);
                                    listOrder.add(mapOrder2);
                                } else if (num.equals("3")) {
                                    map.put("3", infoId);
                                    mapOrder3.put("infoId", map.get("3"));
                                    mapOrder3.put("sortNum", 3);
                                    listOrder.add(mapOrder3);
                                } else if (num.equals("4")) {
                                    map.put("4", infoId);
                                    mapOrder4.put("infoId", map.get("4"));
                                    mapOrder4.put("sortNum", 4);
                                    listOrder.add(mapOrder4);
                                } else if (num.equals("5")) {
                                    map.put("5", infoId);
                                    mapOrder5.put("infoId", map.get("5"));
                                    mapOrder5.put("sortNum", 5);
                                    listOrder.add(mapOrder5);
                                } else if (num.equals("6")) {
                                    map.put("6", infoId);
                                    mapOrder6.put("infoId", map.get("6"));
                                    mapOrder6.put("sortNum", 6);
                                    listOrder.add(mapOrder6);
                                } else if (num.equals("7")) {
                                    map.put("7", infoId);
                                    mapOrder7.put("infoId", map.get("7"));
                                    mapOrder7.put("sortNum", 7);
                                    listOrder.add(mapOrder7);
                                }else if (num.equals("8")) {
                                    map.put("8", infoId);
                                    mapOrder8.put("infoId", map.get("8"));
                                    mapOrder8.put("sortNum", 8);
                                    listOrder.add(mapOrder8);
                                }else if (num.equals("9")) {
                                    map.put("9", infoId);
                                    mapOrder9.put("infoId", map.get("9"));
                                    mapOrder9.put("sortNum", 9);
                                    listOrder.add(mapOrder9);
                                }
                                loadbar.dismiss();
                                // The bitmap goes to the view matching isTop and add as they stand
                                // when the answer arrives. Because isText is false on this path,
                                // the slot image is filled.
                                if (isTop) {
                                    iv_top.setImageBitmap(getBitmap);
                                } else {
                                    if (!isText) {
                                        if (add == 1) {
                                            iv_add1.setImageBitmap(getBitmap);
                                        } else if (add == 2) {
                                            iv_add2.setImageBitmap(getBitmap);
                                        } else if (add == 3) {
                                            iv_add3.setImageBitmap(getBitmap);
                                        } else if (add == 4) {
                                            iv_add4.setImageBitmap(getBitmap);
                                        } else if (add == 5) {
                                            iv_add5.setImageBitmap(getBitmap);
                                        } else if (add == 6) {
                                            iv_add6.setImageBitmap(getBitmap);
                                        } else if (add == 7) {
                                            iv_add7.setImageBitmap(getBitmap);
                                        }else if (add == 8) {
                                            iv_add8.setImageBitmap(getBitmap);
                                        }else if (add == 9) {
                                            iv_add9.setImageBitmap(getBitmap);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

   /*二次提交时更换文字时使用*/
    public void sendTwoTextToWeb(){
        if (type == "1") {
            describe = tv_top.getText().toString().trim();
        } else if (type == "2") {
            if (add == 1) {
                describe = tv_add1.getText().toString().trim();
            } else if (add == 2) {
                describe = tv_add2.getText().toString().trim();
            } else if (add == 3) {
                describe = tv_add3.getText().toString().trim();
            } else if (add == 4) {
                describe = tv_add4.getText().toString().trim();
            } else if (add == 5) {
                describe = tv_add5.getText().toString().trim();
            } else if (add == 6) {
                describe = tv_add6.getText().toString().trim();
            } else if (add == 7) {
                describe = tv_add7.getText().toString().trim();
            }else if (add == 8) {
                describe = tv_add8.getText().toString().trim();
            }else if (add == 9) {
                describe = tv_add9.getText().toString().trim();
            }
        }
        // The id lookup uses num while the caption uses add; the tap handlers always set both to
        // the same slot.
        if (num.equals("top")) {
            infoId = map.get("top");
        } else if (num.equals("1")) {
            infoId = map.get("1");
        } else if (num.equals("2")) {
            infoId = map.get("2");
        } else if (num.equals("3")) {
            infoId = map.get("3");
        } else if (num.equals("4")) {
            infoId = map.get("4");
        } else if (num.equals("5")) {
            infoId = map.get("5");
        } else if (num.equals("6")) {
            infoId = map.get("6");
        } else if (num.equals("7")) {
            infoId = map.get("7");
        }else if (num.equals("8")) {
            infoId = map.get("8");
        }else if (num.equals("9")) {
            infoId = map.get("9");
        }
        initProgressDialog();
        // Only infoId and describe are sent; goodsId and type are not needed to update an existing
        // record.
        OkHttpUtils.post().url(URLTOServer.updateText).addParams("infoId", infoId).addParams("describe", describe).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                if (response != null) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                        if (state.equals("noLogin")) {
                            // On noLogin the method runs again after re-login and looks up num and
                            // the caption afresh.
                            reLogin_sendTwoTextToWeb();
                        } else if (state.equals("illegal")) {
                            Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else if (state.equals("success")) {
                            Toast.makeText(AddCpDrawActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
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
     * Replaces the image of an existing record with file1, using the id stored in map under num.
     * On success the decoded bitmap is shown in the matching view.
     */
    public void sendTwoDrawToWeb() {
        if (num.equals("top")) {
            infoId = map.get("top");
        } else if (num.equals("1")) {
            infoId = map.get("1");
        } else if (num.equals("2")) {
            infoId = map.get("2");
        } else if (num.equals("3")) {
            infoId = map.get("3");
        } else if (num.equals("4")) {
            infoId = map.get("4");
        } else if (num.equals("5")) {
            infoId = map.get("5");
        } else if (num.equals("6")) {
            infoId = map.get("6");
        } else if (num.equals("7")) {
            infoId = map.get("7");
        }else if (num.equals("8")) {
            infoId = map.get("8");
        }else if (num.equals("9")) {
            infoId = map.get("9");
        }
        initProgressDialog();
        // file1 must be set. Both callers run from onActivityResult after file1 has been assigned.
        OkHttpUtils.post().url(URLTOServer.updateDraw).addParams("infoId", infoId).addFile("goodsImg", file1.getName(), file1).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                if (response != null) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                        if (state.equals("noLogin")) {
                            reLogin_sendTwoDrawToWeb();
                        } else if (state.equals("illegal")) {
                            Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else if (state.equals("success")) {
                            Toast.makeText(AddCpDrawActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            // Which view gets the bitmap depends on isTop, isText and add as they
                            // are when the answer arrives.
                            if (isTop) {
                                iv_top.setImageBitmap(getBitmap);
                            } else {
                                if (!isText) {
                                    if (add == 1) {
                                        iv_add1.setImageBitmap(getBitmap);
                                    } else if (add == 2) {
                                        iv_add2.setImageBitmap(getBitmap);
                                    } else if (add == 3) {
                                        iv_add3.setImageBitmap(getBitmap);
                                    } else if (add == 4) {
                                        iv_add4.setImageBitmap(getBitmap);
                                    } else if (add == 5) {
                                        iv_add5.setImageBitmap(getBitmap);
                                    } else if (add == 6) {
                                        iv_add6.setImageBitmap(getBitmap);
                                    } else if (add == 7) {
                                        iv_add7.setImageBitmap(getBitmap);
                                    }else if (add == 8) {
                                        iv_add8.setImageBitmap(getBitmap);
                                    }else if (add == 9) {
                                        iv_add9.setImageBitmap(getBitmap);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /*上移下移时提交新的排序*/
    public void sendOrderToWeb() {
       // Built before the request from the current map, with the two slots of order already
       // exchanged.
       String sortList = buildSortList();
        initProgressDialog();
        OkHttpUtils.post().url(URLTOServer.sendOrder).addParams("sortList", sortList).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                if (response != null) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String state = obj.getString("state");
                         // Only the exact states checked below are handled. Any other state or a
                         // parse error leaves the progress dialog open.
                         if (state.equals("Illegal")) {
                            Toast.makeText(AddCpDrawActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else if (state.equals("success")) {
                            Toast.makeText(AddCpDrawActivity.this, "更换排序成功！", Toast.LENGTH_SHORT).show();
                            // Swaps the two map entries in the same way as the list just sent.
                            // With order "23" and map "2" = A, "3" = B, the map becomes "2" = B,
                            // "3" = A, so later update requests for slot 2 address record B.
                            String first = order.substring(0, 1);
                            String second = order.substring(1, 2);
                            String firstId = map.get(first);
                            map.put(first, map.get(second));
                            map.put(second, firstId);
                            // Swaps the two captions and copies each image from its view's drawing
                            // cache. The copy is taken before the cache is disabled, because
                            // disabling it frees the cached bitmap.
                            if(order.equals("12")){
                                String text1=tv_add1.getText().toString();
                                String text2=tv_add2.getText().toString();
                                tv_add2.setText(text1);
                                tv_add1.setText(text2);

                                iv_add1.setDrawingCacheEnabled(true);
                                iv_add2.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add1.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add2.getDrawingCache());
                                iv_add1.setDrawingCacheEnabled(false);
                                iv_add2.setDrawingCacheEnabled(false);
                                iv_add2.setImageBitmap(bitmap1);
                                iv_add1.setImageBitmap(bitmap2);
                            } else if(order.equals("23")){
                                String text1=tv_add3.getText().toString();
                                String text2=tv_add2.getText().toString();
                                tv_add2.setText(text1);
                                tv_add3.setText(text2);

                                iv_add3.setDrawingCacheEnabled(true);
                                iv_add2.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add3.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add2.getDrawingCache());
                                iv_add3.setDrawingCacheEnabled(false);
                                iv_add2.setDrawingCacheEnabled(false);
                                iv_add2.setImageBitmap(bitmap1);
                                iv_add3.setImageBitmap(bitmap2);
                            }else if(order.equals("34")){
                                String text1=tv_add3.getText().toString();
                                String text2=tv_add4.getText().toString();
                                tv_add3.setText(text2);
                                tv_add4.setText(text1);

                                iv_add3.setDrawingCacheEnabled(true);
                                iv_add4.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add3.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add4.getDrawingCache());
                                iv_add3.setDrawingCacheEnabled(false);
                                iv_add4.setDrawingCacheEnabled(false);
                                iv_add3.setImageBitmap(bitmap2);
                                iv_add4.setImageBitmap(bitmap1);
                            }else if(order.equals("45")){
                                String text1=tv_add4.getText().toString();
                                String text2=tv_add5.getText().toString();
                                tv_add4.setText(text2);
                                tv_add5.setText(text1);

                                iv_add4.setDrawingCacheEnabled(true);
                                iv_add5.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add4.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add5.getDrawingCache());
                                iv_add4.setDrawingCacheEnabled(false);
                                iv_add5.setDrawingCacheEnabled(false);
                                iv_add4.setImageBitmap(bitmap2);
                                iv_add5.setImageBitmap(bitmap1);
                            }else if(order.equals("56")){
                                String text1=tv_add5.getText().toString();
                                String text2=tv_add6.getText().toString();
                                tv_add5.setText(text2);
                                tv_add6.setText(text1);

                                iv_add5.setDrawingCacheEnabled(true);
                                iv_add6.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add5.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add6.getDrawingCache());
                                iv_add5.setDrawingCacheEnabled(false);
                                iv_add6.setDrawingCacheEnabled(false);
                                iv_add5.setImageBitmap(bitmap2);
                                iv_add6.setImageBitmap(bitmap1);
                            }else if(order.equals("67")){
                                String text1=tv_add6.getText().toString();
                                String text2=tv_add7.getText().toString();
                                tv_add6.setText(text2);
                                tv_add7.setText(text1);

                                iv_add6.setDrawingCacheEnabled(true);
                                iv_add7.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add6.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add7.getDrawingCache());
                                iv_add6.setDrawingCacheEnabled(false);
                                iv_add7.setDrawingCacheEnabled(false);
                                iv_add6.setImageBitmap(bitmap2);
                                iv_add7.setImageBitmap(bitmap1);
                            }else if(order.equals("78")){
                                String text1=tv_add7.getText().toString();
                                String text2=tv_add8.getText().toString();
                                tv_add7.setText(text2);
                                tv_add8.setText(text1);

                                iv_add7.setDrawingCacheEnabled(true);
                                iv_add8.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add7.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add8.getDrawingCache());
                                iv_add7.setDrawingCacheEnabled(false);
                                iv_add8.setDrawingCacheEnabled(false);
                                iv_add7.setImageBitmap(bitmap2);
                                iv_add8.setImageBitmap(bitmap1);
                            }else if(order.equals("89")){
                                String text1=tv_add8.getText().toString();
                                String text2=tv_add9.getText().toString();
                                tv_add8.setText(text2);
                                tv_add9.setText(text1);

                                iv_add8.setDrawingCacheEnabled(true);
                                iv_add9.setDrawingCacheEnabled(true);
                                Bitmap bitmap1 = Bitmap.createBitmap(iv_add8.getDrawingCache());
                                Bitmap bitmap2 = Bitmap.createBitmap(iv_add9.getDrawingCache());
                                iv_add8.setDrawingCacheEnabled(false);
                                iv_add9.setDrawingCacheEnabled(false);
                                iv_add8.setImageBitmap(bitmap2);
                                iv_add9.setImageBitmap(bitmap1);
                            }
                            // Closed only after the views are swapped, so the swap happens while
                            // the progress dialog blocks input.
                            loadbar.dismiss();
                        } else if (state.equals("fail")) {
                            Toast.makeText(AddCpDrawActivity.this, "更换排序失败！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else if (state.equals("error")) {
                            Toast.makeText(AddCpDrawActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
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
     * Lists every slot from 1 to 9 that has an id in map, with the two slots of order exchanged.
     * With order "23", map "1" = A, "2" = B, "3" = C, the list is A sortNum 1, C sortNum 2, B
     * sortNum 3. Slots without an id are skipped, so their numbers leave gaps.
     */
    private String buildSortList() {
        String first = order.substring(0, 1);
        String second = order.substring(1, 2);
        List<HashMap<String, Object>> sortList = new ArrayList<HashMap<String, Object>>();
        for (int i = 1; i <= 9; i++) {
            String key = String.valueOf(i);
            String id = key.equals(first) ? map.get(second) : key.equals(second) ? map.get(first) : map.get(key);
            if (id != null) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("infoId", id);
                item.put("sortNum", i);
                sortList.add(item);
            }
        }
        // Sent in the collection's toString form: square brackets around entries written as braces
        // of key=value pairs, for example [{infoId=A, sortNum=1}]. The order of keys inside each
        // entry follows HashMap's internal order.
        return sortList.toString();
    }

    /**
     * Every slot tap first sets num, add, type, isText and isTop for slot N, because the dialogs,
     * onActivityResult and the upload callbacks all read these fields later. Arrow taps only set
     * order and send the reorder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Slot 1 image tap, for example: with no caption sent yet and no earlier image, a_draw
            // becomes 1 and the image will create the record; in any other case it becomes 2 and
            // replaces the image of the existing record.
            case R.id.iv_add1:
                num = "1";
                isText = false;
                type = "2";
                add = 1;
                isTop = false;
                // A slot's record is created by whichever of caption or image comes first, so an
                // existing caption also sends the image to the update path.
                if(!isFristText1){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw1){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            // Slot 1 caption tap: mode 2 updates when an image was already created for the slot or
            // the caption was sent before, and mode 1 creates the record otherwise.
            case R.id.tv_add1:
                num = "1";
                isText = true;
                type = "2";
                add = 1;
                isTop = false;
                if(!isFristDraw1){
                    initTextPopupWindow(2);
                }else if(isUpdataText1){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            // down1 and up2 both send "12"; the pair is named the same way whichever arrow is
            // pressed.
            case R.id.down1:
                order="12";
               sendOrderToWeb();
                break;
            case R.id.iv_add2:
                num = "2";
                isText = false;
                type = "2";
                add = 2;
                isTop = false;
                if(!isFristText2){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw2){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add2:
                num = "2";
                isText = true;
                type = "2";
                add = 2;
                isTop = false;
                if(!isFristDraw2){
                    initTextPopupWindow(2);
                }else if(isUpdataText2){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down2:
                order="23";
                sendOrderToWeb();
                break;
            case R.id.up2:
                order="12";
                sendOrderToWeb();
                break;
            case R.id.iv_add3:
                num = "3";
                isText = false;
                type = "2";
                add = 3;
                isTop = false;
                if(!isFristText3){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw3){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add3:
                num = "3";
                isText = true;
                type = "2";
                add = 3;
                isTop = false;
                if(!isFristDraw3){
                    initTextPopupWindow(2);
                }else if(isUpdataText3){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down3:
                order="34";
                sendOrderToWeb();
                break;
            case R.id.up3:
                order="23";
                sendOrderToWeb();
                break;
            case R.id.iv_add4:
                num = "4";
                isText = false;
                type = "2";
                add = 4;
                isTop = false;
                if(!isFristText4){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw4){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add4:
                num = "4";
                isText = true;
                type = "2";
                add = 4;
                isTop = false;
                if(!isFristDraw4){
                    initTextPopupWindow(2);
                }else if(isUpdataText4){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down4:
                order="45";
                sendOrderToWeb();
                break;
            case R.id.up4:
                order="34";
                sendOrderToWeb();
                break;
            case R.id.iv_add5:
                num = "5";
                isText = false;
                type = "2";
                add = 5;
                isTop = false;
                if(!isFristText5){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw5){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add5:
                num = "5";
                isText = true;
                type = "2";
                add = 5;
                isTop = false;
                if(!isFristDraw5){
                    initTextPopupWindow(2);
                }else if(isUpdataText5){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down5:
                order="56";
                sendOrderToWeb();
                break;
            case R.id.up5:
                order="45";
                sendOrderToWeb();
                break;
            case R.id.iv_add6:
                num = "6";
                isText = false;
                type = "2";
                add = 6;
                isTop = false;
                if(!isFristText6){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw6){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add6:
                num = "6";
                isText = true;
                type = "2";
                add = 6;
                isTop = false;
                if(!isFristDraw6){
                    initTextPopupWindow(2);
                }else if(isUpdataText6){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down6:
                order="67";
                sendOrderToWeb();
                break;
            case R.id.up6:
                order="56";
                sendOrderToWeb();
                break;
            case R.id.iv_add7:
                num = "7";
                isText = false;
                type = "2";
                add = 7;
                isTop = false;
                if(!isFristText7){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw7){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add7:
                num = "7";
                isText = true;
                type = "2";
                add = 7;
                isTop = false;
                if(!isFristDraw7){
                    initTextPopupWindow(2);
                }else if(isUpdataText7){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down7:
                order="78";
                sendOrderToWeb();
                break;
            case R.id.up7:
                order="67";
                sendOrderToWeb();
                break;
            case R.id.iv_add8:
                num = "8";
                isText = false;
                type = "2";
                add = 8;
                isTop = false;
                if(!isFristText8){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw8){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add8:
                num = "8";
                isText = true;
                type = "2";
                add = 8;
                isTop = false;
                if(!isFristDraw8){
                    initTextPopupWindow(2);
                }else if(isUpdataText8){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.down8:
                 order="89";
                 sendOrderToWeb();
                break;
            case R.id.up8:
                 order="78";
                 sendOrderToWeb();
                break;
            case R.id.iv_add9:
                num = "9";
                isText = false;
                type = "2";
                add = 9;
                isTop = false;
                if(!isFristText9){
                    a_draw=2;
                    initDrawPopupWindow();
                } else if(isUpdataDraw9){
                    a_draw=2;
                    initDrawPopupWindow();
                }else{
                    a_draw=1;
                    initDrawPopupWindow();
                }
                break;
            case R.id.tv_add9:
                num = "9";
                isText = true;
                type = "2";
                add = 9;
                isTop = false;
                if(!isFristDraw9){
                    initTextPopupWindow(2);
                }else if(isUpdataText9){
                    initTextPopupWindow(2);
                } else{
                    initTextPopupWindow(1);
                }
                break;
            case R.id.up9:
                order="89";
                sendOrderToWeb();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog on first use and shows it on every call. It cannot be cancelled by an
     * outside touch, so the user waits until a callback dismisses it.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);//设置点击外部不取消
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);//自定义布局应该在这里添加，要在dialog.show()的前面
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
    /**
     * Logs in again with the stored phone and password, then repeats sendDrawToWeb. The repeat
     * reads the shared slot fields as they are at that moment, and any other state or an
     * unreadable answer closes the dialog without retrying.
     */
    protected void reLogin_sendDrawToWeb() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        sendDrawToWeb();
                    } else {
                        loadbar.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadbar.dismiss();
                }
            }
        });
    }

    /**
     * Re-login wrapper for sendTwoDrawToWeb; on success it repeats the image update with the
     * current num and file1.
     */
    protected void reLogin_sendTwoDrawToWeb() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        sendTwoDrawToWeb();
                    } else {
                        loadbar.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadbar.dismiss();
                }
            }
        });
    }

    /**
     * Re-login wrapper for saveGoodsDes; on success it resends the top caption as it reads at that
     * moment.
     */
    protected void reLogin_saveGoodsDes() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        saveGoodsDes();
                    } else {
                        loadbar.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadbar.dismiss();
                }
            }
        });
    }

    /**
     * Re-login wrapper for sendTwoTextToWeb; on success the caption update is sent again, with the
     * id looked up under the current num.
     */
    protected void reLogin_sendTwoTextToWeb() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddCpDrawActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                loadbar.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        sendTwoTextToWeb();
                    } else {
                        loadbar.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadbar.dismiss();
                }
            }
        });
    }
}
