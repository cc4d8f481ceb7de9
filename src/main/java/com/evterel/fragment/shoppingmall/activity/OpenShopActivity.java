/*
 * Collects a shop logo and a shop name and posts them to the applyShop URL. The logo comes from a
 * bottom popup offering camera or gallery; onActivityResult sends either result through a 340x340
 * square crop, and getImageToView shows the cropped bitmap, writes it as JPEG to file1 and sets
 * picPath. The name is edited in a top dialog that accepts 1 to 7 characters. Submitting needs
 * picPath and a non-empty name; a "noLogin" reply triggers a re-login that retries the upload,
 * with file1, filename and picPath shared by all these callbacks.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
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
import com.evterel.activity.BaseActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请开店
 *
 */
public class OpenShopActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "OpenShopActivity";
	private ImageView iv_back;
	/**
	 * 拍照上传临时图片文件
	 */
	private File file1;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick, a camera capture and a crop
	 * result apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * 店铺logo
	 */
	private CircleImageView logo;
	/**
	 * 店铺名称
	 */
	private TextView name;
	/**
	 * 选择照片底部弹窗按钮
	 */
	private TextView tv_cancel, tv_pick_photo, tv_take_photo;
	private TextView tv_ok;
	private PopupWindow photoMenuWindow;
	/**
	 * 获取当前操作人基本信息
	 */
	private String userPhone, password, userId;
	/**
	 * 打开app缓存
	 */
	private ACache mAcache;
	private DisplayImageOptions displayImageOptions;
	private ImageView delete_sign;
	private EditText et_message;
	/**
	 * Path of the last logo written by saveFile. It stays null until a crop has been saved, and
	 * onClick refuses to submit while it is null.
	 */
	private String picPath = null;
	/**
	 * 所拍摄图片名称
	 */
	private String filename = null;
	/**
	 * 更换店铺logo和店铺名称线性布局
	 */
	private LinearLayout ll_shoplogo, ll_shopname;
	/**
	 * 店铺地址、电话和横幅
	 */
	private RelativeLayout rl_shopaddress, rl_shopphone, rl_shopbanner;
	private RelativeLayout apply_finish;
	private TextView address, phone;
	// 加载对话框
	private Dialog loadbar;

	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Read from the "data" preferences; each value is null if it was never stored.
		// reLogin_applyShop sends the phone and password.
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_open_shop);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ll_shoplogo = (LinearLayout) findViewById(R.id.ll_shoplogo);
		logo = (CircleImageView) findViewById(R.id.logo);
		ll_shoplogo.setOnClickListener(this);
		ll_shopname = (LinearLayout) findViewById(R.id.ll_shopname);
		name = (TextView) findViewById(R.id.name);
		ll_shopname.setOnClickListener(this);
		rl_shopaddress = (RelativeLayout) findViewById(R.id.rl_shopaddress);
		address = (TextView) findViewById(R.id.address);
		rl_shopaddress.setOnClickListener(this);
		rl_shopphone = (RelativeLayout) findViewById(R.id.rl_shopphone);
		phone = (TextView) findViewById(R.id.phone);
		rl_shopphone.setOnClickListener(this);
		rl_shopbanner = (RelativeLayout) findViewById(R.id.rl_shopbanner);
		rl_shopbanner.setOnClickListener(this);
		apply_finish = (RelativeLayout) findViewById(R.id.apply_finish);
		apply_finish.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	// 底部弹出选择店铺logo的popwindow
	public void initTOUPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.persondata_pop, null);

		// The popup is focusable, so it takes key and touch focus while it is shown.
		photoMenuWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
		final View parent = getLayoutInflater().inflate(
				R.layout.act_person_data, null);

		// 显示窗口
		photoMenuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		photoMenuWindow.setContentView(popupWindowView);

		photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		photoMenuWindow.setFocusable(true);
		photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		photoMenuWindow.setBackgroundDrawable(dw);

		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above the top of pop_layout counts as a tap on the transparent
				// area and closes the popup. Returning true consumes every touch on the popup
				// view.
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

		// Dims the activity window to 0.8 while the popup is open; the dismiss listener restores
		// it to 1, whichever way the popup closes.
		backgroundAlpha(0.8f);
		photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoMenuWindow.dismiss();
			}
		});
		// 拍照
		tv_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统的拍照功能
				Intent intent = new Intent();
				// The camera writes its full-size picture into this external directory, which is
				// created when it does not exist yet.
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + "com.photo.choosephotos");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat dateFormat = new DateFormat();
				// 用系统时间命名照片
				filename = dateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";

				// 照相获图
				file1 = new File(dir, filename);
				Uri uri = Uri.fromFile(file1);

				// With EXTRA_OUTPUT set, the camera saves the picture to file1. That is why the
				// camera branch of onActivityResult reads file1 and not the result intent.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				photoMenuWindow.dismiss();
			}
		});
		tv_pick_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A gallery pick first deletes the plain files in the same directory, removing
				// logos saved earlier, before naming the new file1 that the crop will be saved to.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + "com.photo.choosephotos");
				if (file.exists()) {
					/*
					 * Delete the files in the dir
					 */
					File[] files = file.listFiles();
					for (File f : files != null ? files : new File[0]) {
						if (f.isFile()) {
							f.delete();
						} else {
							deleteFile(f.getName());
						}
					}
				} else {
					file.mkdirs();
				}
				DateFormat dateFormat = new DateFormat();
				filename = dateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";

				// 打开相册的方式
				file1 = new File(file, filename);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a cancelled camera capture, file1 already points at a new name that nothing wrote. It
		// is reset to the last saved logo so that applyShop still uploads an existing file.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {

			case CAMERA_REQUEST_CODE:
				if (file1 == null) {
					break;
				}
				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/Android/data/"
						+ "com.photo.choosephotos" + name);
				picPath = picture.toString();
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content URI in the result intent, and that URI goes
				// straight to the crop.
				startPhotoZoomselect(data.getData());
				break;
			// With return-data set, the crop sends the cropped bitmap back in the "data" extra of
			// this intent.
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		else if (requestCode == CAMERA_REQUEST_CODE && picPath != null)
			file1 = new File(picPath);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		// A sample size of n decodes at 1/n of the width and height; for example, 2 keeps a
		// quarter of the pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	// 提取保存裁剪之后的图片数据，并设置店铺logo的View
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// file1 is the name chosen by the last camera or gallery tap, so the cropped bitmap is
		// saved under that name.
		String fName = file1.toString();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			logo.setImageDrawable(drawable);
			try {
				saveFile(photo, fName);

			} catch (Exception e) {
				e.printStackTrace();
				// A failed write clears picPath, which blocks submission until a crop is saved
				// successfully.
				picPath = null;
			}
		}
	}

	public void saveFile(Bitmap bm, String fileName) throws Exception {
		File myCaptureFile = new File(fileName);
		// picPath is set only after the write completes, so the apply check in onClick passes
		// only for a saved logo.
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Quality 100 asks for the highest JPEG quality; the 340x340 crop keeps the file size
		// bounded.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		picPath = fileName;
	}

	/**
	 * Crops the image at file1, where the camera wrote its output.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(file1.getPath())),
				"image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1:1 with a 340x340 output gives a square logo.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	public void startPhotoZoomselect(Uri uri) {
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
	 * 设置添加屏幕的背景透明度
	 *
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 更换店铺名称
	public void initNamePopupWindow() {

		final Dialog dialog = new Dialog(this, R.style.load_dialog);
		View contentView = getLayoutInflater().inflate(
				R.layout.add_name_alertdialog, null);
		// The dialog opens at the top of the screen, and its width is then forced to the screen
		// width through the layout params of its root container.
		dialog.getWindow().setGravity(Gravity.TOP);
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// 固定dialog宽度
		LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
		lp.width = width;
		ll.setLayoutParams(lp);
		et_message = (EditText) contentView.findViewById(R.id.et_message);
		// 设置dialog弹出时自动弹出键盘
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// 设置dialog弹出时自动弹出键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_message, 1);
			}
		});
		dialog.show();
		// 在输入框显示当前店铺名称
		if (name != null) {
			// Prefills the field with the current name and moves the caret to the end, so typing
			// appends to the existing text.
			et_message.setText(name.getText());
			CharSequence text = et_message.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				// 将光标移动到文本末尾
				Selection.setSelection(spanText, text.length());
			}

		}
		tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		delete_sign = (ImageView) contentView.findViewById(R.id.delete_sign);
		// 点击圆形删除按键，输入框中、清空内容
		delete_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_message.setText(null);
			}
		});
		// 取消按键
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定按键
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed first. If it is empty, a toast is shown. If it matches the
				// current name, the dialog just closes. If it is longer than 7 characters, a toast
				// is shown and the dialog stays open; for example, an 8-character name is
				// rejected. Otherwise the name is set and the dialog closes.
				String shopname = et_message.getText().toString().trim();
				if (shopname.length() == 0 || shopname.equals(" ")) {
					Toast.makeText(OpenShopActivity.this, "还未输入或输入格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (name.getText().equals(shopname)) {
						dialog.dismiss();

					} else {
						if (shopname.length() > 7) {
							Toast.makeText(OpenShopActivity.this, "太长啦！",
									Toast.LENGTH_SHORT).show();

						} else {
							name.setText(shopname);
							dialog.dismiss();
						}
					}
				}
			}
		});
		dialog.show();

	}

	/**
	 * 申请开店
	 */
	public void applyShop() {
		// Must only be reached with file1 pointing at a saved logo, which onClick ensures by
		// checking picPath. The loading dialog is dismissed in both callbacks.
		String shopName = name.getText().toString().trim();
		// ----------------------------- 加载圈 ---------------------------
		initProgressDialog();
		// ----------------------------- 加载圈 ---------------------------
		OkHttpUtils.post().url(URLTOServer.applyShop)
				.addFile("shopLog", file1.getName(), file1)
				.addParams("shopName", shopName).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(OpenShopActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
						loadbar.dismiss();
					}

					@Override
					public void onResponse(String response) {
						loadbar.dismiss();
						Log.d(TAG, "onResponse66666666666666666:" + response);
						if (response != null) {
							try {
								JSONObject json = new JSONObject(response);
								String state = json.getString("state");
								// "noLogin" means the session has ended: the re-login calls this
								// method again when it succeeds. Any other state, and any reply
								// that fails to parse as JSON, leaves the user on this screen.
								if (state.equals("noLogin")) {
									reLogin_applyShop();// 重新登录
								} else if (state.equals("success")) {
									Toast.makeText(OpenShopActivity.this, "开店成功！",
											Toast.LENGTH_SHORT).show();
									finish();// 回到上一页面
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 更换店铺logo
		case R.id.ll_shoplogo:
			initTOUPopupWindow();
			break;
		// 修改店铺名称：
		case R.id.ll_shopname:
			initNamePopupWindow();
			break;
		case R.id.apply_finish:
			// Submitting needs a saved logo (picPath is non-null) and a shop name that is not
			// empty.
			if (picPath != null && name.getText().length() != 0) {
				applyShop();
			} else {
				Toast.makeText(OpenShopActivity.this, "您还有店铺logo或店铺名称没有填！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重新登录
	 */
	protected void reLogin_applyShop() {
		// Logs in again with the stored phone and password. On a "success" state it repeats
		// applyShop; a network error or any other state ends the flow with no message.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String state = json.getString("state");
							if (state.equals("success")) {
								applyShop();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void initProgressDialog() {
		// The dialog is built once and reused; each call only shows it again. A touch outside does
		// not close it, so only the request callbacks dismiss it.
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);
			final View v = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}
}
