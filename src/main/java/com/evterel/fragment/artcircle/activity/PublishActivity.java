/*
 * Lets the user compose a post of text plus up to nine photos, shown in a grid, and uploads it as
 * a multipart POST. Two lists are kept in the same order: photoList holds an Item with the saved
 * file path for each photo, and microBmList holds the grid bitmaps plus a trailing add-icon bitmap
 * while fewer than nine photos are chosen. Photos come from the camera or from PhotoAlbumActivity,
 * and deletions come from ViewPagerDeleteActivity. All three return through onActivityResult,
 * keyed by request code, where each photo is rotated, re-saved under a UUID name and appended to
 * both lists. Sending rebuilds picmap from photoList, checks login, uploads, and reads the
 * server's state field. A "noLogin" state logs in again with stored credentials and then resends.
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.activity.LoginActivity;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.artcircle.bean.ArtCirclePublishBean;
import com.evterel.fragment.artcircle.photochoose.adapter.AddImageGridAdapter;
import com.evterel.fragment.artcircle.photochoose.photo.Item;
import com.evterel.fragment.artcircle.photochoose.photo.PhotoAlbumActivity;
import com.evterel.fragment.artcircle.photochoose.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.evterel.fragment.artcircle.utils.FileUtils;
import com.evterel.fragment.artcircle.utils.SelectPicPopWindow;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends Activity implements View.OnClickListener {
    private TextView post_back, post_send;
    private EditText post_content;
    /**
     * Grid bitmaps, index-aligned with photoList. While fewer than nine photos are chosen, the
     * last element is addNewPic.
     */
    private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
    private GridView gridView;
    private AddImageGridAdapter imgAdapter;
    /**
     * The add-icon cell. Before either list changes it is removed by object identity, and it is
     * appended again only when photoList.size() != 9.
     */
    private Bitmap addNewPic;
    private File file;
    /**
     * File name to file for the multipart upload, filled in onClick just before each send.
     */
    HashMap<String, File> picmap = new HashMap<String, File>();
    private String content;
    private ArtCirclePublishBean artCirclePublishBean;
    private Dialog loadbar;
    /**
     * Chosen photos; each Item's path points to the copy saved under PHOTO_DIR, not to the album
     * or camera original.
     */
    private ArrayList<Item> photoList = new ArrayList<Item>();
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by these values.
     */
    private final int CAMERA_WITH_DATA = 3023;
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    private final int PIC_VIEW_CODE = 2016;
    /**
     * External-storage folder that receives camera captures and the re-saved copies of picked
     * photos.
     */
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
    /**
     * Capture target handed to the camera; onActivityResult reads it back when CAMERA_WITH_DATA
     * returns.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private SelectPicPopWindow menuWindow;
    private WindowManager.LayoutParams mLayoutParams;
    private InputMethodManager mInputMethodManager;

    private static final String TAG="PublishActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.art_post_activity);
        //创建文件夹
        if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
            PHOTO_DIR.mkdirs();
        }
        // Restores the capture target saved in onSaveInstanceState, so a recreated activity still
        // knows where the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getString("currentPhotoPath") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("currentPhotoPath"));
        }
        initViews();
    }

    private void initViews() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mLayoutParams = getWindow().getAttributes();
        post_back = (TextView) findViewById(R.id.post_back);
        post_back.setOnClickListener(this);
        post_send = (TextView) findViewById(R.id.post_send);
        post_send.setOnClickListener(this);
        post_content = (EditText) findViewById(R.id.post_content);
        gridView = (GridView) findViewById(R.id.allPic);

        // The add icon, scaled to 200x200, is the only grid cell until photos are added.
        addNewPic = BitmapFactory.decodeResource(getResources(), R.mipmap.artcircle_add_photo);
        addNewPic = PictureManageUtil.resizeBitmap(addNewPic, 200, 200);//缩放图片
        microBmList.add(addNewPic);
        imgAdapter = new AddImageGridAdapter(this, microBmList);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The add icon always sits right after the photos, so its position equals
                // photoList.size(). With 2 photos, tapping index 2 opens the picker popup, while
                // index 0 or 1 opens the viewer.
                if (position == photoList.size()) {//当点击到“添加照片”图片时
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    //实例化PopupWindow
                    menuWindow = new SelectPicPopWindow(PublishActivity.this, itemsOnClick);
                    //显示窗口
                    menuWindow.showAtLocation((View) findViewById(R.id.ll_publish_arts),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                } else {//当点击到已添加的图片时
                    // The viewer gets the whole list and the tapped index, and answers under
                    // PIC_VIEW_CODE with the positions to delete.
                    Intent intent = new Intent(PublishActivity.this, ViewPagerDeleteActivity.class);
                    intent.putParcelableArrayListExtra("files", photoList);
                    intent.putExtra("currentIndex", position);
                    startActivityForResult(intent, PIC_VIEW_CODE);
                }
            }
        });

    }

    /**
     * 打开相机拍照
     */
    protected void doTakePhoto() {
        try {
            // Each capture gets a fresh UUID file name, so earlier captures are not overwritten.
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(PublishActivity.this, "找不到相机", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 使用随机UUID作为照片的名称
     */
    public String getPhotoFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid + ".jpg";
    }

    /**
     * 使用系统照相机拍照
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT the camera writes the full image to the file. The result Intent's data
        // is therefore never read for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * 从相册中取一张
     */
    protected void doPickPhotoFromGallery() {
        try {
            // The spinner is not tied to the album screen: the Handler simply dismisses it after
            // 1000 ms.
            final ProgressDialog dialog = new ProgressDialog(PublishActivity.this);//进度条
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("数据加载中...");
            dialog.setIndeterminate(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.getDecorView();
            final Handler handler = new Handler();//延时关闭进度条
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            };
            handler.postDelayed(runnable, 1000);

            final Intent intent = new Intent(PublishActivity.this, PhotoAlbumActivity.class);
            // Tells the album screen how many photos are already chosen.
            intent.putExtra("size", photoList.size());
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);//选择图片之后返回
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(PublishActivity.this, "图库中找不到照片", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 压缩图片
     *
     * @param srcPath 压缩图片的路径
     * @return 压缩之后的bitmap
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode fills only outWidth and outHeight and returns
        // no pixels.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 700f;
        float ww = 700f;
        int be = 1;
        // The longer side is scaled toward 700 px. Example: 3000x2000 gives be = (int)(3000/700) =
        // 4, so the decoded image is about 750x500. Square images take the first branch.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Images no larger than 700 px on their longer side keep be = 1 and decode at full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // This second decode reads the pixels, subsampled by inSampleSize.
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, album or viewer leaves both lists as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC_VIEW_CODE://大图查看返回
                    ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
                    // With the icon removed, positions in microBmList match positions in
                    // photoList, so the same index deletes from both.
                    microBmList.remove(addNewPic);//去除添加图标
                    if (deleteIndex.size() > 0) {
                        // The loop starts at the end of deleteIndex. For ascending indexes such as
                        // [1, 3], index 3 is removed before index 1, so the earlier removal does
                        // not shift the later target.
                        for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                            // intValue() selects remove(int), the removal by position, instead of
                            // remove(Object).
                            microBmList.remove(deleteIndex.get(i).intValue());
                            photoList.remove(deleteIndex.get(i).intValue());
                        }
                    }
                    if (photoList.size() != 9) {
                        microBmList.add(addNewPic);//添加图标
                    }
                    imgAdapter.notifyDataSetChanged();//通知适配器照片有变化
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // The album returns the selected Items under "fileNames"; a null extra leaves
                    // the grid unchanged.
                    ArrayList<Item> tempFiles = new ArrayList<Item>();
                    if (data != null) {
                        tempFiles = data.getParcelableArrayListExtra("fileNames");//返回图片所在路径
                        Log.e("test", "被选中的照片" + tempFiles);
                        if (tempFiles != null) {
                            microBmList.remove(addNewPic);//先去除底部的添加图标
                            for (int i = 0; i < tempFiles.size(); i++) {
                                // Two images are made per photo: a 700 px-bounded decode that is
                                // saved for upload, and a MediaStore micro thumbnail for the grid.
                                // Both are rotated by the orientation read from the source path.
                                Bitmap bitmap = compressImageFromFile(tempFiles.get(i).getPhotoPath());//压缩图片
                                Bitmap bitmapImg = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), tempFiles.get(i).getPhotoID(),
                                        MediaStore.Images.Thumbnails.MICRO_KIND, null);//创建缩略图
                                int rotate = PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
                                bitmapImg = PictureManageUtil.rotateBitmap(bitmapImg, rotate);
                                bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
                                // A new UUID name is used for every picked photo. The Item records
                                // that path in PHOTO_DIR, and the rotated bitmap is saved under
                                // the same name.
                                mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
                                Item item = new Item();
                                item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
                                FileUtils.saveBitmap(bitmap, mCurrentPhotoFile.getName());//保存到SD卡中
                                microBmList.add(bitmapImg);
                                photoList.add(item);
                            }
                            if (photoList.size() != 9) {
                                microBmList.add(addNewPic);
                            }
                            imgAdapter.notifyDataSetChanged();//刷新网格
                        }
                    }
                    break;
                case CAMERA_WITH_DATA:
                    // The camera result is handled through the main-thread handler, after 500 ms
                    // when mCurrentPhotoFile is null and immediately otherwise.
                    Long delayMillis = 0L;
                    if (mCurrentPhotoFile == null) {
                        delayMillis = 500L;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            microBmList.remove(addNewPic);//先去除底部的添加图标
                            Item item = new Item();
                            item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
                            photoList.add(item);//已选中的图片
                            // The compressed, rotated capture is both saved under the capture's
                            // own file name and used as its grid cell.
                            Bitmap bitmap= PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());//压缩图片
                            int rotate = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
                            bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
                            FileUtils.saveBitmap(bitmap, mCurrentPhotoFile.getName());//保存到SD卡中
                            microBmList.add(bitmap);
                            if (photoList.size() != 9) {
                                microBmList.add(addNewPic);
                            }
                            // Message 1 makes handleMessage call notifyDataSetChanged once the
                            // lists have been updated.
                            Message msg = handler.obtainMessage(1);
                            msg.sendToTarget();
                        }
                    }, delayMillis);
                    break;
            }
        }
    }

    //onclick监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_back:
                // Leaving drops the chosen photos; the saved copies under PHOTO_DIR are not
                // deleted here.
                photoList.clear();
                finish();
                break;
            case R.id.post_send:
                // Trimming makes whitespace-only text count as empty in postbowen.
                content = post_content.getText().toString().trim();
                // picmap is keyed by file name. Saved files get UUID names, so each photo gets its
                // own key. It is rebuilt from photoList on every send, so photos removed after a
                // failed send are not uploaded.
                picmap.clear();
                for (int i = 0; i < photoList.size(); i++) {
                    file = new File(photoList.get(i).getPhotoPath());
                    picmap.put(file.getName(), file);
                }
                postbowen();
                break;
        }
    }


    /**
     * 发表艺文
     */
    private void postbowen() {
        // A "false" state opens LoginActivity with request code 10. onActivityResult has no case
        // for 10, so after logging in the user taps send again.
        if (GetLoginStateUtils.getLoginState(PublishActivity.this).equals("false")) {//去登陆界面
            Intent intent = new Intent();
            intent.setClass(PublishActivity.this, LoginActivity.class);//跳转界面
            intent.putExtra("needCallback",true);
            startActivityForResult(intent,10);
        } else {
            // Keys are UUID file names, so picmap.size() equals the photo count.
            if (picmap.size() > 9) {
                Toast.makeText(PublishActivity.this, "最多选取9张照片！", Toast.LENGTH_SHORT).show();
            } else if (content.isEmpty() && picmap.size() <= 0) {
                Toast.makeText(PublishActivity.this, "内容为空!", Toast.LENGTH_LONG).show();
            } else {
                //防止用户连续点击两次
                post_send.setEnabled(false);
                // loadbar must exist before the upload starts, because both callbacks dismiss it.
                initProgressDialog();
                getDataFromServer();
            }
        }
    }

    //将内容和图片上传至服务器
    private void getDataFromServer() {
        // Multipart POST carrying every file in picmap under the part name "imgList" and the
        // trimmed text as "blogContent".
        OkHttpUtils
                .post()
                .url(URLTOServer.PublishArts)
                .addFiles("imgList",picmap)
                .addParams("blogContent", content)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onResponse: "+e);
                        post_send.setEnabled(true);
                        loadbar.dismiss();
                        Toast.makeText(PublishActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        post_send.setEnabled(true);
                        if (response == null) {//服务器异常
                            Toast.makeText(PublishActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        } else {
                            loadbar.dismiss();
                            processData(response);
                        }
                    }
                });
    }

    /**
     * Parses the reply into ArtCirclePublishBean; unparsable JSON is treated the same as a null
     * result. A state not matched below produces no message.
     */
    private void processData(String response) {
        Log.d(TAG, "processData: "+response);
        Gson gson = new Gson();
        try {
            artCirclePublishBean = gson.fromJson(response, ArtCirclePublishBean.class);
        } catch (JsonParseException e) {
            artCirclePublishBean = null;
        }
        if (artCirclePublishBean == null) {
            Toast.makeText(PublishActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            return;
        }
        String state = artCirclePublishBean.state;
        if (state.equals("success")) {//成功
            Toast.makeText(PublishActivity.this, "发表艺文成功！", Toast.LENGTH_SHORT).show();
            // After success both picmap and photoList are cleared. The activity registered as
            // "artPub" is closed, and MainActivity opens on tab 3 in its place.
            picmap.clear();//发表之后清空已选择内容
            photoList.clear();
            TyjApplication.destoryActivity("artPub");//关闭打开发表页的主界面, 换成新的
            Intent intent = new Intent();
            intent.setClass(PublishActivity.this, MainActivity.class);//跳转界面
            intent.putExtra("tab",3);
            startActivity(intent);
            finish();
        } else if (state.equals("fail")) {
            Toast.makeText(PublishActivity.this, "发表失败！", Toast.LENGTH_SHORT).show();
        } else if (state.equals("error")) {
            Toast.makeText(PublishActivity.this, "发表失败!", Toast.LENGTH_SHORT).show();
        } else if (state.equals("illegal")) {
            Toast.makeText(PublishActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
        } else if (state.equals("noLogin")) {
            // reLogin resends the post itself once its login request reports success.
            reLogin();//重新登录
        }
    }

    /**
     * The dialog is built once and reused, so later sends only call show() again.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(PublishActivity.this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null); //自定义加载框
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the chosen photos and finishes. The method returns true for every key code,
        // so each key press is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            photoList.clear();
            PublishActivity.this.finish();
        }
        return true;
    }

    protected void reLogin() {
        // Credentials are read from the private "data" preferences. String.valueOf turns a missing
        // (null) value into the text "null".
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().
                url(URLTOServer.reLoginUrl).
                addParams("phone", String.valueOf(userPhone)).
                addParams("password", String.valueOf(password)).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");

                    // On success the post is resent. Any other state shows a failure message.
                    if (state.equals("success")) {
                        // The resend reuses the picmap and content from the previous attempt; the
                        // load dialog is not shown again.
                        getDataFromServer();
                    } else {
                        Toast.makeText(PublishActivity.this, "发表失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens LoginActivity with request code 0 when the login state is null or "false"; a "true"
     * state does nothing.
     */
    private void loginstate() {
        if (GetLoginStateUtils.getLoginState(PublishActivity.this)!=null) {
            if (GetLoginStateUtils.getLoginState(PublishActivity.this).equals("true")) {//已登陆
            } else if (GetLoginStateUtils.getLoginState(PublishActivity.this).equals("false")) {//没登陆
                Intent intent = new Intent(PublishActivity.this, LoginActivity.class);//跳转界面
                intent.putExtra("needCallback",true);
                startActivityForResult(intent, 0);
            }
        } else {
            Intent intent = new Intent(PublishActivity.this, LoginActivity.class);//跳转界面
            intent.putExtra("needCallback",true);
            startActivityForResult(intent, 0);
        }
    }

    //为弹出窗口PopupWindow实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before acting, so it never stays open over the camera or the
            // album.
            menuWindow.dismiss();//关闭PopupWindow
            switch (v.getId()) {
                case R.id.tv_take_photo: //拍摄照片
                    String status = Environment.getExternalStorageState();//判断是否有SD卡
                    // Camera capture requires mounted external storage, since its output file
                    // lives in PHOTO_DIR.
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        doTakePhoto(); // 用户点击了从照相机获取
                    } else {
                        Toast.makeText(PublishActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.tv_pick_photo: //相册选择图片
                    doPickPhotoFromGallery(); // 从相册中去获取
                    break;
            }
        }
    };
    /**
     * Built with no Looper argument, during construction on the main thread, so it serves both the
     * delayed camera Runnable and the refresh message. Only message 1 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imgAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation, so onCreate can restore it before the camera
        // result arrives.
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoPath", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
