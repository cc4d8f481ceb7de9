/*
 * Lets the user edit one album's pictures: it loads up to 20 pictures from the server into a
 * draggable grid. A tap picks the cover, and a long press starts a drag whose new order is
 * uploaded as soon as the drag ends. Added photos come from a picker; each is downscaled, rotated,
 * saved under a random name and then uploaded one after another, each upload started from the
 * previous upload's callback, before the grid is reloaded. Saving posts the cover URL and returns
 * to ShowMBActivity. The grid, the drag callbacks and the save button share adapter.datas and the
 * static ChoosePic.choosepicture list, which holds the cover photoId.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.content.Context;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.photo.choosephotos.util.PictureManageUtil;
import com.evterel.fragment.artcircle.photochoose.photo.Item;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.adapter.DragAdapter;
import com.evterel.fragment.me.myhuace.dragview.ChoosePic;
import com.evterel.fragment.me.myhuace.dragview.DragCallback;
import com.evterel.fragment.me.myhuace.dragview.DragGridView;
import com.evterel.fragment.me.myhuace.entity.OneXiangCeEntity;
import com.evterel.fragment.me.myhuace.entity.PhotoSorting;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 更改和添加图片
 */
public class EditPicturesActivity extends Activity {
	private ImageView iv_back;
	private TextView tv_add, tv_commit, tv_progress;
	private DragGridView draggridview;
	private DragAdapter adapter;
	/**
	 * Static, set from the launching intent in onCreate and read by every request and by the
	 * intents built to go back to ShowMBActivity.
	 */
	public static String albumId;
	private ArrayList<OneXiangCeEntity.Data.picture> albumlist = new ArrayList<OneXiangCeEntity.Data.picture>();
	/**
	 * Cover URL from the latest album fetch, compared against each picture's photoUrl to find
	 * which photoId is the cover.
	 */
	public static String xCcoverUrl;
	private String fengmianURL;// 封面的链接
	/**
	 * FMposition is the cover's index when a drag starts (-1 if none), qianposition is the drag's
	 * start index, lastsortnumber is the sort value of the last fetched picture, and dofm is the
	 * cover's index after a drag.
	 */
	private int FMposition, qianposition, lastsortnumber, dofm;
	private boolean isFM;// 是否是封面
	/**
	 * photoId of the cover captured at drag start, or null when no picture was selected.
	 */
	private String fmid;

	private String userPhone, password;
	/**
	 * Per-position sort values produced by PhotoSorting after a drag, copied back onto
	 * adapter.datas.
	 */
	private ArrayList<HashMap> resList;
	/**
	 * Last sort JSON sent, kept so reLoginSort can resend it after logging in again.
	 */
	private String sss;
	private ArrayList<HashMap> sendlist;
	private Dialog loadbar;
	/**
	 * Passed to the picker as its list of already selected photos; nothing in this class adds to
	 * it.
	 */
	public ArrayList<String> emptylist = new ArrayList<String>();
	/**
	 * Same directory as PHOTO_DIR, so the path stored for an item points at the file saveBitmap
	 * writes.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos";
	private File mCurrentPhotoFile;
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
	private String sendnumber;

	/**
	 * Index into filelist of the file currently being uploaded; the upload chain advances it in
	 * its success callback.
	 */
	private int number = 0;
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private ArrayList<File> filelist = new ArrayList<>();
	/**
	 * Snapshot of photoId and sort for every picture in grid order, taken when a drag starts.
	 */
	private ArrayList<HashMap> paixuList = new ArrayList<>();

