/*
 * Collects a user's real name, ID number and either two ID-card photos or one photo of a copy,
 * then uploads them in a multipart POST and opens the badge screen on success. initViews wires the
 * two mode tabs, three image slots and two submit buttons. Tapping a slot stores its number in
 * photoSlot and opens a bottom popup offering camera or gallery. onActivityResult loads that
 * picture into the slot's picPathN and fileN, shrinks it, rotates it when EXIF says so, and shows
 * it. Each submit handler checks the text fields and the photos its mode needs, then calls
 * realForWeb, which may call reLogin_photo to log in again and resubmit.
 */
package com.evterel.fragment.me.data.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.badge.MyBadge;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slots are numbered 1 and 2 for the card's two sides and 3 for the copy. Every per-slot field
 * (uriN, fileN, picPathN, angleN) and each slot ImageView follows that numbering.
 */
public class RealNameActivity extends BaseActivity {
	
    /**
     * Request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE =1;
    /**
     * Output URIs handed to the camera for slots 1 to 3. Each is built from the matching fileN
     * just before the capture starts.
     */
    private Uri uri1,uri2,uri3;
    private ImageView iv_real_back;
    private TextView tv_id_pic,tv_copy_pic,tv_real,tv_pick_photo,
    tv_take_photo,tv_cancel,tv_applyReal;
    private RelativeLayout apply_button;
    private LinearLayout ly_id_layout;
    private ImageView idcard_positive_left,idcard_positive_right,idcard_oposition;
    /**
     * Timestamped file name. It is reassigned each time the camera is launched and each time a
     * result arrives.
     */
    private String name = null;
    /**
     * Local path of the picture shown in each slot. It stays null until a picture is taken or
     * picked, and the submit handlers refuse to upload while a required one is still null.
     */
    private String picPath1 = null;
    private String picPath2 = null;
    private String picPath3 = null;
    /**
     * Credentials read from the "data" preferences in initVariables. reLogin_photo sends them when
     * the server replies noLogin.
     */
    private String userPhone;
    private String password;
    private EditText user_realname,user_identfy;
    /**
     * Camera/gallery menu. A new PopupWindow is created on every slot tap and replaces this
     * reference.
     */
    private PopupWindow photoMenuWindow;
    private Dialog loadbar;//加载动画
    
    /**
     * Set to 1, 2 or 3 before initPopupWindow runs, so both camera and gallery results land in the
     * right slot. It is 0 before any tap.
     */
    private int photoSlot = 0;//当前选择的是第几张照片
    /**
     * Content URI returned by the gallery pick; it is queried for its file path.
     */
    private Uri photoUri;
    private InputMethodManager mInputMethodManager;
    /**
     * Built once in initViews and read again by both submit handlers.
     */
    Matcher matcher;
    
    //标记位选择复印件
    boolean flag = true;
    /**
     * Files that realForWeb actually uploads: file1 and file2 when flag is true, file3 when it is
     * false.
     */
    private File   file1,file2,file3;
    private static final String TAG = "RealNameActivity";
    //生成的旋转的角度
    private int angle1 = 0;
    private int angle2 = 0;
    private int angle3 = 0;
    
	@SuppressWarnings("deprecation")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Builds the whole screen: finds the views, starts in front/back mode with only the two
		// card slots visible, and attaches listeners. The two submit controls, tv_real and
		// apply_button, repeat the same validation and submission steps, so a change to one must
		// be mirrored in the other.
		setContentView(R.layout.activity_realname_infor);
		// Used to close the soft keyboard before each slot menu opens.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Container for the two card slots; it is hidden in copy mode.
		ly_id_layout = (LinearLayout)findViewById(R.id.ly_id_layout);
		//找到实界面关控件
		apply_button=(RelativeLayout)findViewById(R.id.apply_button);
		
