/*
 * Lets the user choose one photo, either taken with the camera or picked from the gallery, shows a
 * scaled-down preview, and uploads that file with the badge id as an identity application.
 * initVariables reads the stored login data and the badge id from the launching Intent, and
 * initViews wires up the back button, the photo picker and two identical submit controls.
 * onActivityResult sets picPath1 and file1, which sendPhoto reads later, so a submit only goes
 * ahead once a result has set picPath1. A "noLogin" reply starts reLogin_photo, which resends on
 * success, and a "success" reply closes this screen and opens ArtIdentitySelectActivity.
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
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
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
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 美工认证申请
 */
public class ArtistArtsIdentityActivity extends BaseActivity{
	/**
	 * These popup TextViews are reassigned each time initPopupWindow inflates a new popup, so they
	 * always point at the latest one.
	 */
	private TextView authentication,
	tv_cancel,tv_take_photo,tv_pick_photo;
	/**
	 * Each submit tap disables both this layout and authentication, but the failure paths in
	 * sendPhoto re-enable only this one, so it is the control that allows a retry.
	 */
	private RelativeLayout validate_button;
	private final static String TAG = "--";
	/**
	 * For the camera this is the file URI given as EXTRA_OUTPUT. For the gallery it is the content
	 * URI returned in the result Intent, which is then queried for a file path.
	 */
	private Uri photoUri;
	private String fName;
	//上传用的图片路径
	private String picPath1=null;
	/**
	 * A timestamp file name built with the pattern "yyyyMMdd_hhmmss". It is rebuilt on every popup
	 * choice and again at the start of every onActivityResult.
	 */
	private String name = null;
	/**
	 * Holds the rotation PictureManageUtil reports for the last rotated preview. It is used only
	 * to build the rotation Matrix.
	 */
	private int angle1=0;
	/**
	 * The file that sendPhoto uploads. The camera choice points it at the capture target before
	 * launch, and the gallery result replaces it with the picked image's own path.
	 */
	private File file1;
	private ImageView iv_meiyuan;
	private InputMethodManager mInputMethodManager;
	private PopupWindow photoMenuWindow;
	private String cacheJson;
	//图片加载
	private DisplayImageOptions displayImageOptions;
	private ACache mAcache;
	
