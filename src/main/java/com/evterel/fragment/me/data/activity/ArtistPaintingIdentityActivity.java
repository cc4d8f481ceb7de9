/*
 * Lets a user apply for painter certification by picking a painting academy from a server-supplied
 * grid, attaching proof photos and uploading them. loadData fetches the academy list. processData
 * preselects the first academy and appends a final 其他画院 entry. The grid click handler then
 * switches between listed mode (flag true, one photo, sendPhoto) and other mode (flag false, two
 * photos, sendPhotos). Each photo tile sets photoSlot and opens a camera/gallery popup;
 * onActivityResult stores the returned path in picPath1/file1 or picPath2/file2, downsamples it
 * and shows a preview. A noLogin reply triggers a re-login with the stored credentials and then
 * retries the same upload.
 */
package com.evterel.fragment.me.data.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.data.JsonParse.PaintingStateJsonParse;
import com.evterel.fragment.me.data.adapter.ArtistIdentityAdapter;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.evterel.fragment.me.data.bean.ArtistIdentityBean;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**画家认证
 */
public class ArtistPaintingIdentityActivity extends BaseActivity{

    /**
     * Timestamped file name for the next camera capture. It is rebuilt every time the take-photo
     * option is chosen.
     */
    private String name;
    private static final String TAG="ArtistIdentityActivity";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Accepted absolute paths of the two proof photos. The submit checks treat null as "no photo
     * chosen", and file1/file2 are kept pointing at these paths.
     */
    private String picPath1 = null;
    private String picPath2 = null;
    /**
     * Set to 1 or 2 by the tile that was tapped, before the popup opens. It is read again when the
     * result returns, so it decides which preview, path and file the new photo fills.
     */
    private int photoSlot ;
    private TextView tv_take_photo,tv_pick_photo,tv_cancel;
    private Uri photoUri,uri1,uri2;
    private File file1,file2;
    private PopupWindow photoMenuWindow;
    /**
     * Null until the list loads or the user picks an entry. It holds the listed academy's id as a
     * string, or "" when the last entry is picked. Submission rejects only null, so "" passes.
     */
    public  String huayuanId;//画院
    private  String userPhone;  //用于重新登录
    private  String password;   //用于重新登录
    private  String userId;  //用户标识
    /**
     * True while a listed academy is selected, which needs one photo and uses sendPhoto. False for
     * the last grid entry (and before any list arrives), which needs two photos and uses
     * sendPhotos.
     */
    public Boolean flag = false;
    private TextView authentication;
    public static TextView tv_qita1,tv_qita2,tv_qita;
    private  Dialog loadbar;   //加载框
    private InputMethodManager mInputMethodManager;
    private List<ArtistIdentityBean> list_huayuan;
    public static LinearLayout ll_sad;     //提示
    private RelativeLayout validate_button;//提交认证按钮
    private ImageView iv_qita1;
    public static ImageView iv_qita2;
    /**
     * Keyed by photo file name. The slot's previous entry is removed before the new one is put, so
     * each slot contributes one entry.
     */
    private  HashMap<String,File> map = new HashMap<>();
    private DisplayImageOptions displayImageOptions;  //显示图片的配置
    private ACache mAcache;
    private String name1;
    private String name2;
    /**
     * Last rotation applied to each slot's preview. It keeps its previous value when a new photo
     * needs no rotation.
     */
    private int angle1=0;
    private int angle2=0;
    private String badgeId;  //徽章Id
    private MyGridView gridView;
    private ArtistIdentityAdapter adapter;
    @Override
    protected void initVariables() {
        // The cache is later written by processData. The image loader setup and display options
        // are prepared once, here.
        mAcache = ACache.get(this);
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        // userPhone and password are kept only so the reLogin variants can re-authenticate. Any of
        // these values is null if it was never stored under the "data" preferences.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId=sharedata.getString("userId", null);
        Intent intent = getIntent();
        // badgeId is sent as the "badeId" parameter by both upload methods, so it is null if the
        // launching intent did not supply it.
        badgeId=intent.getStringExtra("badgeId"); //得到徽章Id
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        /***
         * 设置布局
         */
        setContentView(R.layout.act_upload_pic_to_draw_validate);
        /**
         * 初始化输入法管理 $InputMethodManager
         */
        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        /**
         * 初始化提示 $LinearLayout
         */
        ll_sad = (LinearLayout) findViewById(R.id.ll_sad);

        /**
         * 初始化返回键 $ImageView
         */
        final ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * 初始化提交按钮 $TextView authentication
         */
        authentication = (TextView)findViewById(R.id.authentication);
        // In listed mode only photo 1 is required; in other mode both are. When validation passes,
        // both submit controls are disabled before the request so a second tap cannot start a
        // duplicate upload. The loading dialog stays up until an upload callback dismisses it.
        authentication.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with a listed academy selected and only photo 1 chosen, flag is true
                // and picPath1 is non-null, so sendPhoto runs. After switching to 其他画院, the same
                // state shows the missing-photo toast because picPath2 is still null.
                if (flag){    //画院有值
                    if (huayuanId == null){
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有画院没有选！", Toast.LENGTH_SHORT).show();
                    }else if (picPath1 == null){  //照片1为空
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
                    }else {
                        validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                        validate_button.setEnabled(false);
                        authentication.setEnabled(false);
                        initProgressDialog();
                        sendPhoto();
                    }
                }else {   //画院没有值
                    if (huayuanId == null){  //画院没有选
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有画院没有选！", Toast.LENGTH_SHORT).show();
                    }else if (picPath1 == null || picPath2 == null){  //照片1或2为空
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
                    }else {
                        validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                        validate_button.setEnabled(false);
                        authentication.setEnabled(false);
                        initProgressDialog();
                        sendPhotos();
                    }
                }

            }
        });

        /**
         * 初始化按钮 $validate_button
         */
        validate_button = (RelativeLayout)findViewById(R.id.validate_button);
        // Repeats the authentication handler's checks and actions for the surrounding button area.
        // Both handlers must stay identical, or tapping the text and tapping the container would
        // behave differently.
        validate_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag){    //画院有值
                    if (huayuanId == null){
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有画院没有选！", Toast.LENGTH_SHORT).show();
                    }else if (picPath1 == null){  //照片1为空
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
                    }else {
                        validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                        validate_button.setEnabled(false);
                        authentication.setEnabled(false);
                        initProgressDialog();
                        sendPhoto();
                    }
                }else {   //画院没有值
                    if (huayuanId == null){  //画院没有选
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有画院没有选！", Toast.LENGTH_SHORT).show();
                    }else if (picPath1 == null || picPath2 == null){  //照片1或2为空
                        Toast.makeText(ArtistPaintingIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
                    }else {
                        validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                        validate_button.setEnabled(false);
                        authentication.setEnabled(false);
                        initProgressDialog();
                        sendPhotos();
                    }
                }
            }
        });

        /**
         * 初始化上传证明照片 $iv_qita1
         */
        iv_qita1 = (ImageView)findViewById(R.id.iv_qita1);
        iv_qita1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the first tile as the target, hides the keyboard and opens the
                // camera/gallery menu.
                photoSlot = 1; //第一张图片标识
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                initPopupWindow();
            }
        });
        tv_qita1 = (TextView)findViewById(R.id.tv_qita1);
        tv_qita2 = (TextView)findViewById(R.id.tv_qita2);

        /**
         * 初始化上传资质照片 $iv_qita2
         */
        iv_qita2 = (ImageView)findViewById(R.id.iv_qita2);
        iv_qita2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the second tile as the target. This tile becomes visible only after a
                // first photo has been accepted.
                photoSlot = 2; //第二张图片标识
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                initPopupWindow();
            }
        });
        tv_qita = (TextView)findViewById(R.id.tv_qita);

        gridView = (MyGridView)findViewById(R.id.gridView);
        /***
         * gridView条目的点击事件
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last position is always the 其他画院 entry appended in processData. Example: the
                // server returns 3 academies, so the list has 4 entries. Tapping position 3 sets
                // flag false and huayuanId to "", and submission then needs both photos.
                if (position == list_huayuan.size()-1){
                    flag = false;
                    huayuanId="";
                }else {
                    // For any other position, the entry's paintingId becomes the id sent as
                    // paintingId by sendPhoto.
                    huayuanId = String.valueOf(list_huayuan.get(position).getPaintingId());
                    flag = true;
                }
                // Single selection: only the tapped entry gets setChangeBg(true), and every other
                // entry is cleared. The adapter presumably draws the highlight from this flag.
                for (int i = 0; i < list_huayuan.size(); i++) {

                    if (i == position) {

                        /** True表示选中  */
                        list_huayuan.get(i).setChangeBg(true);
                    } else {

                        /** 默认false表示未选中  */
                        list_huayuan.get(i).setChangeBg(false);
                    }
                }
                // Without this notify, the grid would keep showing the old highlight.
                adapter.notifyDataSetChanged();  //告诉适配器列表内容发生变化

                // Other mode changes the first tile's hint to ask for qualification photos and
                // shows the ll_sad notice. Listed mode hides the notice again.
                if (position == list_huayuan.size()-1){ //最后一项为其他画院
                    tv_qita1.setText("请上传画院相关资质照片");
                    ll_sad.setVisibility(View.VISIBLE);
                }else {
                    tv_qita1.setText("请上传画院证明照片");
                    ll_sad.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Called by BaseActivity after initVariables and initViews. The grid stays unfilled until
        // the academy request answers.
        getDataFromServer();
    }

    /**
     * 创建PopupWindow
     */
    public   void initPopupWindow() {

        View popupWindowView = getLayoutInflater().inflate(R.layout.persondata_pop, null);
        // A focusable popup receives touches and key events, so the back key dismisses it.
        photoMenuWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Anchored to the bottom of the screen at full width. The menu slides in with
        // PopupWindowAnimation once the style below is applied.
        photoMenuWindow.showAtLocation(getLayoutInflater().inflate(
                R.layout.act_person_data, null), Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // 0000000000 is an octal literal whose value is 0, so this is a fully transparent color.
        // It replaces the transparent background set a few steps earlier.
        ColorDrawable dw = new ColorDrawable(0000000000);
        photoMenuWindow.setBackgroundDrawable(dw);
        /**
         * 设置popupWindow外面的触摸事件，点击其它界面，关闭popupWindow界面
         */
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released above the top of pop_layout, i.e. on the transparent area over
                // the menu, dismisses the popup. Example: pop_layout top at 900 px and a release
                // at y = 400 dismisses it.
                int height = popupWindowView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including ones that do not
                // dismiss.
                return true;
            }
        });
        // Dims the activity window to 80% while the menu is open. The dismiss listener restores
        // full opacity however the popup closes.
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
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenuWindow.dismiss();
            }
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Camera output goes under external storage in a fixed subfolder, which is created
                // on first use.
                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
                if (!dir.exists())
                    dir.mkdirs();
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                new DateFormat();
                // The name is built from the current time to the second, so two captures within
                // the same second get the same file name.
                name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                        + ".jpg";

                //判断放入第几张图片
                if (photoSlot == 1){
                    file1 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos"
                            , name);
                    uri1 = Uri.fromFile(file1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
                }else if (photoSlot == 2){
                    file2 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos"
                            , name);
                    uri2 = Uri.fromFile(file2);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
                }
                // The menu is closed after launching, so its dismiss listener restores the window
                // alpha.
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
        tv_pick_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_PICK with an image type opens the gallery. The chosen content uri arrives
                // in data.getData() under IMAGE_REQUEST_CODE.
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                photoMenuWindow.dismiss();
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 拍照或者选择图片路径返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new DateFormat();
        name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

        // -1 is Activity.RESULT_OK. Cancelled or failed results skip all processing except the
        // camera restore at the end.
        if (resultCode == -1) {
            /**
             * 拍照
             */
            if (requestCode == CAMERA_REQUEST_CODE) {
                // Replacing a photo removes the old map entry first, then stores the new path and
                // file, decodes a preview and registers the new file by name.
                if (photoSlot == 1){
                    map.remove(name1);
                    picPath1 = file1.toString();
                    file1 = new File(picPath1);
                    Bitmap bitmap = null;
                    Bitmap getBitmap = null;
                    // Decodes a downsampled preview of at most roughly 500 px per side. The upload
                    // still sends the full original file.
                    bitmap = compressImageFromFile(picPath1);
                    final int degrees = getBitmapDegree(picPath1);  //得到旋转的角度
                    // The preview is rotated only when EXIF reports 90, 180 or 270 and the decoded
                    // bitmap is wider than tall. Example: a 4000x3000 capture tagged 90 decodes as
                    // 500x375 and is rotated by the angle from PictureManageUtil, which yields
                    // 375x500 for a 90 or 270 angle.
                    if (degrees != 0) {  //有旋转角度
                        int hhh = bitmap.getHeight();    //得到图片的高
                        int www = bitmap.getWidth();    //得到图片的宽
                        if (hhh < www){   //宽大于高时旋转
                            angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
                            Matrix m=new Matrix();
                            m.setRotate(angle1); // 旋转angle度
                            // createBitmap with the rotation matrix and filtering returns a new
                            // bitmap. The unrotated one is no longer referenced here.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, www, hhh, m, true);//生成新的图片
                        }
                        // The local bitmap variable still holds a strong reference, so
                        // mReference.get() returns the same bitmap. MyRecycle only logs and does
                        // not recycle it.
                        SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        iv_qita1.setImageBitmap(getBitmap);
                        // Accepting a first photo reveals the second tile, which is how the second
                        // upload slot appears.
                        iv_qita2.setVisibility(View.VISIBLE);
                        // The file name is remembered so the next replacement of this slot can
                        // remove its map entry.
                        name1 = file1.getName();
                        map.put(name1, file1);
                    }else if (degrees == 0){
                        SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        iv_qita1.setImageBitmap(getBitmap);
                        iv_qita2.setVisibility(View.VISIBLE);
                        name1 = file1.getName();
                        map.put(name1, file1);
                    }
                }else if (photoSlot == 2){
                    // Same flow as slot 1, except nothing is revealed because slot 2 is the last
                    // tile.
                    map.remove(name2);
                    picPath2 = file2.toString();
                    file2 = new File(picPath2);
                    Bitmap bitmap = null;
                    Bitmap getBitmap = null;
                    bitmap = compressImageFromFile(picPath2);
                    final int degrees = getBitmapDegree(picPath2);  //得到旋转的角度
                    if (degrees != 0) {  //有旋转角度
                        int hhh = bitmap.getHeight();    //得到图片的高
                        int www = bitmap.getWidth();    //得到图片的宽
                        if (hhh < www){   //宽大于高时旋转
                            angle2 = PictureManageUtil.getCameraPhotoOrientation(picPath2);
                            Matrix m=new Matrix();
                            m.setRotate(angle2); // 旋转angle度
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, www, hhh, m, true);//生成新的图片
                        }
                        SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        iv_qita2.setImageBitmap(getBitmap);
                        name2 = file2.getName();
                        map.put(name2, file2);
                    }else if (degrees == 0){
                        SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                        MyRecycle(bitmap);
                        getBitmap = mReference.get();
                        System.gc();
                        iv_qita2.setImageBitmap(getBitmap);
                        name2 = file2.getName();
                        map.put(name2, file2);
                    }
                }
            }
            /**
             * 从相册选取照片
             */
            if (requestCode == IMAGE_REQUEST_CODE) {
                // A null intent or null uri from the picker ends handling with a toast, and the
                // previously accepted photo is kept.
                if (data == null) {
                    Toast.makeText(this, "选择的图片出错！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] pojo = { MediaStore.Images.Media.DATA };
                // Queries the MediaStore DATA column to turn the content uri into a filesystem
                // path. managedQuery lets the activity manage the cursor, so it is not closed
                // here.
                Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                    cursor.moveToFirst();
                    // A row without a file path, for example an item with no local file, is
                    // rejected and the current photo is kept.
                    if (cursor.getString(columnIndex) == null) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // From here the gallery path is handled exactly like a camera capture: remove
                    // the old entry, store the path, downsample, rotate if needed, preview and
                    // register.
                    if (photoSlot == 1){
                        map.remove(name1);
                        picPath1 = cursor.getString(columnIndex);
                        file1 = new File(picPath1);
                        Bitmap bitmap = null;
                        Bitmap getBitmap = null;
                        bitmap = compressImageFromFile(picPath1);
                        final int degrees = getBitmapDegree(picPath1);  //得到旋转的角度
                        if (degrees != 0) {  //有旋转角度
                            int hhh = bitmap.getHeight();    //得到图片的高
                            int www = bitmap.getWidth();    //得到图片的宽
                            if (hhh < www){   //宽大于高时旋转
                                angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
                                Matrix m=new Matrix();
                                m.setRotate(angle1); // 旋转angle度
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, www, hhh, m, true);//生成新的图片
                            }
                            SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                            MyRecycle(bitmap);
                            getBitmap = mReference.get();
                            System.gc();
                            iv_qita1.setImageBitmap(getBitmap);
                            iv_qita2.setVisibility(View.VISIBLE);
                            name1 = file1.getName();
                            map.put(name1, file1);
                        }else if (degrees == 0){
                            SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                            MyRecycle(bitmap);
                            getBitmap = mReference.get();
                            System.gc();
                            iv_qita1.setImageBitmap(getBitmap);
                            iv_qita2.setVisibility(View.VISIBLE);
                            name1 = file1.getName();
                            map.put(name1, file1);
                        }
                    }else if (photoSlot == 2){
                        // Gallery pick for slot 2 follows the same steps as slot 1, without
                        // revealing any tile.
                        map.remove(name2);
                        picPath2 = cursor.getString(columnIndex);
                        file2 = new File(picPath2);
                        Bitmap bitmap = null;
                        Bitmap getBitmap = null;
                        bitmap = compressImageFromFile(picPath2);
                        final int degrees = getBitmapDegree(picPath2);  //得到旋转的角度
                        if (degrees != 0) {  //有旋转角度
                            int hhh = bitmap.getHeight();    //得到图片的高
                            int www = bitmap.getWidth();    //得到图片的宽
                            if (hhh < www){   //宽大于高时旋转
                                angle2 = PictureManageUtil.getCameraPhotoOrientation(picPath2);
                                Matrix m=new Matrix();
                                m.setRotate(angle2); // 旋转angle度
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, www, hhh, m, true);//生成新的图片
                            }
                            SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                            MyRecycle(bitmap);
                            getBitmap = mReference.get();
                            System.gc();
                            iv_qita2.setImageBitmap(getBitmap);
                            name2 = file2.getName();
                            map.put(name2, file2);
                        }else if (degrees == 0){
                            SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
                            MyRecycle(bitmap);
                            getBitmap = mReference.get();
                            System.gc();
                            iv_qita2.setImageBitmap(getBitmap);
                            name2 = file2.getName();
                            map.put(name2, file2);
                        }
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (picPath1 != null) file1 = new File(picPath1);
            if (picPath2 != null) file2 = new File(picPath2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 对拍照或选择的照片大小处理 返回
     * @param inSampleSize
     * @return
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Builds decode options with a caller-chosen sample size and purgeable pixels, after
        // requesting a garbage collection.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 设置popupWindow外的背景
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole activity window's alpha. Example: 0.8 while the popup shows, then 1 to
        // restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 按比例压缩读取图片文件
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode returns null and fills only outWidth/outHeight, so the real decode
        // happens further down.
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 500f;//目标高度
        float ww = 500f;//目标宽度
        int be = 1;//be=1表示不缩放
        // Landscape images are scaled by width and portrait or square ones by height, using
        // integer division. Example: 4000x3000 gives be = 8; 1200x1600 gives be = 3; 300x400 keeps
        // be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, which means full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        // Together with inPurgeable, this lets the system reclaim the decoded pixels under memory
        // pressure on platforms that honor these flags.
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }
    /**
     * 根据文件路径读取图片的旋转角度
     */
    private int getBitmapDegree(final String path) {
        // Unrotated, unknown or mirrored orientations, as well as a missing tag, all fall through
        // to 0, so callers rotate only for the three plain rotations.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
     * 将图片保存为文件形式
     */
    public void saveFile(Bitmap bm, String fileName) throws Exception {
        // Any existing file at the path is deleted before the bitmap is written as a JPEG at
        // quality 98.
        File dirFile = new File(fileName);
        if(dirFile.exists()){
            dirFile.delete();
        }
        File myCaptureFile = new File(fileName);
        //建立一个BufferedOutputStream缓冲输出流.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
        bos.flush();
        bos.close();
    }
    /**
     *  图片未被回收时打印日志
     * @param bmp
     */
    public static  void MyRecycle(Bitmap bmp) {
        // Prints a fixed marker line whenever bmp is non-null and not recycled. It never recycles
        // bmp, so callers may keep using the bitmap.
        if (bmp != null && !bmp.isRecycled()){
            System.out.println("8989898798938493749*******************************");
        }
    }

    /**
     * 上传一张图片
     */
    public void sendPhoto(){

        // Used only for logging. The request below sends huayuanId directly.
        String hh = huayuanId;
        Log.d(TAG, "sendPhoto: "+hh);
        // Listed-mode upload: badgeId as "badeId", photo 1 as the multipart part "imgFile" under
        // its own file name, and the academy id as "paintingId".
        OkHttpUtils.post().url(URLTOServer.appPainReply)
        .addParams("badeId",badgeId)
        .addFile("imgFile",file1.getName(),file1)
        .addParams("paintingId",huayuanId)
        .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

                Toast.makeText(ArtistPaintingIdentityActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
                validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                validate_button.setEnabled(true);
                loadbar.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if (response != null){
                    try {

                        JSONObject jb = new JSONObject(response);
                        String state = jb.getString("state");
                        // noLogin starts a re-login that calls sendPhoto again on success.
                        // Execution also continues into the noLogin branch of the chain below,
                        // which dismisses the dialog and re-enables the button.
                        if (state.equals("noLogin")){  //未登录

                            reLogin_photo();   //重新登录
                        }
                        // On success the certification activity registered as
                        // "artistIdentityActivity" and any open ArtIdentitySelectActivity are
                        // closed. A fresh ArtIdentitySelectActivity is then opened with this user
                        // id, and this screen finishes.
                        if (state.equals("success")){

                            TyjApplication.destoryActivity("artistIdentityActivity");
                            if(TyjActivityManager.activitys.containsKey("ArtIdentitySelectActivity")) {
                                TyjActivityManager.getActivity("ArtIdentitySelectActivity").finish();// 关闭已打开的ArtIdentitySelectActivity
                            }
                            Toast.makeText(ArtistPaintingIdentityActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            Intent intent=new Intent();
                            intent.putExtra("intentUserId", userId);
                            intent.setClass(getApplicationContext(), ArtIdentitySelectActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (state.equals("error")){

                            Toast.makeText(ArtistPaintingIdentityActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                            validate_button.setEnabled(true);
                        }else if (state.equals("fail")){

                            Toast.makeText(ArtistPaintingIdentityActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                            validate_button.setEnabled(true);
                        }else if (state.equals("noLogin")){

                            Toast.makeText(ArtistPaintingIdentityActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                            validate_button.setEnabled(true);
                        }else if (state.equals("illegal")){

                            Toast.makeText(ArtistPaintingIdentityActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                            validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                            validate_button.setEnabled(true);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 上传两张图片
     */
    public void sendPhotos(){

        // Other-mode upload sends two parts, photo 1 as "paintImg" and photo 2 as "userImg", plus
        // "badeId". No paintingId is sent, which fits huayuanId being "" in this mode.
        OkHttpUtils.post()// 请求方式 OKhttp支持POST requet提交
                .url(URLTOServer.appReplyAddPaint)// 发布的服务器端URL
                .addParams("badeId",badgeId)
                .addFile("paintImg",file1.getName(), file1)
                .addFile("userImg", file2.getName(), file2)
                .build()//生成Build对象
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(ArtistPaintingIdentityActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
                        validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                        validate_button.setEnabled(true);
                        loadbar.dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        if (response != null){
                            try {

                                JSONObject jb = new JSONObject(response);
                                String state = jb.getString("state");
                                // As in sendPhoto, noLogin triggers a re-login that retries this
                                // two-photo upload. It also falls through to the noLogin branch
                                // below.
                                if (state.equals("noLogin")){  //未登录

                                    reLogin_photos();   //重新登录
                                }
                                // Success ends the flow exactly as in sendPhoto: close the related
                                // activities, reopen ArtIdentitySelectActivity for userId and
                                // finish.
                                if (state.equals("success")) {

                                    TyjApplication.destoryActivity("artistIdentityActivity");
                                    if (TyjActivityManager.activitys.containsKey("ArtIdentitySelectActivity")){
                                        TyjActivityManager.getActivity("ArtIdentitySelectActivity").finish();// 关闭已打开的ArtIdentitySelectActivity
                                    }
                                    Toast.makeText(ArtistPaintingIdentityActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                    Intent intent=new Intent();
                                    intent.putExtra("intentUserId", userId);
                                    intent.setClass(getApplicationContext(), ArtIdentitySelectActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (state.equals("error")) {

                                    Toast.makeText(ArtistPaintingIdentityActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                                    validate_button.setEnabled(true);
                                } else if (state.equals("fail")) {

                                    Toast.makeText(ArtistPaintingIdentityActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                                    validate_button.setEnabled(true);
                                } else if (state.equals("noLogin")) {

                                    Toast.makeText(ArtistPaintingIdentityActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                                    validate_button.setEnabled(true);
                                } else if (state.equals("illegal")) {

                                    Toast.makeText(ArtistPaintingIdentityActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                                    validate_button.setEnabled(true);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
        });
    }

    /**
     * 从服务器拿到所有的画院信息
     */
 public void getDataFromServer(){

     // Requests the academy list with no parameters. A non-null reply goes to processData, which
     // fills the grid.
     OkHttpUtils.post().url(URLTOServer.queryPaint).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Toast.makeText(ArtistPaintingIdentityActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
            }

         @Override
         public void onResponse(String response) {
             Log.d(TAG, "response: "+response);
             // A null body shows a toast and leaves the grid hidden.
             if (response == null){

                 Toast.makeText(ArtistPaintingIdentityActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
             }else {
                 processData(response);
             }
         }
     });
 }
    /**
     * 数据（通过json传递数据）{"state":"XX"}
     *  "success" 成功
     * @param response
     */
    private  void  processData(String response){
        Log.d(TAG, "processData: "+response);
        try {
            // Only a "success" state fills the grid. Any other state leaves it as it was, with no
            // message.
            JSONObject jb = new JSONObject(response);
            String state = jb.getString("state");
            if (state.equals("success")){
                // The raw reply is cached under "ArtistIdentityActivity", replacing any earlier
                // copy.
                list_huayuan = PaintingStateJsonParse.parseShopData(response);
                mAcache.remove("ArtistIdentityActivity");
                mAcache.put("ArtistIdentityActivity",response);
                if (list_huayuan != null ) {//判断集合不为空

                    //给画院id赋第一个元素值
                    if (list_huayuan.size() > 0){

                        flag = true;
                        huayuanId = String.valueOf(list_huayuan.get(0).getPaintingId());
                    }
                    //把对象添加到数据集合的最后。
                    ArtistIdentityBean paintingName=new ArtistIdentityBean();
                    paintingName.setPaintingName("其他画院");
                    list_huayuan.add(paintingName);  //集合的最后一个元素就是其他画院

                    adapter = new ArtistIdentityAdapter(list_huayuan,ArtistPaintingIdentityActivity.this);
                    if (adapter != null){

                        //设置data的内容
                        tv_qita.setHeight(38);
                        tv_qita.setWidth(140);
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setAdapter(adapter);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重新登录
     */
    protected void reLogin(){

        // Logs in again with the phone and password from SharedPreferences. On success it reloads
        // the academy list.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
        .addParams("phone",userPhone)
        .addParams("password",password)
        .build().execute(new StringCallback() {

            // A network failure during re-login is ignored, and nothing is retried.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject jb = new JSONObject(response);
                        String state = jb.getString("state");

                        if (state.equals("success")) {

                            getDataFromServer();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 重新登陆之后上传多张图
     */
    protected void reLogin_photos(){

        // Re-login followed by a retry of the two-photo upload. If the retried upload answers
        // noLogin again, another re-login starts.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
        .addParams("phone",userPhone)
        .addParams("password",password)
        .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject jb = new JSONObject(response);
                        String state = jb.getString("state");

                        if (state.equals("success")) {

                            sendPhotos();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 重新登陆之后上传单张图
     */
    protected void reLogin_photo(){

        // Re-login followed by a retry of the single-photo upload. It also ignores network
        // failures and uses the same chaining as reLogin_photos.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
        .addParams("phone",userPhone)
        .addParams("password",password)
        .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject jb = new JSONObject(response);
                        String state = jb.getString("state");

                        if (state.equals("success")) {
                            sendPhoto();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载框
     */
    public void initProgressDialog(){
        /**
         * 如果是第一次加载，创建对话框。
         * 否则直接显示已有的对话框
         */
        if (loadbar==null) {
            // The dialog is created once and reused on later submissions. Touches outside it do
            // not close it, so it stays until an upload callback dismisses it.
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.show();
        }else {
            loadbar.show();
        }
    }
}