		user_realname = (EditText)findViewById(R.id.user_realname);//真实姓名输入框
		user_identfy = (EditText)findViewById(R.id.user_identfy);//身份证输入框
		String reg = "/^[1-9][0-9]{5}(19[0-9]{2}|200[0-9]|2010)(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$/";   //身份证正则表达式
		Pattern pattern = Pattern.compile(reg);
		// The matcher is bound to the ID field's text as it is at this moment, and later typing
		// does not update it. The submit check therefore also accepts any input whose raw length
		// is exactly 18.
		matcher = pattern.matcher(user_identfy.getText().toString().trim());
		//点击身份证正反面照和复印件照图片的动态效果
		tv_id_pic = (TextView)findViewById(R.id.tv_id_pic);
		tv_copy_pic = (TextView)findViewById(R.id.tv_copy_pic);
		// The front/back tab starts selected, matching flag's initial value of true.
		tv_id_pic.setSelected(true);
		tv_copy_pic.setSelected(false);
		tv_id_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Front/back mode requires picPath1 and picPath2 at submit. The copy slot is
				// hidden, but its picture and path are kept.
				flag = true;
				tv_id_pic.setSelected(true);
				tv_copy_pic.setSelected(false);
				ly_id_layout.setVisibility(View.VISIBLE);
				idcard_oposition.setVisibility(View.INVISIBLE);
				
			}
		});
		tv_copy_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copy mode checks only picPath3 at submit, and realForWeb then sends file3 to the
				// copy endpoint.
				flag = false;
				tv_id_pic.setSelected(false);
				tv_copy_pic.setSelected(true);
				idcard_oposition.setVisibility(View.VISIBLE);
				ly_id_layout.setVisibility(View.INVISIBLE);
			}
		});
		
		idcard_positive_left = (ImageView)findViewById(R.id.idcard_positive_left);
		idcard_positive_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Record the slot before the menu opens, because both result paths are routed by
				// photoSlot. The soft keyboard is closed first.
				photoSlot = 1;
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 initPopupWindow();
			}
		});
		
		idcard_positive_right = (ImageView)findViewById(R.id.idcard_positive_right);
		idcard_positive_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Slot 2's file is uploaded as the myfileback part.
				photoSlot = 2;
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 initPopupWindow();
			}
		});
		
		// The tab listeners above use this view. They run only on click, after this assignment.
		idcard_oposition = (ImageView)findViewById(R.id.idcard_oposition);
		idcard_oposition.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Slot 3 supplies the single file of the copy upload.
				photoSlot = 3;
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 initPopupWindow();
			}
		});
		
		//返回按钮设置监听
		iv_real_back=(ImageView)findViewById(R.id.iv_real_back);
		iv_real_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//提交按钮的监听
		tv_real = (TextView)findViewById(R.id.tv_real);
		tv_real.setOnClickListener(new OnClickListener() {
			
			// Validation order: first an empty trimmed name; then an empty trimmed ID (the name is
			// already known to be non-empty here); then an ID of exactly 18 characters, or a
			// pattern match; and finally the photos that flag requires. Example: 18 digits typed
			// with a trailing space have length 19, so they pass only if the matcher matches.
			@Override
			public void onClick(View v) {
				//真实姓名及证件号码
				if(user_realname.getText().toString().trim().equals("")){
            		Toast.makeText(RealNameActivity.this, "姓名输入不正确！", Toast.LENGTH_SHORT).show();
            	}else if(user_realname.getText().toString().trim().length()==0||user_identfy.getText().toString().trim().length()==0){
            		Toast.makeText(RealNameActivity.this, "姓名或身份证号有一个没有填写！", Toast.LENGTH_SHORT).show();
            	}else if(user_identfy.getText().length()==18 || matcher.matches()){
            		if(flag == true){
            			if(picPath1 == null || picPath2 == null){
            	        	 Toast.makeText(RealNameActivity.this, "还有身份证照片没有选！", Toast.LENGTH_SHORT).show();
            	         }else{
            	        	 // Both controls are disabled before the upload starts, so another tap
            	        	 // cannot send a second request. realForWeb's failure callbacks
            	        	 // re-enable apply_button.
            	        	 apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
            	        	 apply_button.setEnabled(false);
            	        	 tv_real.setEnabled(false);
            	        	 //提交信息到服务器
            	        	 initProgressDialog();
            	        	 realForWeb();
            	         }
            		}else if(flag == false){
            			if(picPath3 == null){
            	        	 Toast.makeText(RealNameActivity.this, "还有复印件照片没有选！", Toast.LENGTH_SHORT).show();
            	         }else{
             	        	 apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
             	        	 apply_button.setEnabled(false);
             	        	tv_real.setEnabled(false);
             	        	//提交信息到服务器
             	        	 initProgressDialog();
             	        	 realForWeb();
             	         }
            		}
            	}else{
            		Toast.makeText(RealNameActivity.this, "身份证输入不合法！", Toast.LENGTH_SHORT).show();
            	}
			}
		});
		//申请按钮监听
		apply_button=(RelativeLayout)findViewById(R.id.apply_button);
		apply_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user_realname.getText().toString().trim().equals("")){
            		Toast.makeText(RealNameActivity.this, "姓名输入不正确！", Toast.LENGTH_SHORT).show();
            	}else if(user_realname.getText().toString().trim().length()==0||user_identfy.getText().toString().trim().length()==0){
            		Toast.makeText(RealNameActivity.this, "姓名或身份证号有一个没有填写！", Toast.LENGTH_SHORT).show();
            	}else if(user_identfy.getText().length()==18 || matcher.matches()){
            		if(flag == true){
            			if(picPath1 == null || picPath2 == null){
            	        	 Toast.makeText(RealNameActivity.this, "还有身份证照片没有选！", Toast.LENGTH_SHORT).show();
            	         }else{
            	        	 apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
            	        	 apply_button.setEnabled(false);
            	        	 tv_real.setEnabled(false);
            	        	 //提交信息到服务器
            	        	 initProgressDialog();
            	        	 realForWeb();
            	         }
            		}else if(flag == false){
            			if(picPath3 == null){
            	        	 Toast.makeText(RealNameActivity.this, "还有复印件照片没有选！", Toast.LENGTH_SHORT).show();
            	         }else{
             	        	 apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
             	        	 apply_button.setEnabled(false);
             	        	tv_real.setEnabled(false);
             	        	//提交信息到服务器
             	        	 initProgressDialog();
             	        	 realForWeb();
             	         }
            		}
            	}else{
            		Toast.makeText(RealNameActivity.this, "身份证输入不合法！", Toast.LENGTH_SHORT).show();
            	}
			}
		});
	}
	
	@Override
	protected void initVariables() {
		// Values stored under the "data" file; each stays null when its key is absent.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}
	
	@Override
	protected void loadData() {
		
	}
	/**
	 * 初始化提交数据加载动画
	 */
	public void initProgressDialog(){
		// The dialog is created once and reused on later submissions, and both branches end by
		// showing it. realForWeb's callbacks dismiss it.
		if(loadbar==null){
			loadbar=new Dialog(this,R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);
			View view=getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(view);
			loadbar.show();
		}else{
			loadbar.show();
		}
	}
	
	/**
     * 初始化PopupWindow,加载本地头像事件处理
     */
    public void initPopupWindow(){
    	// 返回一个View对象
		  View popupWindowView = getLayoutInflater().inflate(R.layout.persondata_pop,null);
		  // 创建一个PopuWindow对象
		  photoMenuWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		  // A new window is built on every call and shown at the bottom, anchored on a freshly
		  // inflated act_person_data view. The setters that follow repeat the width, height, focus
		  // and transparent background on the window that is already shown.
		  photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
		  photoMenuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.act_person_data, null),Gravity.BOTTOM, 0, 0); 
		  photoMenuWindow.setContentView(popupWindowView);
		  
		  photoMenuWindow.setWidth(LayoutParams.FILL_PARENT);
		  photoMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		  photoMenuWindow.setFocusable(true);
		  photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation); //设置动画 
		  ColorDrawable dw = new ColorDrawable(0x00); //设置弹出窗体的背景  
		  photoMenuWindow.setBackgroundDrawable(dw);
		  
		  popupWindowView.setOnTouchListener(new View.OnTouchListener(){ //设置触摸查看Menu外的其他地方退出Menu
			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
				// A release above the top edge of pop_layout dismisses the menu, and returning
				// true consumes every touch on the popup view. Example: with pop_layout's top at
				// 400 px, a release at y = 120 closes the menu, while one at y = 450 does not.
				int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						photoMenuWindow.dismiss();
					}
				}
				return true;
			  }
			  }
		  );
		  // Dims the activity window to 80% while the menu is open. The dismiss listener restores
		  // full opacity however the menu closes: Cancel, an outside tap, or a chosen action.
		  backgroundAlpha(0.8f); //透明度
		  photoMenuWindow.setOnDismissListener(new OnDismissListener() { //设置popwindow退出时的背景
              @Override
              public void onDismiss() {
                  backgroundAlpha(1f);
              }
		  });
		  
		  tv_take_photo = (TextView)popupWindowView.findViewById(R.id.tv_take_photo); //获得3个按钮控件
		  tv_pick_photo = (TextView)popupWindowView.findViewById(R.id.tv_pick_photo);
		  tv_cancel = (TextView)popupWindowView.findViewById(R.id.tv_cancel);
		  
		  tv_cancel.setOnClickListener(new OnClickListener() { //设置退出按钮
				
				@Override
				public void onClick(View v) {
					photoMenuWindow.dismiss();
				}
		   });
		  
		  tv_take_photo.setOnClickListener(new OnClickListener() { //设置拍照按钮
				
				@Override
				public void onClick(View v) {				
					// Creates the capture folder under external storage when it is absent, names
					// the file from the current time, and points EXTRA_OUTPUT at the slot's file.
					// The camera then writes straight into the fileN that onActivityResult reads.
					Intent intentFromCapture = new Intent();
					File dir = new File(Environment
				        .getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos");
				     if(!dir.exists()){//判断文件是否存在
				        	dir.mkdirs();
				        }
					intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					DateFormat df = new DateFormat();
					// In Android's DateFormat, hh is the 12-hour clock. A capture at 14:05:09
					// gives a name ending _020509.jpg, the same ending as one at 02:05:09.
					name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA))+".jpg";
					// Only the chosen slot's file and URI are replaced; the other slots keep their
					// earlier pictures.
					if(photoSlot==1){
					  file1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos/" + name);
					  uri1 = Uri.fromFile(file1);
					  intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
					}else if(photoSlot==2){
						 file2 = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos/" + name);
						  uri2 = Uri.fromFile(file2);
						  intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
					}else if(photoSlot==3){
						 file3 = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos/" + name);
						  uri3 = Uri.fromFile(file3);
						  intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri3);
					}
					startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
					// Dismissing after launch also runs the dismiss listener, which restores the
					// window's opacity.
					photoMenuWindow.dismiss();
				}
		   });
			
		   tv_pick_photo.setOnClickListener(new OnClickListener() { //进入相册选择照片
				@Override
				public void onClick(View v) {	
					// The pick returns a content URI in the result Intent, which onActivityResult
					// resolves to a file path.
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, IMAGE_REQUEST_CODE);
					  photoMenuWindow.dismiss();
				}
		   });
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass.
		super.onConfigurationChanged(newConfig);
	}
    
    /**
     * Handles both photo sources. Anything other than RESULT_OK leaves the previous picture and
     * path for that slot unchanged, and a cancelled camera puts the files back to those paths.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DateFormat df = new DateFormat();
		name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA))+".jpg";
		// Camera results read the file the camera was told to write. Gallery results are checked
		// for a null Intent, URI and path before any slot field changes.
		if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
            
                // 从相机返回的数据
               if (photoSlot==1){//点击拍照
               	   // file1 was set when the capture started, so its path becomes the slot's path.
               	   picPath1 = file1.toString();
               	   // Every slot runs the same sequence. It decodes a reduced bitmap and reads the
               	   // EXIF rotation. When the rotation is non-zero and the bitmap is wider than
               	   // tall, it rotates the bitmap by the angle from PictureManageUtil, then
               	   // displays it. A taller-than-wide bitmap with a non-zero tag is shown
               	   // unrotated. Example: a 500x375 decode rotated by 90 becomes 375x500.
               	   Bitmap bitmap = compressImageFromFile(picPath1);
               	   int degree = getBitmapDegree(picPath1);
               	   if(degree != 0){
               		    int mHeight = bitmap.getHeight();
               			int mWidth  = bitmap.getWidth();
               			if(mHeight<mWidth){
               				angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
               			    Matrix m = new Matrix();
               				m.setRotate(angle1);
               			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
               			}
                	    // MyRecycle only prints, and the local variable keeps the bitmap strongly
                	    // reachable. mReference.get() therefore returns the same object, which is
                	    // then shown.
                	    SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                	    MyRecycle(bitmap);
                	    bitmap = mReference.get();
                	    System.gc();
               	    idcard_positive_left.setImageBitmap(bitmap);
               	   }else if(degree == 0){
               		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);   
               		MyRecycle(bitmap);
               		bitmap = mReference.get();
               		System.gc();
               		idcard_positive_left.setImageBitmap(bitmap);
               	   }
               	}else if(photoSlot==2){//点击拍照
               		picPath2 = file2.toString();
               		Bitmap bitmap = compressImageFromFile(picPath2);
                	int degree = getBitmapDegree(picPath2);
                	if(degree != 0){
                		int mHeight = bitmap.getHeight();
               			int mWidth  = bitmap.getWidth();
               			if(mHeight<mWidth){
               				angle2 = PictureManageUtil.getCameraPhotoOrientation(picPath2);
               			    Matrix m = new Matrix();
               				m.setRotate(angle2);
               			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
               			}
                	    SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                	    MyRecycle(bitmap);
                	    bitmap = mReference.get();
                	    System.gc();
               	    idcard_positive_right.setImageBitmap(bitmap);
                	 }else if(degree == 0){
               		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
               		MyRecycle(bitmap);
               		bitmap = mReference.get();
               		System.gc();
               	idcard_positive_right.setImageBitmap(bitmap);
                 }
           	}else if(photoSlot==3){//点击拍照
           		picPath3 = file3.toString();
           		Bitmap bitmap = compressImageFromFile(picPath3);
           		int degree = getBitmapDegree(picPath3);
            	if(degree !=0){
            		int mHeight = bitmap.getHeight();
       			int mWidth  = bitmap.getWidth();
       			if(mHeight<mWidth){
       				angle3 = PictureManageUtil.getCameraPhotoOrientation(picPath3);
       			    Matrix m = new Matrix();
       				m.setRotate(angle3);
       			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
       			}
            	SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
           	    MyRecycle(bitmap);
           	    bitmap = mReference.get();
           	    System.gc();
           	    idcard_oposition.setImageBitmap(bitmap);
           	   }else if(degree == 0){
               		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
               		MyRecycle(bitmap);
               		bitmap = mReference.get();
               		System.gc();
               	idcard_oposition.setImageBitmap(bitmap);
             }
           	}
              }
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
                // Asks MediaStore for the DATA column of the picked image and reads the first row.
                // A null value stops here with a toast, before any slot field changes. Each early
                // return in this branch also skips the super call at the end.
                String[] pojo = { MediaStore.Images.Media.DATA };
                Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                // With a null cursor nothing is updated and no message is shown.
                if (cursor != null) {
                  int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                  cursor.moveToFirst();
                  if (cursor.getString(columnIndex) == null) {
                      Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                      return;
                  }
                  if(photoSlot==1){//判断点击的那张图片
                	  //获取本地文件路径
                	  picPath1 = cursor.getString(columnIndex);
                	  file1 = new File(picPath1);
                	  Bitmap bitmap = compressImageFromFile(picPath1);
                	  int degree = getBitmapDegree(picPath1);//获取相片的角度
                	if(degree !=0){
                		int mHeight = bitmap.getHeight();
           			int mWidth  = bitmap.getWidth();
           			if(mHeight<mWidth){
           				angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
           			    Matrix m = new Matrix();
           				m.setRotate(angle1);
           			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
           			}
                	SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                	MyRecycle(bitmap);
                	bitmap = mReference.get();
                	System.gc();
                	idcard_positive_left.setImageBitmap(bitmap);//把匹配的Bitmap分配给控件
                	 }else if(degree == 0){
                 		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                 		MyRecycle(bitmap);
                 		bitmap = mReference.get();
                 		System.gc();
                 	idcard_positive_left.setImageBitmap(bitmap);
               	   }
                  }else if(photoSlot==2){
                	  picPath2 = cursor.getString(columnIndex);
                	  file2 = new File(picPath2);
                	  Bitmap bitmap = compressImageFromFile(picPath2);
                	  int degree = getBitmapDegree(picPath2);
                	if(degree !=0){
                		int mHeight = bitmap.getHeight();
           			int mWidth  = bitmap.getWidth();
           			if(mHeight<mWidth){
           				angle2 = PictureManageUtil.getCameraPhotoOrientation(picPath2);
           			    Matrix m = new Matrix();
           				m.setRotate(angle2);
           			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
           			}
                	SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                	MyRecycle(bitmap);
                	bitmap = mReference.get();
                	System.gc();
                	idcard_positive_right.setImageBitmap(bitmap);
                	 }else if(degree == 0){
                 		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                 		MyRecycle(bitmap);
                 		bitmap = mReference.get();
                 		System.gc();
                 	idcard_positive_right.setImageBitmap(bitmap);
               	   }
                  }else if(photoSlot==3){
                	    picPath3 = cursor.getString(columnIndex);
                	    file3 = new File(picPath3);
                	    Bitmap bitmap = compressImageFromFile(picPath3);
                	    int degree =getBitmapDegree(picPath3);
                	if(degree !=0){
                		int mHeight = bitmap.getHeight();
           			int mWidth  = bitmap.getWidth();
           			if(mHeight<mWidth){
           				angle3 = PictureManageUtil.getCameraPhotoOrientation(picPath3);
           			    Matrix m = new Matrix();
           				m.setRotate(angle3);
           			    bitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,mHeight, m, true);
           			}
                	SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
                	MyRecycle(bitmap);
                	bitmap = mReference.get();
                	System.gc();
                	idcard_oposition.setImageBitmap(bitmap);
                  }else if(degree == 0){
               		SoftReference<Bitmap>  mReference = new SoftReference<Bitmap>(bitmap);
               		MyRecycle(bitmap);
               		bitmap = mReference.get();
               		System.gc();
                  idcard_oposition.setImageBitmap(bitmap);
             	   }
                }
              }
              
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (picPath1 != null) file1 = new File(picPath1);
            if (picPath2 != null) file2 = new File(picPath2);
            if (picPath3 != null) file3 = new File(picPath3);
        }
            // Reached for every result except the gallery branch's early returns.
            super.onActivityResult(requestCode, resultCode, data);
    }
    private BitmapFactory.Options getBitmapOption(int inSampleSize){
        // Requests a garbage collection, then returns purgeable decode options with the given
        // sample size.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
	
	 /**
     * 设置popWindow弹出窗体的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
    	// The alpha applies to the whole activity window; 1f is fully opaque.
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.alpha = bgAlpha;
    	getWindow().setAttributes(lp);
    }

    /**
	 * 压缩本地照片
	 * 
	 * @param srcPath
	 * @return
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes twice. The first pass only fills outWidth and outHeight. The second decodes the
		// pixels with a sample size equal to the longer side divided by 500, truncated. Examples:
		// 4000x3000 gives be = 8, 3000x4000 also gives 8, 1200x700 gives 2, and 400x300 keeps 1.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 500f;
		float ww = 500f;
		
		
		int be = 1;// be=1表示不缩放,//缩放比,由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可

		// Only the longer side is compared with 500. A square image is scaled by its height.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
		
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0)
			be = 1;
		
		newOpts.inSampleSize = be;// 设置采样率
		newOpts.inPreferredConfig = Config.ARGB_8888;// 该模式是默认的,可不设
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		// BitmapFactory returns null here when the file cannot be decoded.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	 /**
	  * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, a missing tag
	  * (read as ORIENTATION_NORMAL), or an IOException yields 0.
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
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return degree;
	    }
	 
	/**
	 * Writes bm to fileName as JPEG at quality 98, deleting any existing file first. Exceptions
	 * from opening or writing the stream propagate to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		
		File dirFile = new File(fileName);
		if(dirFile.exists()){              //如果该文件存在，删除它
		        dirFile.delete();
		}
		
		File myCaptureFile = new File(fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
		bos.flush();
		bos.close();
    }
	
	/**
	 * Prints a marker line when bmp is non-null and not yet recycled. It never calls recycle, so
	 * callers can keep using bmp.
	 */
	public static void MyRecycle(Bitmap bmp)
	{
	if(bmp!=null&&!bmp.isRecycled())
	{
	System.out.println("8989898798938493749*******************************");
	}
	}
	
	/**
	 * 网络请求（实名认证）
	 */
	public void realForWeb(){
		// Both fields are read at send time, so a resubmission from reLogin_photo sends whatever
		// the fields hold at that point.
		String userName = user_realname.getText().toString().trim();//用户真实姓名
		String userCard = user_identfy.getText().toString().trim();//身份证号
		// flag picks the endpoint and the parts. True sends realNameCard with myfileup = file1 and
		// myfileback = file2. False sends realNameCopy with myfile = file3. Each file part uses
		// the file's own name.
		if(flag == true){
			OkHttpUtils.post().url(URLTOServer.realNameCard).addParams("realname", userName)
			.addParams("idnumber",userCard).addFile("myfileup",file1.getName(),file1)
			.addFile("myfileback", file2.getName(),file2).build()
			.execute(new StringCallback(){

				@Override
				public void onError(Call call, Exception e) {
					// A network failure re-enables apply_button with the pressed-style background
					// and closes the progress dialog.
					Toast.makeText(RealNameActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
					apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
					apply_button.setEnabled(true);
					loadbar.dismiss();//进度条消失
					e.printStackTrace();
				}

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "onResponse: " + response);
					if(response != null){
						try {
							JSONObject object = new JSONObject(response);
							// The state string drives the outcome. noLogin calls reLogin_photo
							// and, in the chain below, also shows a toast and re-enables the
							// button. success moves on to MyBadge; fail and illegal re-enable the
							// button. A reply without a state key throws JSONException, which is
							// only printed.
							String state = object.getString("state");
							if(state.equals("noLogin")){
								reLogin_photo();
							}
							if(state.equals("success")){
								// Passes this key to TyjApplication.destoryActivity, then shows a
								// toast, opens MyBadge and finishes this screen.
								TyjApplication.destoryActivity("realnameActivity");//添加实名认证完整成之后，销毁实名认证页面
								Toast.makeText(RealNameActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								Intent intent = new Intent(getApplicationContext(),MyBadge.class);
								RealNameActivity.this.startActivity(intent);
								finish();
							}else if(state.equals("fail")){
								Toast.makeText(RealNameActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
								apply_button.setEnabled(true);
							}else if(state.equals("noLogin")){
								Toast.makeText(RealNameActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
								apply_button.setEnabled(true);
							}else if(state.equals("illegal")){
								Toast.makeText(RealNameActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
								apply_button.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}else{
			// Copy-mode upload. Its callbacks mirror the front/back ones, except that fail,
			// noLogin and illegal restore shape_corners_login_button instead of the pressed style.
			OkHttpUtils.post().url(URLTOServer.realNameCopy).addParams("realname", userName)
			.addParams("idnumber",userCard).addFile("myfile",file3.getName(),file3)
			.build().execute(new StringCallback(){

				@Override
				public void onError(Call call, Exception e) {
					Toast.makeText(RealNameActivity.this, "网络出现异常！", Toast.LENGTH_SHORT).show();
					apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
					apply_button.setEnabled(true);
					loadbar.dismiss();//进度条消失
					e.printStackTrace();
				}

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "onResponse: " + response);
					if(response != null){
						try {
							JSONObject object = new JSONObject(response);
							String state = object.getString("state");
							if(state.equals("noLogin")){
								reLogin_photo();
							}
							if(state.equals("success")){
								TyjApplication.destoryActivity("realnameActivity");//添加实名认证完整成之后，销毁实名认证页面
								Toast.makeText(RealNameActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								Intent intent = new Intent(getApplicationContext(),MyBadge.class);
								RealNameActivity.this.startActivity(intent);
								finish();
							}else if(state.equals("fail")){
								Toast.makeText(RealNameActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setEnabled(true);
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
							}else if(state.equals("noLogin")){
								Toast.makeText(RealNameActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setEnabled(true);
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
							}else if(state.equals("illegal")){
								Toast.makeText(RealNameActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
								loadbar.dismiss();//进度条消失
								apply_button.setEnabled(true);
								apply_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}
	
	}
	/**
	 * 重新登录，成功后重新提交实名认证
	 */
	protected void reLogin_photo() {
		// Posts the stored phone and password. On a success state it calls realForWeb again, which
		// rebuilds the request from the current fields, flag and files. Network errors, other
		// states and unparsable replies produce no action here.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone).addParams("password", password)
		.build().execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						String state = jsonObject.getString("state");
						if(state.equals("success")){
						    realForWeb();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
    
}
