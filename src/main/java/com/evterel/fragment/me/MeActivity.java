/*
 * Shows the signed-in user's profile page: the avatar, nickname and signature, a badge for new
 * system messages, a QR-code dialog, and rows that open other screens. loadData first draws the
 * profile from the ACache entry "HomeFragment". onResume then refreshes it from the server, and
 * each successful refresh rewrites that entry. Every server call follows one pattern: a "noLogin"
 * state triggers a re-login with the phone and password from the "data" preferences, and a
 * successful re-login repeats the original request. The artist state fetched at start decides
 * whether the art-album row opens.
 */
package com.evterel.fragment.me;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.find.activity.MyArtAlbum;
import com.evterel.fragment.me.account.AccountActivity;
import com.evterel.fragment.me.artfriend.MyArtFriendActivity;
import com.evterel.fragment.me.collect.MeCollectActivity;
import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.message.AppMessageSorts;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.activity.MyPictureStoreActivity;
import com.evterel.fragment.me.myhuace.activity.SubmitActivity;
import com.evterel.fragment.me.set.SetUpActivity;
import com.evterel.fragment.me.trend.TrendActivity;
import com.evterel.fragment.me.util.QRCodeUtil;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity{

	private static final String TAG = "MeActivity";

	private RelativeLayout user_art_album; // 艺术相册

	private RelativeLayout user_xiangce; // 个人相册

	private RelativeLayout user_zhanlan; // 我的展览

	private RelativeLayout user_account; // 我的账户

	private RelativeLayout user_artfriend; // 我的艺友

	private RelativeLayout user_dongtai; // 我的动态

	private RelativeLayout user_coll; // 我的收藏

	private RelativeLayout user_data; // 个人资料

	private RelativeLayout user_mess; // 消息

	private RelativeLayout set_up; // 设置

	private ImageView user_icon; // 用户头像

	private TextView user_nickName; // 用户昵称

	private TextView user_sign; // 用户签名

	/**
	 * Set by whichever profile load ran last and read later by the QR dialog. It is null until a
	 * load succeeds.
	 */
	private String nickName;

	/**
	 * Avatar image URI, shared in the same way as nickName between the header and the QR dialog.
	 */
	private String portrait;

	private DisplayImageOptions displayImageOptions;

	private String photoFileName;

	/**
	 * Assigned in initVariables. loadData and getUserMessage both depend on it, so initVariables
	 * must run before either.
	 */
	private ACache mAcache;

	/**
	 * Raw JSON of the last profile response read from the cache. It has the same shape as the
	 * server reply that getUserMessage stores.
	 */
	private String cacheJson;

	/**
	 * Bitmap of the most recently built QR code. Each time the dialog opens it is replaced, and
	 * the save button writes whatever it holds at that moment.
	 */
	private Bitmap bm_myqrcode;

	// 用户id
	private String userId;

	// 手机号码
	private String userPhone;

	// 密码
	private String password;

	// 用户实名认证状态
	private String realNameState;

	// 用户艺术家状态
	private String artistState;

	// 用户经纪人状态
	private String brokerState;

	// 用户鉴赏家状态
	private String collectorState;

	// 用户专家状态
	private String expertState;

	/**
	 * Badge on the message row. getMessageState shows it when the server reports "Y" for
	 * newSYSInfm and hides it for any other value.
	 */
	private ImageView message_tips;

	/**
	 * Evaluated once, when the class loads: the external storage root followed by "/TYJ". The
	 * save-to-gallery path built in showMyQRcode must stay in step with it.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/TYJ");

	/**
	 * Reads the stored credentials and starts the verification-state request. That request runs
	 * asynchronously, so artistState stays null until its reply arrives.
	 */
	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// These preference values may be null if they were never saved. The re-login calls and the
		// user_zhuye intent pass them on unchanged.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		getUserValidateState();
	}

	// 获取消息状态
	private void getMessageState() {
		// Fetches the unread-system-message flag. Because it touches message_tips, the view must
		// already be bound in initViews before this runs from onResume.
		OkHttpUtils.post().url(URLTOServer.getInfmSystemCount)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(MeActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						if (response != null) {
							try {
								final JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								// A "noLogin" reply sends the request through
								// reLogin_messagestate, which calls this method again only when
								// the re-login succeeds. Any other state leaves the badge as it
								// was.
								if (state.equals("noLogin")) {
									reLogin_messagestate();
								} else if (state.equals("success")) {
									JSONObject data = obj
											.getJSONObject("data");
									String newSYSInfm = data
											.getString("newSYSInfm");
									if (newSYSInfm.equals("Y")) {
										message_tips.setVisibility(View.VISIBLE);
									} else {
										message_tips.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	// 重新登录
	private void reLogin_messagestate() {
		// Re-login used only on the message-badge path. It differs from reLogin only in what it
		// retries afterwards.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {
					// Network failures during re-login are ignored, so the badge simply keeps its
					// previous visibility.
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								if (state.equals("success")) {
									getMessageState();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Binds every header view and navigation row. loadData and the network callbacks write into
	 * these view fields, so this must run before them.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.me_activity);
		TyjActivityManager.addActivity(this, "MeActivity");
		TextView textView = new TextView(this);
		textView.setTextSize(112);
		// 后退
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user_icon = (ImageView) findViewById(R.id.user_icon);
		// 消息提示
		message_tips = (ImageView) findViewById(R.id.message_tips);
		user_nickName = (TextView) findViewById(R.id.user_nickname);
		user_sign = (TextView) findViewById(R.id.user_sign);

		user_data = (RelativeLayout) findViewById(R.id.user_data);
		RelativeLayout user_zhuye = (RelativeLayout) findViewById(R.id.user_zhuye);
		user_zhuye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens PersonActivity with the stored user id under the extra key "id". That id
				// is null if the preferences did not contain one.
				intent.putExtra("id", userId);
				intent.setClass(MeActivity.this, PersonActivity.class);
				startActivity(intent);
			}
		});
		// 点击二维码
		ImageView qr_code = (ImageView) findViewById(R.id.qr_code);
		qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyQRcode();
			}
		});

		user_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, PersonDataActivity.class);
				startActivity(intent);
			}
		});

		// 我的账户
		user_account = (RelativeLayout) findViewById(R.id.user_account);
		user_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, AccountActivity.class);
				startActivity(intent);
			}
		});

		// 艺术相册
		user_art_album = (RelativeLayout) findViewById(R.id.user_art_album);
		user_art_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three outcomes. A null artistState means the verification reply has not yet
				// arrived successfully, which gives the network toast. The value "1" opens
				// MyArtAlbum. Any other value gives the certification toast.
				if (artistState != null) {
					if (artistState.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(MeActivity.this, MyArtAlbum.class);
						startActivity(intent);
					} else {
						Toast.makeText(MeActivity.this, "请先进行艺术家认证！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MeActivity.this, "请先连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 个人相册
		user_xiangce = (RelativeLayout) findViewById(R.id.user_xiangce);
		user_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this,
						MyPictureStoreActivity.class);
				startActivity(intent);
				// Passing 0 for both animations switches off the activity transition for this one
				// navigation.
				overridePendingTransition(0, 0);
			}
		});

		// 这是我的展览模块
		user_zhanlan = (RelativeLayout) findViewById(R.id.user_zhanlan);
		user_zhanlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, SubmitActivity.class);
				startActivity(intent);
			}
		});
		// 这是我的动态模块
		user_dongtai = (RelativeLayout) findViewById(R.id.user_dongtai);
		user_dongtai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, TrendActivity.class);
				startActivity(intent);
			}
		});

		// 这是我的收藏模块
		user_coll = (RelativeLayout) findViewById(R.id.user_coll);
		user_coll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, MeCollectActivity.class);
				startActivity(intent);
			}
		});

		// 这是我的艺友模块
		user_artfriend = (RelativeLayout) findViewById(R.id.user_artfriend);
		user_artfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, MyArtFriendActivity.class);
				startActivity(intent);
			}
		});
		// 这是消息模块
		user_mess = (RelativeLayout) findViewById(R.id.user_mess);
		user_mess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, AppMessageSorts.class);
				startActivity(intent);
			}
		});

		// 设置模块
		set_up = (RelativeLayout) findViewById(R.id.set_up);
		set_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers this activity with TyjApplication under "meactivity" before the
				// settings screen opens, so the registration exists by the time SetUpActivity
				// runs.
				TyjApplication.addDestoryActivity(MeActivity.this, "meactivity");
				Intent intent = new Intent();
				intent.setClass(MeActivity.this, SetUpActivity.class);
				startActivity(intent);
			}
		});

	}

	// 显示我的二维码
	private void showMyQRcode() {
		// Builds a new dialog on every call. The avatar and nickname shown in it come from
		// whatever the last profile load stored.
		final Dialog dialog = new Dialog(MeActivity.this,
				R.style.load_dialog);
		View contentView = LayoutInflater.from(MeActivity.this).inflate(
				R.layout.my_qr_code_dialog, null);
		dialog.setContentView(contentView);
		LinearLayout dismiss = (LinearLayout) contentView
				.findViewById(R.id.dismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView save_my_qr_code = (TextView) contentView
				.findViewById(R.id.save_my_qr_code);
		ImageView qrcode_image = (ImageView) contentView
				.findViewById(R.id.qrcode_image);
		ImageView user_icon = (ImageView) contentView
				.findViewById(R.id.user_icon);
		ImageLoader.getInstance().displayImage(portrait, user_icon,
				displayImageOptions);
		TextView user_nickname = (TextView) contentView
				.findViewById(R.id.user_nickname);
		user_nickname.setText(nickName);
		// 获取Bitmap图片
		Bitmap logo = BitmapFactory.decodeResource(super.getResources(),
				R.drawable.my_qr_code_center);
		/** 二维码中包含用户id **/
		String contents = URLTOServer.qrcode + userId;
		// The directory passed to QRCodeUtil is created first if it is missing; mkdirs also
		// creates any missing parent folders.
		File SDCardRoot = new File(
				Environment.getExternalStorageDirectory()
						+ "/Android/data/com.photo.choosephotos/TYJ/tyjimage/Image/erweima");
		if (!SDCardRoot.exists()) {
			SDCardRoot.mkdirs();
		}
		/** 生成二维码，这里宽度、高度都设置为400像素 **/
		bm_myqrcode = QRCodeUtil.createQRImage(contents, 400, 400, logo,
				SDCardRoot.getPath());
		qrcode_image.setImageBitmap(bm_myqrcode);
		save_my_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole PHOTO_DIR tree is deleted and then recreated. Any other file under it
				// is lost before my_qr_code.jpg is written.
				delete(PHOTO_DIR);
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				saveBitmap(bm_myqrcode, "my_qr_code.jpg");
				// This path is built by hand and must match the File(PHOTO_DIR, "my_qr_code.jpg")
				// that saveBitmap writes, or the media scanner is pointed at a file that does not
				// exist.
				String saveImagePath_save = Environment
						.getExternalStorageDirectory() + "/TYJ/my_qr_code.jpg";
				// 保存图片信息到图库
				Uri u = Uri.fromFile(new File(saveImagePath_save));
				Intent intent_save = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u);
				sendBroadcast(intent_save);
				// The URI is read back from the intent only to be logged next to the storage root.
				Uri u_scan = intent_save.getData();
				String path = u_scan.getPath();
				String externalStoragePath = Environment
						.getExternalStorageDirectory().getPath();
				Log.i("LOGTAG", "ScanDemo onReceive intent= " + intent_save
						+ ";path=" + path + ";externalStoragePath="
						+ externalStoragePath);
				// The toast shows on every tap, because saveBitmap reports failures only by
				// printing them.
				Toast.makeText(MeActivity.this, "二维码保存到" + PHOTO_DIR.getPath(),
						Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes depth first: files are removed directly, and a directory's children are deleted
	 * before the directory itself. A path that does not exist matches neither branch and nothing
	 * happens.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File childFiles[] = file.listFiles();
			// listFiles returns null when the directory cannot be listed. In that case, as with an
			// empty directory, only the directory itself is deleted.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	public void getPhotoFileName() {
		// Names the file from the current millisecond count. For example, 12345 gives "12345.jpg",
		// so two calls within the same millisecond produce the same name.
		photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
	}

	/**
	 * 保存位图到本地
	 *
	 * @param bm
	 * @param picName
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		// Writes bm into PHOTO_DIR under picName. Any existing file with that name is removed
		// first, and stream failures are printed and swallowed, so the method always returns
		// normally.
		try {
			// An empty name makes both helpers act on PHOTO_DIR itself.
			if (!isFileExist("")) {
				createSDDir("");
			}
			File f = new File(PHOTO_DIR, picName);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			// JPEG at quality 98 out of 100. bm must not be null here, because that exception is
			// not caught.
			bm.compress(Bitmap.CompressFormat.JPEG, 98, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 *            文件的名称
	 * @return true：存在 false：不存在
	 */
	public static boolean isFileExist(String fileName) {
		// The name is joined to the directory path with no separator. A caller must pass a leading
		// "/": for example, "/a.jpg" gives ".../TYJ/a.jpg", while "a.jpg" gives ".../TYJa.jpg".
		File file = new File(PHOTO_DIR + fileName);
		file.isFile();
		return file.exists();
	}

	/**
	 * 在SD卡上创建文件夹
	 *
	 * @param dirName
	 * @return
	 * @throws IOException
	 */
	public static File createSDDir(String dirName) throws IOException {
		// Uses the same separator-free join as isFileExist. mkdir creates only this last folder,
		// so its parent must already exist.
		File dir = new File(PHOTO_DIR + dirName);
		// The directory is created only when external storage is mounted. The File is returned
		// either way, whether or not it exists.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	/**
	 * Shows the cached profile at once, before the network refresh started in onResume replaces
	 * it. With no cache entry, the header stays as the layout defines it.
	 */
	@Override
	protected void loadData() {

		cacheJson = mAcache.getAsString("HomeFragment");
		if (!TextUtils.isEmpty(cacheJson)) {
			try {
				final JSONObject obj = new JSONObject(cacheJson);
				String state = obj.getString("state");
				// A cached "noLogin" reply starts reLogin. A successful re-login then fetches the
				// profile and the verification state again.
				if (state.equals("noLogin")) {
					reLogin();
				} else if (state.equals("success")) {
					JSONObject obj_user = obj.getJSONObject("data");
					nickName = obj_user.getString("nickName");
					String signature = obj_user.getString("signature");
					portrait = obj_user.getString("portrait");
					// org.json returns the text "null" for a JSON null value, which is why the
					// placeholder is chosen by comparing against that string.
					if (!nickName.equals("null")) {
						user_nickName.setText(nickName);
					} else {
						user_nickName.setText("未设置");
					}
					if (!signature.equals("null")) {
						user_sign.setText(signature);
					} else {
						user_sign.setText("未设置");
					}
					ImageLoader.getInstance().displayImage(portrait, user_icon,
							displayImageOptions);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("MeActivity", "9999999999999出错了");
			}
		}

	}

	// 获取用户基本资料
	private void getUserMessage() {
		// Downloads the profile and fills the header. A missing key throws JSONException, which is
		// caught, so the header can end up only partly updated.
		OkHttpUtils.post().url(URLTOServer.getUserMess).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(MeActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						try {
							if (response != null) {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								// Goes through reLogin, which repeats this request and the
								// verification-state request once the login succeeds.
								if (state.equals("noLogin")) {
									reLogin();
								} else if (state.equals("success")) {
									JSONObject obj_user = obj
											.getJSONObject("data");
									nickName = obj_user.getString("nickName");
									String signature = obj_user
											.getString("signature");
									portrait = obj_user.getString("portrait");
									if (!nickName.equals("null")) {
										user_nickName.setText(nickName);
									} else {
										user_nickName.setText("未设置");
									}
									if (!signature.equals("null")) {
										user_sign.setText(signature);
									} else {
										user_sign.setText("未设置");
									}
									ImageLoader.getInstance().displayImage(
											portrait, user_icon,
											displayImageOptions);
									// Only "success" replies are stored, and they replace the
									// previous entry. The next loadData therefore starts from the
									// latest good profile.
									mAcache.remove("HomeFragment");
									mAcache.put("HomeFragment", response);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取用户认证状态
	private void getUserValidateState() {
		// Fetches the verification states. Only realNameState and artistState are stored; a
		// failure or a "noLogin" reply leaves artistState null, which the art-album row treats as
		// no network.
		OkHttpUtils.post().url(URLTOServer.appQueryIdenSate)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(MeActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								if (state.equals("noLogin")) {
									reLogin();
								} else if (state.equals("success")) {
									JSONObject obj_user = obj
											.getJSONObject("data");
									// getString throws if either key is missing. In that case
									// realNameState may be set while artistState stays unchanged.
									realNameState = obj_user.getString("realNameState");
									artistState = obj_user.getString("artistState");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 重新登录
	protected void reLogin() {
		// Posts the stored phone and password. On success it repeats both the profile request and
		// the verification-state request; failures are silently ignored.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								if (state.equals("success")) {
									getUserMessage();
									getUserValidateState();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Runs every time the page becomes visible, so returning from a child screen refreshes the
	 * header and the badge.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserMessage();
		getMessageState();
	}
}