	/**
	 * badgeId comes from the "badgeId" Intent extra and is posted with the upload. userId comes
	 * from preferences and is passed on after a successful submit.
	 */
	private String badgeId,userId;
	/**
	 * These request codes tell the gallery result and the camera result apart in onActivityResult.
	 */
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int CAMERA_REQUEST_CODE = 1;
	/**
	 * Created once on first use by initProgressDialog and reused after that. sendPhoto's callbacks
	 * dismiss it, so it has to exist before sendPhoto runs.
	 */
	private Dialog loadbar;
	/**
	 * userPhone and password are read from the "data" preferences and sent only by reLogin_photo.
	 */
	private String userPhone;
	private String password;

	
	@Override
	protected void initVariables() {
		mAcache = ACache.get(ArtistArtsIdentityActivity.this);
		ImageLoaderUtils.initBigImageLoader(ArtistArtsIdentityActivity.this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// Any missing preference key leaves the matching field null.
		SharedPreferences  sharedata = getSharedPreferences("data", Context.MODE_PRIVATE); 
		userPhone=sharedata.getString("userPhone", null);
		password=sharedata.getString("password", null);
		userId=sharedata.getString("userId", null);
		badgeId=getIntent().getStringExtra("badgeId");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must contain the back, iv_meiyuan, authentication and validate_button ids,
		// because the lookups below depend on them.
		setContentView(R.layout.act_upload_pic_to_arts_draw_validate);
		mInputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
        //返回
        ImageView iv_back=(ImageView)findViewById(R.id.back);
		iv_back.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选择照片
		iv_meiyuan=(ImageView)findViewById(R.id.iv_meiyuan);
		iv_meiyuan.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				initPopupWindow();
			}
		});
		//发送身份id
		authentication=(TextView)findViewById(R.id.authentication);
		authentication.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// picPath1 is non-null only after onActivityResult has accepted a photo, so this
				// blocks an upload with no file chosen.
				if(picPath1==null){
					Toast.makeText(ArtistArtsIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
				}else{
					// Both controls are disabled before the request starts, so repeated taps
					// cannot queue more uploads while the dialog is showing.
					validate_button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.shape_corners_login_button));
					validate_button.setEnabled(false);
					authentication.setEnabled(false);
					initProgressDialog();
					sendPhoto();
				}
			}
		});
		//申请身份认证
		validate_button=(RelativeLayout)findViewById(R.id.validate_button);
		// Same behaviour as the authentication handler. Both views lead to the same submit path.
		validate_button.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(picPath1==null){
					Toast.makeText(ArtistArtsIdentityActivity.this, "您还有照片没有选！", Toast.LENGTH_SHORT).show();
				}else{
					validate_button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.shape_corners_login_button));
					validate_button.setEnabled(false);
					authentication.setEnabled(false);
					initProgressDialog();
					sendPhoto();
				}
			}
		});
	}

	/**
	 * Nothing is fetched when the screen opens. All network work starts from a submit tap.
	 */
	@Override
	protected void loadData() {
	}
	/**
	 * Each call inflates and shows a new bottom popup. The parent passed to showAtLocation is a
	 * freshly inflated act_person_data view, not a view already on this screen.
	 */
	public void initPopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View popupWindowView = inflater.inflate(
				R.layout.persondata_pop, null);
		photoMenuWindow= new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		photoMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View rootview = inflater.inflate(R.layout.act_person_data, null);
		photoMenuWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		photoMenuWindow.setContentView(popupWindowView);
		photoMenuWindow.setWidth(LayoutParams.MATCH_PARENT);
		photoMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		photoMenuWindow.setFocusable(true);
		photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		photoMenuWindow.setBackgroundDrawable(dw);
		// On release, a touch above the top edge of pop_layout closes the popup. For example, with
		// pop_layout's top at 600px, an ACTION_UP at y=400 dismisses it and one at y=700 does not.
		// Returning true consumes every touch.
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = popupWindowView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						photoMenuWindow.dismiss();
					}
				}
				return true;
			}
		});
		// Dims the whole activity window to 0.8 while the popup is open. The dismiss listener sets
		// it back to 1, whichever way the popup closes.
		backgroundAlpha(0.8f);
		photoMenuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		tv_take_photo = (TextView) popupWindowView
				.findViewById(R.id.tv_take_photo);
		tv_pick_photo = (TextView) popupWindowView
				.findViewById(R.id.tv_pick_photo);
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
		        Intent intent = new Intent();
		        // The folder is created first so that the camera app has somewhere to write its
		        // output file.
		        File file = new File(Environment
						.getExternalStorageDirectory()
						+ "/Android/data/com.photo.choosephotos");
	            if (!file.exists()) {
					file.mkdirs();
	            }
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat df = new DateFormat();
				name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// The camera writes the full-size photo to this path through EXTRA_OUTPUT. The
				// camera result branch therefore reads file1 and never reads the returned Intent.
				file1 = new File(Environment
						.getExternalStorageDirectory()
						+ "/Android/data/com.photo.choosephotos/"
						+name);
				photoUri=Uri.fromFile(file1);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intentFromCapture,
						CAMERA_REQUEST_CODE);
				photoMenuWindow.dismiss();
			}
		});
		tv_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(Environment
						.getExternalStorageDirectory()
						+ "/Android/data/com.photo.choosephotos");
	            if (!file.exists()) {
					file.mkdirs();
	            }
				DateFormat df = new DateFormat();
				name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// This points file1 at a path that nothing writes to. A successful pick replaces
				// it with the chosen image's real path.
				file1 = new File(file, name);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent,IMAGE_REQUEST_CODE);
                photoMenuWindow.dismiss();
			}
		});
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DateFormat df = new DateFormat();
		name = df.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		// Only RESULT_OK results are handled. The camera and gallery branches are independent if
		// statements, told apart by request code.
		if (resultCode == RESULT_OK) {
			if(requestCode == CAMERA_REQUEST_CODE){
				// The camera click sets file1 before launching, so a null here means no capture
				// target is known.
				if(file1 == null){
					Toast.makeText(ArtistArtsIdentityActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				// picPath1 is set before decoding and reset to null if decoding fails, which keeps
				// submit blocked when the captured file cannot be read.
				picPath1 = file1.toString();
				file1 = new File(picPath1);
				Bitmap bitmap = compressImageFromFile(picPath1);
				if(bitmap == null){
					picPath1 = null;
					Toast.makeText(ArtistArtsIdentityActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				//防止刚照的相不旋转
				int degree = getBitmapDegree(picPath1);
				// The preview is rotated only when EXIF reports a nonzero degree and the decoded
				// bitmap is landscape. The angle comes from PictureManageUtil, not from degree.
				// Example: a 4000x3000 photo with EXIF 90 samples down by 8 to 500x375, and since
				// height is less than width it is rotated to portrait. Only the preview is
				// rotated; the uploaded file keeps its original bytes.
				if(degree!=0){
					int height =bitmap.getHeight();
					int width = bitmap.getWidth();
					if(height < width){
						angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
					    Matrix m = new Matrix();
					    m.setRotate(angle1); // 旋转angle度
					    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m,true);// 从新生成图片
					}
					// The SoftReference is read back while the local variable still holds the
					// bitmap strongly, so get() returns the same bitmap. MyRecycle only logs, so
					// the bitmap can still be displayed.
					SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
				    MyRecycle(bitmap);
				    Bitmap getBitmap = mReference.get();
				    System.gc();
					iv_meiyuan.setImageBitmap(getBitmap);
				}else if(degree==0){
					SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
				    MyRecycle(bitmap);
				    Bitmap getBitmap = mReference.get();
				    System.gc();
					iv_meiyuan.setImageBitmap(getBitmap);
				}
			}
	        if (requestCode == IMAGE_REQUEST_CODE) { 
	        	// data is null when the picker returns no Intent. Without this check, getData
	        	// would throw.
	        	if(data == null){
		        	Toast.makeText(ArtistArtsIdentityActivity.this, "选择的图片出错！", Toast.LENGTH_SHORT).show();
		            return; 
	        	}
	        	photoUri=data.getData();
		        if(photoUri == null){
		        	Toast.makeText(ArtistArtsIdentityActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show(); 
		            return;
		        }
		        String[] pojo = {MediaStore.Images.Media.DATA}; 
		        @SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);              
		            if(cursor!=null ) { 
		                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]); 
		                cursor.moveToFirst(); 
		            	picPath1 = cursor.getString(columnIndex); 
		            	if(picPath1 == null){
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		            		return;
		            	}
		                file1 = new File(picPath1);
						Bitmap bitmap = compressImageFromFile(picPath1);
						//防止刚照的相不旋转
						int degree = getBitmapDegree(picPath1);
						if(degree!=0){
							int height =bitmap.getHeight();
							int width = bitmap.getWidth();
							if(height < width){
								angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
							    Matrix m = new Matrix();
							    m.setRotate(angle1); // 旋转angle度
							    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m,true);// 从新生成图片
							}
							SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
						    MyRecycle(bitmap);
						    Bitmap getBitmap = mReference.get();
						    System.gc();
							iv_meiyuan.setImageBitmap(getBitmap);
						}else if(degree==0){
							SoftReference<Bitmap> mReference = new SoftReference<Bitmap>(bitmap);
						    MyRecycle(bitmap);
						    Bitmap getBitmap = mReference.get();
						    System.gc();
							iv_meiyuan.setImageBitmap(getBitmap);
						}
		            } 
	        } 
		}else if(picPath1 != null){
			// Reached when the camera or picker returns without RESULT_OK, such as after a cancel.
			// The click had already pointed file1 at a new, unwritten path, so file1 is rebuilt
			// from the previously accepted picPath1 and a later upload sends the earlier photo.
			file1 = new File(picPath1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取压缩参数
	 * 
	 * @param inSampleSize
	 *            缩放的比例
	 * @return
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
	/**
	 ** 设置添加屏幕的背景透明度
	 ** @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to this activity's entire window. initPopupWindow uses 0.8 to dim it
		// and 1 to restore it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 按约500x500的大小计算采样率，加载压缩后的图片
	 */
	@SuppressWarnings("deprecation")
	private Bitmap compressImageFromFile(String srcPath) {
		// The first decode with inJustDecodeBounds reads only the image size. The sample rate is
		// the longer side divided by 500, truncated. Example: 3264x2448 is landscape, and 3264/500
		// gives 6, for roughly 544x408. A 400x300 image matches neither branch and keeps a rate of
		// 1. If the file cannot be decoded, the second decode returns null, which the camera
		// branch checks.
		BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 500f; 
		float ww = 500f;
		int be = 1;
		if (w > h && w > ww) { 
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) 
			be = 1;
		newOpts.inSampleSize = be;//设置采样率  
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设 
		newOpts.inPurgeable = true;// 同时设置才会有效 
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收 
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. Normal, flipped or missing values give 0,
	 * and an IOException while reading also gives 0, which means no rotation.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;  
	    try {  
	        // 从指定路径下读取图片，并获取其EXIF信息  
	        ExifInterface exifInterface = new ExifInterface(path);  
	        // 获取图片的旋转信息  
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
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
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    return degree; 
	}
	/**
	 * Re-encodes bm as JPEG at quality 98 into fileName, deleting any existing file first. Any
	 * exception propagates to the caller.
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
	 * Prints a marker for a live bitmap and nothing more. It does not recycle, so callers can keep
	 * using bmp afterwards.
	 */
	public static void MyRecycle(Bitmap bmp){  
	    if(bmp != null && !bmp.isRecycled()){  
	        System.out.println("8989898798938493749*******************************");  
	    }  
	}
	/**
	 * Sends a multipart POST with badgeId under the "badeId" key and file1 as "imgFile". file1
	 * must be non-null, and loadbar must already exist, because every reply path that handles a
	 * known state dismisses it.
	 */
	public void sendPhoto() {
		OkHttpUtils.post().url(URLTOServer.sendPhotoFile)
		.addParams("badeId", badgeId)
		.addFile("imgFile", file1.getName(), file1)
		.build().execute(new StringCallback() { 
			@Override
			public void onError(Call call, Exception e) {
				// A network failure restores validate_button and hides the dialog. authentication
				// stays disabled, so retries go through validate_button.
				Toast.makeText(ArtistArtsIdentityActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
				validate_button.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.shape_login_press_button));
				validate_button.setEnabled(true);
				loadbar.dismiss();
				e.printStackTrace();
			}
			@Override
			public void onResponse(String response) { 
				Log.d(TAG, "onResponse: "+response);
				if (response != null) {
		            try {
		            	JSONObject result = new JSONObject(response);
		            	String state = result.getString("state");
		            	// "noLogin" starts the re-login here, and the else-if chain below also
		            	// matches it. The user therefore sees the not-logged-in toast and
		            	// validate_button is re-enabled while the re-login runs.
		            	if(state.equals("noLogin")){
		            		reLogin_photo();
		            	}
		            	if(state.equals("success")){
		            		// On success this closes the activity registered as
		            		// "artistIdentityActivity" and any open ArtIdentitySelectActivity,
		            		// then starts a new ArtIdentitySelectActivity with userId and finishes
		            		// this screen.
		            		TyjApplication.destoryActivity("artistIdentityActivity");
		            		if(TyjActivityManager.activitys.containsKey("ArtIdentitySelectActivity")){
		            			TyjActivityManager.getActivity("ArtIdentitySelectActivity").finish();
		            		}
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
		            		loadbar.dismiss();
		            		Intent intent=new Intent();
		            		intent.putExtra("intentUserId", userId);
		            		intent.setClass(getApplicationContext(), ArtIdentitySelectActivity.class);
		            		startActivity(intent);
		            		finish();
		            	}else if(state.equals("error")){
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
		            		loadbar.dismiss();
		            		validate_button.setBackgroundDrawable(getResources()
		            				.getDrawable(R.drawable.shape_login_press_button));
		       				validate_button.setEnabled(true);
		            	}else if(state.equals("fail")){
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
		            		loadbar.dismiss();
		            		validate_button.setBackgroundDrawable(getResources()
		            				.getDrawable(R.drawable.shape_login_press_button));
		       				validate_button.setEnabled(true);
		            	}else if(state.equals("noLogin")){
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
		            		loadbar.dismiss();
		            		validate_button.setBackgroundDrawable(getResources()
		            				.getDrawable(R.drawable.shape_login_press_button));
		       				validate_button.setEnabled(true);
		            	}else if(state.equals("illegal")){
		            		Toast.makeText(ArtistArtsIdentityActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
		            		loadbar.dismiss();
		            		validate_button.setBackgroundDrawable(getResources()
		            				.getDrawable(R.drawable.shape_login_press_button));
		       				validate_button.setEnabled(true);
		            	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Posts the stored phone and password. A "success" reply calls sendPhoto again. A network
	 * error or any other state is ignored without telling the user.
	 */
	protected void reLogin_photo() {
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
		            	JSONObject result = new JSONObject(response);
		            	String v = result.getString("state");
		            	if(v.equals("success")){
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
	 * Builds the dialog only once, so that outside touches cannot dismiss it. Later submits show
	 * the same instance again.
	 */
	public void initProgressDialog(){
		if(loadbar==null){
			loadbar = new Dialog(ArtistArtsIdentityActivity.this,R.style.load_dialog);
		    loadbar.setCanceledOnTouchOutside(false);
			View v=getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		}else{
			loadbar.show();
		}
	}
}
