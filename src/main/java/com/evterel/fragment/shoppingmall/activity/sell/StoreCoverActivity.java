/*
 * Lets the user choose a shop banner picture from the camera or the gallery, shows a downscaled
 * and possibly rotated preview, then uploads the chosen file for the shop. The button and the
 * banner image both open a bottom popup menu. Each menu choice starts an activity for a result,
 * and onActivityResult sets picPath1 and replaces the placeholder layout with the preview. The
 * finish action refuses to upload until picPath1 is set, shows the shared loadbar dialog, and
 * posts the file with the shopId from the launching intent. A noLogin reply runs reLogin with the
 * stored phone and password, which repeats the upload when it succeeds.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.Context;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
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
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCoverActivity extends BaseActivity{
	private final static String TAG = "StoreCoverActivity";
	/**
	 * Read from the "data" preferences; sent only by reLogin, together with password. Either may
	 * be null if nothing was stored.
	 */
	private String userPhone;
	
	private String password;
	
	/**
	 * Taken from the "shopId" intent extra and sent as the upload parameter.
	 */
	private String shopId;
	
	private Button btn_draw;
	
	private ImageView iv_shop_banner;
	
	
	
	/**
	 * Created lazily by initProgressDialog and dismissed by the network callbacks, which do not
	 * check it for null. initProgressDialog must therefore run before any request is sent.
	 */
	private Dialog loadbar;
	
	// 相册选取
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * onActivityResult tests the literals 1 and 0 rather than these constants, so a change here
	 * needs a matching change there.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * For the camera, this holds the file URI passed as EXTRA_OUTPUT. For the gallery, it holds
	 * the content Uri returned in the result.
	 */
	private Uri photoUri;
	/**
	 * Set by the popup handlers before launching. The camera branch reads its path back after the
	 * result arrives.
	 */
	private File file1;
	
	// 选择图片窗口
	private TextView tv_take_photo, tv_pick_photo, tv_cancel;
	private PopupWindow photoMenuWindow;
	
	private RelativeLayout rl_shop_banner;
	
	private String name = null;//照片名称
	/**
	 * Stays null until a picture has been accepted; the finish button uses it as the upload guard.
	 */
	private String picPath1 = null;
	/**
	 * Holds the rotation from PictureManageUtil that was applied to the latest preview.
	 */
	private int angle1 = 0;
	
	/**
	 * Runs before initViews in the BaseActivity flow, so the credentials and shopId are ready
	 * before any click can send a request.
	 */
	@Override
	protected void initVariables() {
		SharedPreferences sharedata  = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_store_cover);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btn_draw = (Button) findViewById(R.id.btn_draw);
        btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});
        
        rl_shop_banner = (RelativeLayout) findViewById(R.id.rl_shop_banner);
        iv_shop_banner = (ImageView) findViewById(R.id.iv_shop_banner);
        
        iv_shop_banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});
        
        TextView finishbutton = (TextView)findViewById(R.id.finishbutton);
        finishbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks the upload until a camera or gallery result has set a path.
				if (picPath1 == null) {
					Toast.makeText(StoreCoverActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog must exist before the request, because every callback that ends the
				// upload calls dismiss on it.
				initProgressDialog();
				uploadStoreCover();
			}
		});
        
    }


	/**
	 * Sends a multipart POST with a shopId field and the file at picPath1 as the "banner" part,
	 * under its own file name. The original file is sent, not the 500-pixel preview bitmap.
	 */
	private void uploadStoreCover(){
		File file = new File(picPath1);
		OkHttpUtils.post()
        .url(URLTOServer.appUploadBanner)
        .addParams("shopId", shopId)
        .addFile("banner", file.getName(),file)
        .build()
        .execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "onError: " + e);
				Toast.makeText(StoreCoverActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				loadbar.dismiss();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse:" + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						// On noLogin the dialog stays up while reLogin runs, and the upload is
						// retried if the login succeeds.
						if (state.equals("noLogin")) {
							reLogin();
						} else if (state.equals("success")) {
							// On success the activity closes, so StoreManagementActivity resumes
							// and fetches the shop data again.
							finish();
							loadbar.dismiss();
						} else if (state.equals("fail")) {
							loadbar.dismiss();
							Toast.makeText(StoreCoverActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
						} else if (state.equals("error")) {
							loadbar.dismiss();
							Toast.makeText(StoreCoverActivity.this, "错误", Toast.LENGTH_SHORT).show();
						} else if (state.equals("illegal")) {
							loadbar.dismiss();
							Toast.makeText(StoreCoverActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						loadbar.dismiss();
						Toast.makeText(StoreCoverActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
        
        });
		
	}
	
	@Override
	protected void loadData() {
	
	}
	
	// 选择图片pop
	public void initPopupWindow() {
		// A new popup and new listeners are built on every call. The views found below belong to
		// this new layout.
		View layout = getLayoutInflater().inflate(R.layout.persondata_pop, null);
		
		photoMenuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 需要设置一下此参数，点击外边可消失
		photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));

		View parent = getLayoutInflater().inflate(R.layout.act_person_data, null);

		// 在底部显示popWindow
		photoMenuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		photoMenuWindow.setContentView(layout);
		photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置SelectPicPopupWindow弹出窗体可点击
		photoMenuWindow.setFocusable(true);

		// 设置popWindow的显示和消失动画
		photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0);
		photoMenuWindow.setBackgroundDrawable(dw);

		// 添加监听
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 当点击外部区域弹出框消失
				int height = layout.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						photoMenuWindow.dismiss();
					}
				}
				return true;
			}
		});
		
		// 背景
		backgroundAlpha(0.8f);
		photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		tv_take_photo = (TextView) layout.findViewById(R.id.tv_take_photo);
		tv_pick_photo = (TextView) layout.findViewById(R.id.tv_pick_photo);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoMenuWindow.dismiss();
			}
		});

		// Creates the shared photo directory if needed, then names the shot from the current time
		// using the pattern yyyyMMdd_hhmmss plus ".jpg".
		tv_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent();
				File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
				if (!dir.exists()) {
					dir.mkdirs();
				}// 公用的照片目录
				intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat format = new DateFormat();
				name = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";// 照片命名
				file1 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos" + name);
				photoUri = Uri.fromFile(file1);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				
				photoMenuWindow.dismiss();
			}
		});

		// file1 is set here only as a placeholder. The gallery branch of onActivityResult replaces
		// it with the path of the picked image.
		tv_pick_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File sddir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
				if (!sddir.exists()) {
					sddir.mkdirs();
				}
				DateFormat format = new DateFormat();
				
				name = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				file1 = new File(sddir, name);
				Intent intent = new Intent();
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
	 * Both branches decode a downscaled bitmap, read the EXIF rotation, and show the result.
	 * Rotation happens only when EXIF reports a turn and the bitmap is wider than tall. Cancelled
	 * results skip straight to the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		DateFormat format = new DateFormat();
		name = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";// 照片命名
		if (resultCode == RESULT_OK) {
			// 相机拍照
			if (requestCode == 1) {
				// file1 is only set by the popup handlers, so a null here means this instance
				// never recorded a camera target.
				if (file1 == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				picPath1 = file1.toString();
				file1 = new File(picPath1);
				Bitmap temp11 = compressImageFromFile(picPath1);
				int degree = getBitmapDegree(picPath1);
				
				// The rotation angle comes from PictureManageUtil, not from degree. For example,
				// EXIF 90 on a 500x375 decode is rotated, while a 375x500 decode with EXIF 90 is
				// shown as decoded.
				if (degree != 0) {
					int height = temp11.getHeight();
					int width = temp11.getWidth();
					if (height < width) {
						angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
						Matrix m = new Matrix();
						m.setRotate(angle1); // 旋转angle度
						temp11 = Bitmap.createBitmap(temp11, 0, 0, width, height, m, true);// 从新生成图片
					}

					// temp11 is still strongly referenced, so get() returns the same bitmap.
					// MyRecycle does not free it, so the ImageView receives a live bitmap.
					SoftReference<Bitmap> getmReference = new SoftReference<Bitmap>(temp11);
					MyRecycle(temp11);
					Bitmap getimp = getmReference.get();// 再获取对象
					System.gc();
					rl_shop_banner.setVisibility(View.GONE);
					iv_shop_banner.setVisibility(View.VISIBLE);
					iv_shop_banner.setImageBitmap(getimp);
				} else if (degree == 0) {
					SoftReference<Bitmap> getmReference = new SoftReference<Bitmap>(temp11);
					MyRecycle(temp11);
					Bitmap getimp = getmReference.get();// 再获取对象
					System.gc();
					rl_shop_banner.setVisibility(View.GONE);
					iv_shop_banner.setVisibility(View.VISIBLE);
					iv_shop_banner.setImageBitmap(getimp);
				}
			}
			
			// 相册选取
			if (requestCode == 0) {
				if (data == null) {
					Toast.makeText(this, "选择的图片出错！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 保存选中图片的Uri
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] pojo = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column. That path is what the decoder, EXIF reader and upload need.
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					// 这里是获得选中图片的路径
					int column_index = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					// A missing path leaves picPath1 at its previous value, so an earlier choice
					// can still be uploaded.
					if (cursor.getString(column_index) == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					picPath1 = cursor.getString(column_index);
					file1 = new File(picPath1);
					
					Bitmap temp2 = compressImageFromFile(picPath1);// 压缩
					int degree = getBitmapDegree(picPath1);
					if (degree != 0) {
						int height = temp2.getHeight();
						int width = temp2.getWidth();
						if (height < width) {
							angle1 = PictureManageUtil.getCameraPhotoOrientation(picPath1);
							Matrix m = new Matrix();
							m.setRotate(angle1); // 旋转angle度
							temp2 = Bitmap.createBitmap(temp2, 0, 0, width, height, m, true);// 从新生成图片
						}

						SoftReference<Bitmap> getmReference = new SoftReference<Bitmap>(temp2);
						MyRecycle(temp2);
						Bitmap getimp = getmReference.get();// 再获取对象
						System.gc();
						rl_shop_banner.setVisibility(View.GONE);
						iv_shop_banner.setVisibility(View.VISIBLE);
						iv_shop_banner.setImageBitmap(getimp);
					} else if (degree == 0) {
						SoftReference<Bitmap> getmReference = new SoftReference<Bitmap>(temp2);
						MyRecycle(temp2);
						Bitmap getimp = getmReference.get();// 再获取对象
						System.gc();
						rl_shop_banner.setVisibility(View.GONE);
						iv_shop_banner.setVisibility(View.VISIBLE);
						iv_shop_banner.setImageBitmap(getimp);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
	
	// 背景透明
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	// 压缩图片并获取图片
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int maxWidth = 500;
		int maxHeight = 500;
		float hh = maxHeight;
		float ww = maxWidth;
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// An unreadable file reports -1 bounds, so be ends at 1 here and the second decode returns
		// null.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	// 读取图片的旋转角度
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
	
	// 保存文件
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		File dirFile = new File(fileName);
		if (dirFile.exists()) {// 如果该文件存在，则进行删除
			dirFile.delete();
		}
		File myCaptureFile = new File(fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
		bos.flush();
		bos.close();
	}
	
	/**
	 * Prints a marker line when the bitmap is non-null and not yet recycled. The bitmap itself is
	 * left untouched.
	 */
	public static void MyRecycle(Bitmap bmp) {
		if ((bmp != null) && (!bmp.isRecycled())) {
			System.out.println("8989898798938493749*******************************");
		}
	}
	

	/**
	 * Posts the stored phone and password. On success it calls uploadStoreCover again while the
	 * same dialog stays visible; any other state, a parse failure or a network error dismisses the
	 * dialog.
	 */
	protected void reLogin() {
		OkHttpUtils.post()
				.url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						loadbar.dismiss();
						Toast.makeText(StoreCoverActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String state = obj.getString("state");
							if (state.equals("success")) {
								uploadStoreCover();
							} else {
								loadbar.dismiss();
								Toast.makeText(StoreCoverActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadbar.dismiss();
							Toast.makeText(StoreCoverActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	
	/**
	 * The dialog is built once and reused on later calls. Taps outside it do not close it.
	 */
	public void initProgressDialog() {
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
			View v = getLayoutInflater().inflate(R.layout.anim_load,null);
			loadbar.setContentView(v);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}
	
	
}