	private HashMap<String, Object> map = new HashMap<String, Object>();
	private int sorttime1 = 1;
	private int pressCount = 1;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_editpictures);
		// Registers this screen with TyjActivityManager under the given name.
		TyjActivityManager.addActivity(EditPicturesActivity.this, "EditPicturesActivity");

		// Stored login credentials are kept for the re-login requests and are null if never saved.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);// 这个是登录的手机号
		password = sharedata.getString("password", null);// 这个是登录的密码

		// albumlist and paixuList are created with the object and are never null here; resList is
		// still null on first creation.
		if (albumlist != null) {
			albumlist.clear();
		}
		sorttime1 = 1;
		if (paixuList != null) {
			paixuList.clear();
		}
		if (resList != null) {
			resList.clear();
		}

		// The number extra is not used here; it is only passed back unchanged to ShowMBActivity.
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");// 相册id
		sendnumber = intent.getStringExtra("number");
		initview();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the album view with the same extras and no transition animation, the
				// same way as the back key and a successful save.
				Intent intent = new Intent(EditPicturesActivity.this, ShowMBActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("number", sendnumber);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		draggridview = (DragGridView) findViewById(R.id.draggridview);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null adapter means no pictures were loaded yet, so adding is allowed. filelist
				// and number are reset so the next upload chain starts from index 0 with only the
				// newly picked files.
				if (adapter == null || adapter.datas.size() < 20) {
					if (filelist != null) {
						filelist.clear();
					}
					number = 0;
					choicePhotoWrapper();
				} else {
					Toast.makeText(EditPicturesActivity.this.getApplicationContext(), "最多上传20张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(new View.OnClickListener() {// 保存

					@Override
					public void onClick(View v) {
						// The cover URL is the photoUrl of the picture whose id is in
						// choosepicture; with no chosen id, the default server image is sent
						// instead.
						if (InsertStartAndEndUtils.isNetworkAvailable(EditPicturesActivity.this)) {
							if (ChoosePic.choosepicture != null) {
								if (ChoosePic.choosepicture.size() > 0) {
									// Keeps the last match; if no picture matches, fengmianURL
									// keeps whatever value it held before.
									for (int i = 0; i < adapter.datas.size(); i++) {
										if (ChoosePic.choosepicture.get(0).equals(adapter.datas.get(i).photoId)) {
											fengmianURL = adapter.datas.get(i).photoUrl;
										}
									}
									UploadFM(fengmianURL);
								} else {
									UploadFM(URLTOServer.HEADER + "/upload/app_img/img.png");
								}
							} else {
								UploadFM(URLTOServer.HEADER + "/upload/app_img/img.png");
							}
						} else {
							Toast.makeText(EditPicturesActivity.this.getApplicationContext(), "网络异常，保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		draggridview.setDragCallback(new DragCallback() {
			// 开始拖拽的时候记住封面位置的ID和拖拽起始位置
			@Override
			public void startDrag(int pos) {
				// Sorting is skipped for a single picture, so endDrag has no snapshot to work from
				// in that case.
				if (adapter.datas.size() > 1) {
					FMposition = -1;
					fmid = null;
					// Finds the selected cover before anything moves, so endDrag can find it again
					// by id.
					for (int i = 0; i < adapter.datas.size(); i++) {
						if (adapter.datas.get(i).isSelected) {
							FMposition = i;// 封面图片所在的位置
							fmid = adapter.datas.get(i).photoId;// 封面图片的id
						}
					}

					if (pos == FMposition) {// 拖动的是封面
						isFM = true;
					} else {
						isFM = false;
					}
					qianposition = pos;// 拖动的起始位置

					if (paixuList != null && paixuList.size() > 0) {
						paixuList.clear();
					}

					// Captures the pre-drag order and sort numbers that
					// PhotoSorting.adjustDataOrder combines with the start and end positions.
					for (int i = 0; i < adapter.datas.size(); i++) {
						map = new HashMap<String, Object>();
						String listid = adapter.datas.get(i).photoId;
						map.put("photoId", listid);// 图片的ID
						map.put("sort", adapter.datas.get(i).sort);// 图片的排序号码
						paixuList.add(map);// 拖动前的ID顺序
					}
				}
			}

			@Override
			public void endDrag(int pos) {// 得到拖动停止后的状态
				if (adapter.datas.size() > 1) {
					// The result carries sortList, which is serialized and sent to the server, and
					// resList, whose sort values are copied onto adapter.datas in position order.
					HashMap<String, Object> stringObjectHashMap = PhotoSorting.adjustDataOrder(qianposition, pos, paixuList);
					ArrayList<HashMap> sortList = (ArrayList<HashMap>) stringObjectHashMap.get("sortList");
					resList = (ArrayList<HashMap>) stringObjectHashMap.get("resList");
					for (int i = 0; i < resList.size(); i++) {
						adapter.datas.get(i).sort = (int) resList.get(i).get("sort");
					}

					// JSONArray turns the list of maps into JSON text, which is both sent and
					// stored in sss for a retry.
					JSONArray jsonArray = new JSONArray(sortList);
					String s = String.valueOf(jsonArray);
					sss = s;
					// The new order is saved on every drag, independent of the save button.
					UploadSort(s);
					sorttime1 = 2;

					// No cover existed and none was dragged, so only a redraw is needed.
					if (!isFM && fmid == null) {
						adapter.notifyDataSetChanged();
						return;
					}

					// 移动封面
					if (isFM) {
						// A dragged cover lands at the drop index; otherwise the cover is looked
						// up by photoId because its index may have shifted.
						dofm = pos;
					} else {
						for (int i = 0; i < adapter.datas.size(); i++) {
							if (fmid.equals(adapter.datas.get(i).photoId)) {
								dofm = i;
							}
						}
					}

					// Clearing every flag before setting one keeps exactly one picture marked as
					// cover.
					for (int i = 0; i < adapter.datas.size(); i++) {
						adapter.datas.get(i).isSelected = false;
					}

					adapter.datas.get(dofm).isSelected = true;

					// choosepicture is kept at one entry, the cover id that the save button later
					// looks up.
					if (ChoosePic.choosepicture != null && ChoosePic.choosepicture.size() > 0) {
						ChoosePic.choosepicture.clear();
					}
					ChoosePic.choosepicture.add(adapter.datas.get(dofm).photoId);

					adapter.notifyDataSetChanged();
				}
			}
		});
		draggridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击选择封面图片

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping any picture makes it the cover, with the same single-selection
						// steps as after a drag.
						draggridview.clicked(position);

						for (int i = 0; i < adapter.datas.size(); i++) {
							adapter.datas.get(i).isSelected = false;
						}
						adapter.datas.get(position).isSelected = true;

						if (ChoosePic.choosepicture != null && ChoosePic.choosepicture.size() > 0) {
							ChoosePic.choosepicture.clear();
						}
						ChoosePic.choosepicture.add(adapter.datas.get(position).photoId);

						adapter.notifyDataSetChanged();
					}
				});
		draggridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 长按启动手动排序

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// Returning true consumes the long press so the tap listener does not also
						// fire.
						draggridview.startDrag(position);
						return true;
					}
				});

		// First load runs after all listeners are attached, so the adapter it creates is used by
		// them.
		getDataFromServer(albumId);
	}

	/**
	 * The permission request code and the picker request code share the value 1; onActivityResult
	 * checks only the picker code.
	 */
	private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

	private void choicePhotoWrapper() {
		// Without storage permission, the picker is not opened; the permission is requested with a
		// rationale text instead.
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(this, perms)) {
			File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
			int size1;
			if (adapter != null && adapter.datas != null) {
				size1 = adapter.datas.size();
			} else {
				size1 = 0;
			}
			// Limits the picker to the remaining room: with 14 pictures loaded, at most 6 can be
			// chosen.
			int i = 20 - size1;
			startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, i, emptylist), REQUEST_CODE_CHOOSE_PHOTO);
		} else {
			EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each picked path is decoded smaller, rotated by the reported orientation and saved as a
		// new JPEG, and the saved file is queued in filelist for upload.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
			ArrayList<String> selectedPhotos = BGAPhotoPickerActivity.getSelectedImages(data);
			for (int i = 0; i < selectedPhotos.size(); i++) {
				Bitmap bitmap = compressOneImageFromFile(selectedPhotos.get(i));
				int degree = PictureManageUtil.getCameraPhotoOrientation(selectedPhotos.get(i));
				bitmap = PictureManageUtil.rotateBitmap(bitmap, degree);
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

				Item item = new Item();
				item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
				// The saved name equals mCurrentPhotoFile's name, and SDPATH equals PHOTO_DIR, so
				// the queued file is the one just written.
				saveBitmap(bitmap, mCurrentPhotoFile.getName());
				photoList.add(item);
				File file = new File(item.getPhotoPath());
				filelist.add(file);
			}

			// Non-cancelable dialog with a spinning image and an "uploaded/total" counter that
			// starts at 0/n.
			loadbar = new Dialog(this, R.style.load_dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.bar_xiangceloading, null);
			loadbar.setContentView(view);
			loadbar.setCancelable(false);
			ImageView iv_rotate = (ImageView) view.findViewById(R.id.iv_rotate);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_new);
			LinearInterpolator lirpLinear = new LinearInterpolator();// 这是 一个动画快慢的控制方法
			animation.setInterpolator(lirpLinear);
			iv_rotate.startAnimation(animation);
			tv_progress = (TextView) view.findViewById(R.id.tv_progress);
			tv_progress.setText("0/" + filelist.size());
			loadbar.show();

			if (InsertStartAndEndUtils.isNetworkAvailable(EditPicturesActivity.this)) {
				if (filelist.size() > 0) {
					// Starts only the first upload; every later file is sent from the previous
					// upload's success callback.
					UpLoadPic(String.valueOf(number), "图片" + number, filelist.get(number));
				}
			} else {
				loadbar.dismiss();
				Toast.makeText(EditPicturesActivity.this.getApplicationContext(), "网络异常，添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 上传图片
	private void UpLoadPic(String n, String name, File file) {
		// New pictures are placed after the existing ones: with lastsortnumber 35, the third file
		// (n = 2) gets sort 2 + 35 + 10 = 47.
		int st = Integer.parseInt(n);
		st = st + lastsortnumber + 10;

		// Multipart post of one file with the album id and its sort value.
		OkHttpUtils.post().url(URLTOServer.UpLoadXiangP).addParams("albumId", albumId).addParams("Sort", String.valueOf(st))
				.addFile("imgFile", file.getName(), file).addParams("imgFileName", file.getName()).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						// Any transport error ends the chain and closes the screen, so later files
						// in filelist are not sent.
						loadbar.dismiss();
						Toast.makeText(EditPicturesActivity.this, serverOver, Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								if ("success".equals(state)) {
									// After success the counter advances. With 3 files, the third
									// success makes number 3, which is greater than 2, so the
									// dialog closes and the album is reloaded to show the new
									// pictures.
									number++;
									tv_progress.setText(number + "/" + filelist.size());
									if (number > filelist.size() - 1) {
										loadbar.dismiss();
										getDataFromServer(albumId);
									} else {
										UpLoadPic(String.valueOf(number), "图片" + number, filelist.get(number));// 上传下一张
									}
								} else if ("error".equals(state)) {
									// A server error closes the screen, which stops the chain.
									loadbar.dismiss();
									Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
									finish();
								} else if ("noLogin".equals(state)) {
									// A login state only closes the dialog, and the chain stops
									// without a retry.
									loadbar.dismiss();
								}
							} catch (JSONException e) {
								loadbar.dismiss();
								e.printStackTrace();
							}
						} else {
							loadbar.dismiss();
							Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 从服务器获取照片
	private void getDataFromServer(String albumId) {
		// Requests only page 1 with 20 items, matching the 20-picture limit used for adding.
		OkHttpUtils.post().url(URLTOServer.getOneXC).addParams("pageSize", "20").addParams("albumId", albumId).addParams("page", "1").build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(EditPicturesActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if ("success".equals(state)) {
							Gson gson = new Gson();
							OneXiangCeEntity entity = gson.fromJson(response, OneXiangCeEntity.class);
							// Cover URL and picture list are replaced on every successful fetch.
							xCcoverUrl = entity.data.coverUrl;// 相册封面
							if (albumlist != null) {
								albumlist.clear();
							}
							albumlist = entity.data.pictures;
							if (albumlist != null && albumlist.size() > 0) {
								// Rebuilds choosepicture from the pictures whose URL equals the
								// album cover URL.
								if (ChoosePic.choosepicture != null && ChoosePic.choosepicture.size() > 0) {
									ChoosePic.choosepicture.clear();
								}
								for (int i = 0; i < albumlist.size(); i++) {
									if (xCcoverUrl != null && xCcoverUrl.equals(albumlist.get(i).photoUrl)) {
										ChoosePic.choosepicture.add(albumlist.get(i).photoId);
									}
								}
								// The sort of the last picture in the returned order becomes the
								// base for sorting newly uploaded files.
								lastsortnumber = albumlist.get(albumlist.size() - 1).sort;
								// A new adapter is made on each reload; if the album is empty, the
								// previous adapter, or null, stays in place.
								adapter = new DragAdapter(EditPicturesActivity.this);
								adapter.setDatas(albumlist);
								draggridview.setAdapter(adapter);
							}
						} else if ("error".equals(state)) {
							Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
						} else if ("noLogin".equals(state)) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 上传封面
	private void UploadFM(String fengmianURL) {
		// On success it returns to the album view. On a login state, reLoginFM retries with the
		// fengmianURL field rather than with this argument.
		OkHttpUtils.post().url(URLTOServer.UpdateXCFM).addParams("coverUrl", fengmianURL).addParams("albumId", albumId).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(EditPicturesActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if ("success".equals(state)) {
							Intent intent = new Intent(EditPicturesActivity.this, ShowMBActivity.class);
							intent.putExtra("albumId", albumId);
							intent.putExtra("number", sendnumber);
							startActivity(intent);
							finish();
							overridePendingTransition(0, 0);
						} else if ("error".equals(state)) {
							Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
						} else if ("noLogin".equals(state)) {
							reLoginFM();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 上传拖动排序
	private void UploadSort(String s) {
		// Posts the JSON sort list produced by the last drag; a login state triggers a single
		// re-login and resend.
		OkHttpUtils.post().url(URLTOServer.UpdateSort).addParams("sortList", s).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(EditPicturesActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if ("success".equals(state)) {
							Toast.makeText(EditPicturesActivity.this, "已调整顺序", Toast.LENGTH_SHORT).show();
						} else if ("error".equals(state)) {
							Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
						} else if ("noLogin".equals(state)) {
							reLoginSort();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(EditPicturesActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void reLoginFM() {
		// Logs in with the stored phone and password and, on success, resends the cover using
		// fengmianURL; transport errors and other states are ignored.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {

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
							UploadFM(fengmianURL);// 重新保存封面
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	protected void reLoginSort() {
		// Same login request; on success it resends the sort JSON saved in sss.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {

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
							UploadSort(sss);// 重新上传拖动排序
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 选择图片用 */
	private Bitmap compressOneImageFromFile(String p) {
	// Bitmap 压缩
	BitmapFactory.Options newOpts = new BitmapFactory.Options();
	// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
	newOpts.inJustDecodeBounds = true;

	// With inJustDecodeBounds set, only the dimensions are read into newOpts, so this call returns
	// null.
	Bitmap bitmap = BitmapFactory.decodeFile(p, newOpts);// 此时返回的bitmap为空
	newOpts.inJustDecodeBounds = false;
	int w = newOpts.outWidth;
	int h = newOpts.outHeight;
	// 高和宽的上限都设置为1400
	float hh = 1400f;// 这里设置高度为1400
	float ww = 1400f;// 这里设置宽度为1400
	// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
	int be = 1;
	// The longer side is divided by 1400 and truncated. A 4000×3000 image gives be = 2 and is
	// decoded at about 2000×1500; images within 1400 on both sides keep be = 1.
	if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
	be = (int) (newOpts.outWidth / ww);
	} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
	be = (int) (newOpts.outHeight / hh);
	}
	// Keeps the sample size at least 1, for example when the dimensions could not be read.
	if (be <= 0)
		be = 1;
	newOpts.inSampleSize = be;// 设置缩放比例
	// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	// 该模式是默认的,可不设
	newOpts.inPurgeable = true;// 同时设置才会有效
	newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
	// Second decode, now returning pixels subsampled by be.
	bitmap = BitmapFactory.decodeFile(p, newOpts);
	return bitmap;
}

	/** 图片保存用 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			// isFileExist("") checks the SDPATH directory itself and creates it if absent before
			// writing.
			if (!isFileExist("")) {
				createSDDir("");
			}
			File f = new File(SDPATH, picName);
			// Replaces any same-named file; names come from getPhotoFileName as random UUIDs.
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			// Written as JPEG at quality 98; the stream is flushed and closed only when no
			// exception is thrown.
			bm.compress(Bitmap.CompressFormat.JPEG, 98, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 图片保存用 */
	public static boolean isFileExist(String fileName) {
		// True if the path exists, whether as a file or a directory.
		File file = new File(SDPATH + fileName);
		file.isFile();
		return file.exists();
	}

	/** 图片保存用 */
	public static File createSDDir(String dirName) throws IOException {
		// mkdir creates only the last path segment and runs only when external storage is mounted;
		// the File is returned either way.
		File dir = new File(SDPATH + dirName);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	/** 图片保存用 */
	public String getPhotoFileName() {
		// A random UUID name gives each saved photo its own file.
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key does the same navigation as the back button; handled stays false in this
		// case, and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(EditPicturesActivity.this, ShowMBActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("number", sendnumber);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
