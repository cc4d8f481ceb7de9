/*
 * Screen for picking photos, playing audio and hosting a web view. Picker taps first check the
 * storage permission through EasyPermissions, then open the photo picker. onActivityResult routes
 * the result by request code: to the nine-photo layout, the static picsss list and the drag grid's
 * adapter, or to the single-photo slot. Grid clicks and the tvfirst tap load a chosen path into
 * the static firstpic view with Glide. The play, play2 and pause buttons share the state field
 * with Player, and the seek bar listener reads Player's mediaPlayer to seek.
 */
package com.evterel.fragment.me.myhuace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.example.tyjcustom.R;
import com.evterel.fragment.me.myhuace.dragview.DragCallback;
import com.evterel.fragment.me.myhuace.dragview.DragGridView;
import com.evterel.fragment.me.myhuace.dragview.JavaBean;
import com.evterel.fragment.me.myhuace.dragview.MyAdapter;
import com.evterel.fragment.me.myhuace.webview.WebViewDemoActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择照片页面
 */
public class MomentAddActivity extends Activity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    /**
     * Activity-result codes. The permission request codes below reuse the values 1 and 2, but on
     * the separate permission-result channel.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Intent extra key read by getMoment.
     */
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    private BGASortableNinePhotoLayout mPhotosSnpl;

    private TextView choosephoto;

    /**
     * Static, so the last picked paths outlive this activity instance. Each nine-photo pick clears
     * the old list and then points this field at the picker's new list.
     */
    public static ArrayList<String> picsss = new ArrayList<>();

    /**
     * 从 Intent 中取出动态
     *
     * @param intent
     * @return
     */
    public static Moment getMoment(Intent intent) {
        // getParcelableExtra returns null when the intent has no extra under this key.
        return intent.getParcelableExtra(EXTRA_MOMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_photochooseselect);

        urlpaths = "";
        choosephoto= (TextView) findViewById(R.id.choose);
        tvfirst= (TextView) findViewById(R.id.tvfirst);
        firstpic = (ImageView) findViewById(R.id.firstpic);
        twopic = (ImageView) findViewById(R.id.twopic);
        iv_addone= (ImageView) findViewById(R.id.iv_addone);

        btn_web= (Button) findViewById(R.id.btn_webs);
        btn_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(MomentAddActivity.this,WebViewDemoActivity.class);
                startActivity(intent);
            }
        });

        select_one= (BGASortableNinePhotoLayout) findViewById(R.id.select_one);
        // The single-photo layout is only a data holder for choiceOne; its first path is shown in
        // iv_addone.
        select_one.init(this);

        iv_addone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceOne();
            }
        });

        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // With the plus tile on, tapping it calls onClickAddNinePhotoItem, which opens the same
        // picker as the choose text.
        mPhotosSnpl.setIsPlusSwitchOpened(true);
        mPhotosSnpl.setIsSortable(true); //设置可以拖动
        mPhotosSnpl.setDelegate(this);
        choosephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoWrapper();
            }
        });
        // Called after the delegate is set, so taps on the layout reach this activity.
        mPhotosSnpl.init(this);

        tvfirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the nine-photo layout has no photos yet.
                if (mPhotosSnpl.getData() == null || mPhotosSnpl.getData().isEmpty()) {
                    return;
                }
                // Loads the first picked path into firstpic at 200x200, center-cropped. Because
                // skipMemoryCache is set, the bitmap is not read from the memory cache. The 0.1
                // thumbnail shows a tenth-size image until the full one loads.
                Glide.with(MomentAddActivity.this)
                        .load((mPhotosSnpl.getData().get(0)))
                .placeholder(R.drawable.load_new_tyj)
                        .crossFade(500)
                        .override(200, 200)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .into(firstpic);
            }
        });


        music_progress = (SeekBar) findViewById(R.id.music_progress);

        // Player is handed the seek bar; the listener below reaches into player.mediaPlayer for
        // the duration and for seeking.
        player = new Player(music_progress);
        music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        music_progress.setVisibility(View.INVISIBLE);
        pause = (TextView) this.findViewById(R.id.pause);
        play = (Button) this.findViewById(R.id.play);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 means playing, so the pause button's next tap pauses.
                state = 1;
                pause.setText("暂停");
                // playUrl runs on a worker thread, so the UI thread does not wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.playUrl("http://www.itinge.com/music/1/201412/201412241451533010186.mp3");
                    }
                }).start();
            }
        });

        play2= (Button) this.findViewById(R.id.play2);
        play2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 1;
                pause.setText("暂停");
                // Plays the cached file when it exists on the device; otherwise it streams from
                // the remote address.
                String tyjMusicCachePath="/sdcard/tyjMusic/2014121612344616350726.mp3";
                path1=tyjMusicCachePath;
                File file=new File(path1);
                if(file.exists()){
                    // path is a field, so the worker thread started below reads whichever value
                    // this tap set.
                    path=path1;
                    Toast.makeText(getApplicationContext(), "本地的歌曲", Toast.LENGTH_SHORT).show();
                }else {
                    path="http://www.itinge.com/music/1/201503/201503262325538697303.mp3";
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.playUrl(path);
                    }
                }).start();
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two states. From 1 it pauses and offers "继续"; from 0 it
                // resumes and offers "暂停".
                if (player != null) {
                    if (state == 1) {
                        state = 0;
                        pause.setText("继续");
                        player.pause();
                    } else if (state == 0) {
                        state = 1;
                        pause.setText("暂停");
                        player.play();
                    }
                }

            }
        });


        draggridview= (DragGridView) findViewById(R.id.draggridview);
        // Drag start and end only show a toast with the item position.
        draggridview.setDragCallback(new DragCallback() {
            @Override
            public void startDrag(int position) {
                Toast.makeText(getApplicationContext(),"初始"+String.valueOf(position), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void endDrag(int position) {
                Toast.makeText(getApplicationContext(),"结束"+String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });
        draggridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items exist only after onActivityResult set adapter, so adapter is non-null
                // here.
                draggridview.clicked(position);

                // Keeps one selection: every bean is cleared, then the tapped one is marked.
                for (int i = 0; i <adapter.datas.size() ; i++) {
                adapter.datas.get(i).isSelected=false;
                }
                adapter.datas.get(position).isSelected = true;
                adapter.notifyDataSetChanged();

                // Only the tapped position is selected at this point, so this loop loads exactly
                // that bean's path into firstpic. dontAnimate stops the placeholder from fading
                // into the image.
                for (int i = 0; i <adapter.datas.size() ; i++) {
                    if( adapter.datas.get(i).isSelected == true ){
                        Glide.with(MomentAddActivity.this)
                                .load((adapter.datas.get(i).path))
                                .placeholder(R.drawable.load_new_tyj)
                                .override(200, 200)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .dontAnimate()
                                .into(firstpic);
                    }
                }
            }
        });
        draggridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                draggridview.startDrag(position);
                // Returning false leaves the long click unconsumed after the drag has started.
                return false;
            }
        });

        btn_start= (Button) this.findViewById(R.id.btn_start);
        btn_stop1= (Button) this.findViewById(R.id.btn_stop);
        progressbar= (ProgressBar) this.findViewById(R.id.progressbar);
        webViews= (WebView) this.findViewById(R.id.webViews);
        WebSettings settings = webViews.getSettings();
        // JavaScript is enabled on the embedded view, but nothing is loaded into it here.
        settings.setJavaScriptEnabled(true);

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the tile at the tapped index from the nine-photo layout.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with a maximum of 9, passing the same list as all and selected photos
        // and starting at the tapped index. The result comes back under
        // REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, 9, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER2 = 2;

    /**
     * EasyPermissions calls this method again once request code 1 is granted, so the picker opens
     * without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // Allows up to 9 photos and passes the current layout data so those photos start out
            // selected.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 9, mPhotosSnpl.getData()), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }
    private static final int REQUEST_CODE_CHOOSE_ONE = 10086;
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER2)
    private void choiceOne() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // Same as choicePhotoWrapper but with a maximum of 1. The result returns under code
            // 10086 and the permission retry under code 2.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 1, select_one.getData()),REQUEST_CODE_CHOOSE_ONE );
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER2, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated picker method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for the nine-photo picker shows a toast; a denial for the single-photo
        // picker is silent.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> images = BGAPhotoPickerActivity.getSelectedImages(data);

            // This clears the previous list object before the field is repointed to the new
            // result.
            if(picsss!=null){
                picsss.clear();
            }
            picsss=images;
            // The layout gets its own copy, so later changes to picsss do not alter the tiles.
            mPhotosSnpl.setData(new ArrayList<String>(images));

            // Rebuilds the grid's beans from scratch. Picking a, b and c gives beans numbered 0, 1
            // and 2 with those paths, in picker order.
            if (lists != null) {
                lists.clear();
            }
            for (int i = 0; i <images.size() ; i++) {
                JavaBean javaBean=new JavaBean();
                javaBean.num=i;
                javaBean.path=images.get(i);
                lists.add(javaBean);
            }
            // A new adapter is set on each pick, so earlier grid selections are dropped.
            adapter=new MyAdapter(this);
            adapter.setDatas(lists);
            draggridview.setAdapter(adapter);


        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // Replaces the nine-photo tiles with the selection returned from the preview.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_CHOOSE_ONE){
            select_one.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            // Shows the single picked photo in iv_addone only when the result holds at least one
            // path.
            if(select_one.getData()!=null&&select_one.getData().size()>0){
                Glide.with(MomentAddActivity.this)
                .load((select_one.getData().get(0)))
                        .placeholder(R.drawable.load_new_tyj)
                .crossFade(500)
                .override(200, 200)
                .centerCrop()
                .skipMemoryCache(true)
                .thumbnail(0.1f)
                .into(iv_addone);
            }

        }
    }

    /**
     * Static, so these views are reachable outside this instance and are reassigned on every
     * onCreate.
     */
    public static ImageView firstpic;
    public static ImageView twopic;

    public static ImageView iv_addone;
    private TextView tvfirst;

    private Button btn_web;
    private BGASortableNinePhotoLayout select_one;

    /**
     * Turns a seek bar position into milliseconds while dragging and seeks once on release. With
     * max 100, a 200000 ms track and progress 25: 25 * 200000 / 100 = 50000 ms.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            player.mediaPlayer.seekTo(progress);
        }
    }
    String urlpaths="";

    private   SeekBar music_progress;

    /**
     * 1 while playing and 0 while paused; the play buttons set it to 1 and the pause button flips
     * it.
     */
    private int state = 1;
    private Button play,play2;
    private TextView pause;
    private Button stop;
    private Player player;

    /**
     * Chosen on each play2 tap as either the local cache file or the remote address; path1 holds
     * the cache path that was checked.
     */
    String path;
    String path1;

    /**
     * Beans backing the drag grid, rebuilt from the picker result in onActivityResult.
     */
    private ArrayList<JavaBean> lists = new ArrayList<JavaBean>();
    private DragGridView draggridview;
    private MyAdapter adapter;

    private Button btn_start, btn_stop, btn_stop1;
    private ProgressBar progressbar;

    private WebView webViews;

    /**
     * Posts a request for page 1 with a page size of 12 to the album endpoint. Both callbacks have
     * empty bodies.
     */
    private void getFootDataFromSever() {

        OkHttpUtils
                .post()
                .url(URLTOServer.RequestSYAlbum)
                .addParams("page", String.valueOf(1))
                .addParams("pageSize", "12")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {


                    }
                });

    }


    private LinkedHashMap<String, String> map=new LinkedHashMap<>();

    /**
     * Back finishes the activity, stops playback when a player exists and suppresses the exit
     * animation. It still returns false; every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();

            if(player!=null){
                player.stop();
            }

            // Zero animations after finish make the screen close without a transition.
            overridePendingTransition(0, 0);
            bRet = false;
        }
        else
        {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

}
