/*
 * Lets the user pick up to 20 images, creates a new album on the server, and uploads the images
 * one at a time. After a storage permission check (EasyPermissions calls the annotated method
 * again once permission is granted), the picker result is processed in onActivityResult. There
 * each image is downsampled, rotated to its EXIF orientation and saved as a JPEG under SDPATH, and
 * its File is appended to filelist. When the network is up, getAlbumId creates the album; a
 * "noLogin" reply goes through reLogins, which calls getAlbumId again after a successful login.
 * UpLoadPic then walks filelist using the shared counter number1, and each upload starts only
 * after the previous one succeeded. When the last one succeeds, ShowMBActivity opens with the
 * passed-in number and the new albumId; a cancelled picker or a failed step finishes the activity.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.example.tyjcustom.R;
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.fragment.artcircle.photochoose.photo.Item;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SubmitActivity  extends Activity{
	
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode(); 
	private static final int REQUEST_CODE_CHOOSE_ONE = 10086;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private ArrayList<Item> photoList ;
    /**
     * Files are written under SDPATH while their paths are built from PHOTO_DIR, so the two must
     * name the same directory for each Item's path to point at the saved file.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos";
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
	private File mCurrentPhotoFile;
	private int state=1;
	private String userPhone;
	private String password;
	private String userId;
	private String nickname;
	private String sendnumber;
	private String serverError="服务器异常";
	private String serverOver="网络异常";
	private Dialog loadbar;
	/**
	 * Index of the next file to upload and also the count already uploaded; it advances only on a
	 * success reply.
	 */
	private int number1;
	/**
	 * Picker order, which is also upload order, because each file's index is sent as its Sort
	 * value.
	 */
	private ArrayList<File> filelist = new ArrayList<File>();
	private String albumId;
	private TextView tv_progress;
	private static final String EXTRA_MOMENT = "EXTRA_MOMENT";
    /**
     * The value 1 is used both as the permission request code and as the picker's activity request
     * code that onActivityResult checks.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER2 = 2;
    /**
     * Given to the picker as its initial selection, so it opens with nothing already chosen.
     */
    public ArrayList<String> emptylist =new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_submitpic);
       	SharedPreferences sharedata = this.getSharedPreferences("data",Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		nickname = sharedata.getString("nickname", null);
		photoList = new ArrayList<Item>();
		if (photoList!=null) {
			photoList.clear();
		}
		if (filelist != null) {
			filelist.clear();
		}
		// Resets the counter so a new batch starts at index 0.
		number1 = 0;
		// Not used here except to be forwarded unchanged to ShowMBActivity.
		sendnumber = getIntent().getStringExtra("number");
		//使用BGAPhotoPicker选择图片
		choicePhotoWrapper();
	}
	 /**
     * 检查存储权限,有权限则打开图片选择器,否则请求权限
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        
        // With permission granted, the picker opens allowing up to 20 images, and camera shots go
        // to the BGAPhotoPickerTakePhoto directory.
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 20, emptylist), REQUEST_CODE_PERMISSION_PHOTO_PICKER);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call choicePhotoWrapper again once permission
        // is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only an OK result for the picker request goes on; a cancel or any other result closes
        // the activity.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
			ArrayList<String> images = BGAPhotoPickerActivity.getSelectedImages(data);
			// For each image: decode it downsampled, read its orientation and rotate, save it
			// under a random UUID name, then record the path in photoList and the File in
			// filelist.
			for (int i = 0; i < images.size(); i++) {
				Bitmap bitmapcompress = compressOneImageFromFile(images.get(i));
				int rotate = PictureManageUtil.getCameraPhotoOrientation(images.get(i));
				bitmapcompress = PictureManageUtil.rotateBitmap(bitmapcompress, rotate);
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				Item item = new Item();
				item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
				saveBitmap(bitmapcompress,mCurrentPhotoFile.getName());
				photoList.add(item);
				File file = new File(item.getPhotoPath());
				filelist.add(file);
			}
			// The album is created only while a network is available; offline, the activity shows
			// a toast and closes.
			if(InsertStartAndEndUtils.isNetworkAvailable(SubmitActivity.this)){
				getAlbumId();
			}else {
				Toast.makeText(getApplicationContext(), "网络异常，创建失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			finish();
		}
    }  
    
	/**
	 * Creates the album with the title nickname+"的相册", a default cover under URLTOServer.HEADER,
	 * fixed music and layout ids and albumClass "0"; the returned albumId tags every upload.
	 */
	private void getAlbumId() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.format(new Date());
		OkHttpUtils
		.post()
		.url(URLTOServer.GetXiangCeID)
		.addParams("title", nickname+"的相册")
		.addParams("coverUrl", URLTOServer.HEADER + "/upload/app_img/img.png")
		.addParams("musicId", "20160000")
		.addParams("layoutId", "20160000")
		.addParams("albumClass", "0")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(getApplicationContext(), serverOver, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("state");
						if ("success".equals(result)) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							if (dataObject != null) {
								albumId = dataObject.getString("albumId");								
							}
							// A dialog that cannot be cancelled, with a spinning icon and a
							// done/total counter, for example "0/5" for five files.
							loadbar = new Dialog(SubmitActivity.this, R.style.load_dialog);
						   	View loadView = LayoutInflater.from(SubmitActivity.this).inflate(R.layout.bar_xiangceloading, null);
							loadbar.setContentView(loadView);
							loadbar.setCancelable(false);
							ImageView iv_rotate = (ImageView) loadView.findViewById(R.id.iv_rotate);
							Animation animation = AnimationUtils.loadAnimation(SubmitActivity.this, R.anim.loading_new);
							//匀速旋转
							LinearInterpolator lin = new LinearInterpolator();
							animation.setInterpolator(lin);
							iv_rotate.startAnimation(animation);
							tv_progress = (TextView) loadView.findViewById(R.id.tv_progress);
							tv_progress.setText("0/"+filelist.size());
							loadbar.show();
							// Uploading starts at number1 (0) only if files exist; more than 12
							// files also shows a please-wait toast.
							if (filelist.size()>0) {
								if (filelist.size() > 12) {
									Toast.makeText(getApplicationContext(), "正在上传，请耐心等待", Toast.LENGTH_SHORT).show();
								}
								UpLoadPic(String.valueOf(number1), "图片"+number1, filelist.get(number1));
							}
						}else if ("error".equals(result)) {
							Toast.makeText(SubmitActivity.this, serverError, Toast.LENGTH_SHORT).show();
							finish();
						}else if ("noLogin".equals(result)) {
							// Logs in again with the stored credentials, then retries album
							// creation.
							reLogins();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(SubmitActivity.this, serverError, Toast.LENGTH_SHORT).show();
					}
			}
		});
	}
	
	/**
	 * Sends one file as a multipart post with albumId, its index as Sort and its file name; the
	 * next upload is started only from the success callback, which keeps uploads in order.
	 */
	private void UpLoadPic(String number, String info, File file) {
		OkHttpUtils
		.post()
		.url(URLTOServer.UpLoadXiangP)
		.addParams("albumId", albumId)
		.addParams("Sort", number)
		.addFile("imgFile",file.getName(),file)
		.addParams("imgFileName",file.getName())
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e){
				loadbar.dismiss();
				Toast.makeText(SubmitActivity.this, serverOver, Toast.LENGTH_SHORT).show();
				finish();
			}
			@Override
			public void onResponse(String response) {
		    	if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("state");
						if ("success".equals(result)) {
							// With 3 files, the third success makes number1 3, which is greater
							// than 2, so the dialog closes and ShowMBActivity opens; otherwise
							// filelist.get(number1) is uploaded next.
							number1++;
							tv_progress.setText(number1 + "/" + filelist.size());
							if (number1 > filelist.size()-1) {
								loadbar.dismiss();
								Toast.makeText(SubmitActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(SubmitActivity.this, ShowMBActivity.class);
								intent.putExtra("number", sendnumber);
								intent.putExtra("albumId", albumId);
								startActivity(intent);
								finish();
								// Zero-length transitions suppress the exit animation.
								SubmitActivity.this.overridePendingTransition(0, 0);
							}else {
								UpLoadPic(String.valueOf(number1), "图片"+number1, filelist.get(number1));
							}
						}else if ("error".equals(result)) {
							// An "error" state closes the dialog and the activity; "noLogin", a
							// JSON error or a null body only close the dialog and leave the
							// activity open.
							loadbar.dismiss();
							Toast.makeText(SubmitActivity.this, serverError, Toast.LENGTH_SHORT).show();
							finish();
						}else if ("noLogin".equals(result)) {
							loadbar.dismiss();
						}
					} catch (JSONException e) {
						loadbar.dismiss();
						e.printStackTrace();
					}
					}else {
						loadbar.dismiss();
					Toast.makeText(SubmitActivity.this, serverError, Toast.LENGTH_SHORT).show();
					}
			}
		});
	}
	 /**
     * 自定义图片压缩处理方法
     * bitmap太大时会抛出异常,需要进行压缩处理
     * @param srcPath 源文件路径名称 
     * @return 处理后的bitmap
     */
    private Bitmap compressOneImageFromFile(String srcPath) {
        // A first pass reads only the size. When the longer side is over 1400, inSampleSize is
        // that side divided by 1400 and truncated; for example, 4000x3000 gives 2 and decodes to
        // about 2000x1500, while 1200x800 stays at 1. BitmapFactory rounds the sample size down to
        // a power of two.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true，只读取尺寸
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1400f;//这里设置高度
        float ww = 1400f;//这里设置宽度  
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //重新读入图片，注意此时已经把inJustDecodeBounds 设回false了
        newOpts.inPurgeable = true;// 同时设置才会有效  
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }
    /**
     * Makes sure the SDPATH directory exists, replaces any file of the same name, and writes the
     * bitmap as JPEG at quality 98; I/O errors are only printed.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            // An empty name makes this check the SDPATH directory itself.
            if (!isFileExist("")) {
                createSDDir("");
            }
            File f = new File(SDPATH, picName );
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 98, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        file.isFile();
        return file.exists();
    }

    /**
     * Runs only when external storage is mounted, and mkdir creates just the final directory, not
     * any missing parents.
     */
    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("createSDDir:" + dir.getAbsolutePath());
            System.out.println("createSDDir:" + dir.mkdir());
        }
        return dir;
    }
	
	/**
	 * 使用随机UUID生成一个唯一的文件名
	 * 
	 * @return
	 */
	public String getPhotoFileName() {
		// Random UUID names keep images in one batch from colliding, so the delete in saveBitmap
		// never removes another picked image.
		UUID uuid = UUID.randomUUID();
		String uniqueName = uuid + ".jpg";
		return uniqueName;
	}
    /**
     * Posts the stored phone and password; only a "success" state retries getAlbumId, and failures
     * are ignored.
     */
    protected void reLogins() {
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
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String state = jsonObject.getString("state");
						if (state.equals("success")) {
							getAlbumId();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
    	});
	}
}
