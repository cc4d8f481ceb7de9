/*
 * Lets the user pick a background track for an album and preview it. The code fetches the whole
 * catalogue once and splits it into five category lists besides the full one. The tabs swap which
 * list the ListView shows. A row tap records that track as the single entry in
 * ChoosePic.choosemusic and plays it. The use button either returns straight to ShowMBActivity or
 * first posts the new choice to the server. Each way out destroys ShowMBActivity's static web
 * view, finishes any registered ShowMBActivity and starts a fresh one with the same albumId and
 * number; a noLogin reply logs in again with saved credentials and retries.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.Player;
import com.evterel.fragment.me.myhuace.dragview.ChoosePic;
import com.evterel.fragment.me.myhuace.entity.MyMusicEntity;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册——音频选择界面
 *
 */
public class SelectMusicActivity extends Activity {

	private ImageView iv_back;// 返回键
	private TextView tv_all;// 全部
	private TextView tv_dianya;// 典雅
	private TextView tv_gudian;// 古典
	private TextView tv_liuxing;// 流行
	private TextView tv_anjing;// 安静
	private TextView tv_huankuai;// 欢快
	private ListView lv_listview;// 列表
	/**
	 * Bottom-bar play toggle; its selected state means a track is playing, and both this activity
	 * and the row listeners keep it in step with the player.
	 */
	public static ImageView iv_play;// 播放
	public static TextView tv_musicname;// 音乐名字
	private TextView tv_use;// 使用
	private String albumId;
	/**
	 * Track the album already had when the screen opened, taken from the intent; the use button
	 * compares it with the current choice to decide whether an upload is needed.
	 */
	private String musicId;// 选择的音乐id
	/**
	 * Never read here except to hand it back unchanged to each new ShowMBActivity.
	 */
	public String number;

	private int currentPage = 1;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	private String userPhone;
	private String password;
	private SeekBar music_progress;
	private Player player;
	/**
	 * Replaced wholesale by the parsed server data, so an adapter built on it before the fetch
	 * finishes keeps pointing at this empty initial list.
	 */
	private ArrayList<MyMusicEntity.Data> allMusicList = new ArrayList<MyMusicEntity.Data>();// 全部列表
	private ArrayList<MyMusicEntity.Data> dianyaList = new ArrayList<MyMusicEntity.Data>();// 典雅
	private ArrayList<MyMusicEntity.Data> gudianList = new ArrayList<MyMusicEntity.Data>();// 古典
	private ArrayList<MyMusicEntity.Data> liuxingList = new ArrayList<MyMusicEntity.Data>();// 流行
	private ArrayList<MyMusicEntity.Data> anjingList = new ArrayList<MyMusicEntity.Data>();// 安静
	private ArrayList<MyMusicEntity.Data> huankuaiList = new ArrayList<MyMusicEntity.Data>();// 欢快
	/**
	 * URL the bottom play button loads on its first press; set by the fetch when the intent's
	 * musicId is found, or by a row tap.
	 */
	public String Playpath;// 播放地址
	/**
	 * Both maps are keyed by musicId and filled during the fetch; a repeated id keeps the later
	 * URL or name.
	 */
	private Map<String, String> allmusicpath = new LinkedHashMap<String, String>();
	private Map<String, String> allmusicname = new LinkedHashMap<String, String>();
	/**
	 * 1 means the bottom button has not yet loaded Playpath, so its next press calls playUrl; 2
	 * means later presses resume with play().
	 */
	public int playtime = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_select_music);
		TyjActivityManager.addActivity(SelectMusicActivity.this,
				"SelectMusicActivity");
		// Phone and password saved under "data" are used only to log in again on a noLogin reply;
		// either may be null if never stored.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");
		musicId = intent.getStringExtra("musicId");
		number = intent.getStringExtra("number");

		// 清除所有列表
		if (allMusicList != null) {
			allMusicList.clear();
		}
		if (dianyaList != null) {
			dianyaList.clear();
		}
		if (gudianList != null) {
			gudianList.clear();
		}
		if (liuxingList != null) {
			liuxingList.clear();
		}
		if (anjingList != null) {
			anjingList.clear();
		}
		if (huankuaiList != null) {
			huankuaiList.clear();
		}
		if (allmusicpath != null) {
			allmusicpath.clear();
		}
		if (allmusicname != null) {
			allmusicname.clear();
		}

		// The choice list starts with the incoming musicId (possibly null), so pressing use
		// without tapping a row sees an unchanged choice and skips the upload.
		if (ChoosePic.choosemusic != null) {
			ChoosePic.choosemusic.clear();
		}
		ChoosePic.choosemusic.add(musicId);
		// Reset so the first press of the play button loads the preset track rather than resuming.
		playtime = 1;
		initview();
	}

	private void initview() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is stopped before leaving, since the player would otherwise keep
				// sounding after this activity finishes.
				if (player != null) {
					player.stop();
				}
				ShowMBActivity.total.removeView(ShowMBActivity.showWebView);
				ShowMBActivity.showWebView.removeAllViews();
				ShowMBActivity.showWebView.destroy();
				if (TyjActivityManager.activitys
						.containsKey("ShowMBActivity")) {
					TyjActivityManager.getActivity("ShowMBActivity").finish();
				}
				Intent intent = new Intent(SelectMusicActivity.this,
						ShowMBActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("number", number);
				startActivity(intent);
				finish();
				// Zero animations make the swap back to ShowMBActivity appear immediate.
				overridePendingTransition(0, 0);
			}
		});
		tv_all = (TextView) this.findViewById(R.id.tv_all);
		tv_dianya = (TextView) this.findViewById(R.id.tv_dianya);
		tv_gudian = (TextView) this.findViewById(R.id.tv_gudian);
		tv_liuxing = (TextView) this.findViewById(R.id.tv_liuxing);
		tv_anjing = (TextView) this.findViewById(R.id.tv_anjing);
		tv_huankuai = (TextView) this.findViewById(R.id.tv_huankuai);
		tv_huankuai.setSelected(false);
		tv_anjing.setSelected(false);
		tv_liuxing.setSelected(false);
		tv_gudian.setSelected(false);
		tv_dianya.setSelected(false);
		// All starts selected to match the adapter the fetch installs on the full list.
		tv_all.setSelected(true);

		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(false);
				tv_anjing.setSelected(false);
				tv_liuxing.setSelected(false);
				tv_gudian.setSelected(false);
				tv_dianya.setSelected(false);
				tv_all.setSelected(true);
				// Each tab builds a new adapter on the current list object; the category lists are
				// filled in place but nothing notifies an earlier adapter, so a tab tapped before
				// the fetch ends stays empty until tapped again.
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						allMusicList);
				lv_listview.setAdapter(adapter);
			}
		});
		tv_dianya.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(false);
				tv_anjing.setSelected(false);
				tv_liuxing.setSelected(false);
				tv_gudian.setSelected(false);
				tv_dianya.setSelected(true);
				tv_all.setSelected(false);
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						dianyaList);
				lv_listview.setAdapter(adapter);
			}
		});
		tv_gudian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(false);
				tv_anjing.setSelected(false);
				tv_liuxing.setSelected(false);
				tv_gudian.setSelected(true);
				tv_dianya.setSelected(false);
				tv_all.setSelected(false);
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						gudianList);
				lv_listview.setAdapter(adapter);
			}
		});
		tv_liuxing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(false);
				tv_anjing.setSelected(false);
				tv_liuxing.setSelected(true);
				tv_gudian.setSelected(false);
				tv_dianya.setSelected(false);
				tv_all.setSelected(false);
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						liuxingList);
				lv_listview.setAdapter(adapter);
			}
		});
		tv_anjing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(false);
				tv_anjing.setSelected(true);
				tv_liuxing.setSelected(false);
				tv_gudian.setSelected(false);
				tv_dianya.setSelected(false);
				tv_all.setSelected(false);
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						anjingList);
				lv_listview.setAdapter(adapter);
			}
		});
		tv_huankuai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_huankuai.setSelected(true);
				tv_anjing.setSelected(false);
				tv_liuxing.setSelected(false);
				tv_gudian.setSelected(false);
				tv_dianya.setSelected(false);
				tv_all.setSelected(false);
				ListAdapter adapter = new ListAdapter(SelectMusicActivity.this,
						huankuaiList);
				lv_listview.setAdapter(adapter);
			}
		});
		// The list view is looked up after the tab listeners are created, which is fine because
		// they only read it when clicked.
		lv_listview = (ListView) this.findViewById(R.id.lv_listview);
		music_progress = (SeekBar) this.findViewById(R.id.music_progress);
		// The player is given the seek bar, and the bar's listener reads player.mediaPlayer, so
		// the bar drives whichever player the field holds at the time.
		player = new Player(music_progress);
		music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		tv_musicname = (TextView) this.findViewById(R.id.tv_musicname);
		iv_play = (ImageView) this.findViewById(R.id.iv_play);
		iv_play.setSelected(false);// 默认未播放
		iv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InsertStartAndEndUtils
						.isNetworkAvailable(SelectMusicActivity.this)) {
					// 判断是否存在
					ShowMBActivity.total
							.removeView(ShowMBActivity.showWebView);
					ShowMBActivity.showWebView.removeAllViews();
					ShowMBActivity.showWebView.destroy();
					if (TyjActivityManager.activitys
							.containsKey("ShowMBActivity")) {
						TyjActivityManager.getActivity("ShowMBActivity")
								.finish();
					}
					// Toggle: selected means playing, so a press pauses. Otherwise the first press
					// (playtime 1) loads Playpath, and later presses resume. Example: press,
					// playUrl; press, pause; press, play().
					if (iv_play.isSelected()) {
						if (player != null) {
							iv_play.setSelected(false);
							player.pause();
						}
					} else {
						if (player != null) {
							if (playtime == 1) {
								// playtime moves to 2 even when Playpath is still null, so every
								// later press goes to play() instead of playUrl.
								playtime = 2;
								iv_play.setSelected(true);
								if (Playpath != null) {
									player.playUrl(Playpath);
								}
							} else {
								iv_play.setSelected(true);
								player.play();
							}

						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_use = (TextView) this.findViewById(R.id.tv_use);
		tv_use.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InsertStartAndEndUtils
						.isNetworkAvailable(SelectMusicActivity.this)) {
					if (player != null) {
						// Playback stops as soon as use is pressed, before the choice is checked
						// or uploaded.
						player.stop();
						// An unchanged choice returns to ShowMBActivity without a request; a
						// different one is sent to the server first and the return happens only on
						// success. When musicId is null and no row was picked nothing happens here,
						// yet the player is already stopped.
						if (ChoosePic.choosemusic.size() > 0) {
							if (musicId != null) {
								if (musicId
										.equals(ChoosePic.choosemusic.get(0))) {
									ShowMBActivity.total
											.removeView(ShowMBActivity.showWebView);
									ShowMBActivity.showWebView
											.removeAllViews();
									ShowMBActivity.showWebView.destroy();
									if (TyjActivityManager.activitys
											.containsKey("ShowMBActivity")) {
										TyjActivityManager.getActivity(
												"ShowMBActivity").finish();
									}
									Intent intent = new Intent(
											SelectMusicActivity.this,
											ShowMBActivity.class);
									intent.putExtra("albumId", albumId);
									intent.putExtra("number", number);
									startActivity(intent);
									finish();
									overridePendingTransition(0, 0);
								} else {
									UploadMusic(ChoosePic.choosemusic.get(0));
								}
							} else if (ChoosePic.choosemusic.get(0) != null) {
								UploadMusic(ChoosePic.choosemusic.get(0));
							}
						} else {
							ShowMBActivity.total
									.removeView(ShowMBActivity.showWebView);
							ShowMBActivity.showWebView.removeAllViews();
							ShowMBActivity.showWebView.destroy();
							if (TyjActivityManager.activitys
									.containsKey("ShowMBActivity")) {
								TyjActivityManager.getActivity(
										"ShowMBActivity").finish();
							}
							Intent intent = new Intent(SelectMusicActivity.this,
									ShowMBActivity.class);
							intent.putExtra("albumId", albumId);
							intent.putExtra("number", number);
							startActivity(intent);
							finish();
							overridePendingTransition(0, 0);
						}
					}
				} else {
					Toast.makeText(SelectMusicActivity.this, "网络存在异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Started last so the callbacks can already write to tv_musicname and lv_listview.
		getDataFromServer();
	}

	private void getDataFromServer() {
		// Posts with no parameters; the reply carries a state field plus the catalogue that Gson
		// maps onto MyMusicEntity.
		OkHttpUtils
				.post()
				.url(URLTOServer.getAllMusic)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(SelectMusicActivity.this, serverOver, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject object = new JSONObject(response);
								// A missing state key throws JSONException, which is caught below
								// and only printed; states other than success, error and noLogin
								// are ignored.
								String result = object.getString("state");
								if ("success".equals(result)) {
									Gson gson = new Gson();
									MyMusicEntity entity = gson.fromJson(
											response, MyMusicEntity.class);
									allMusicList = entity.data;
									if (allMusicList != null) {
										for (int i = 0; i < allMusicList.size(); i++) {
											allmusicpath.put(
													allMusicList.get(i).musicId,
													allMusicList.get(i).musicUrl);
											allmusicname.put(
													allMusicList.get(i).musicId,
													allMusicList.get(i).musicName);
											// Each track goes into at most one category by exact
											// musicClass text; a class matching none of the five
											// labels shows only under All.
											if ("典雅"
													.equals(allMusicList.get(i).musicClass)) {
												dianyaList.add(allMusicList
														.get(i));
											} else if ("古典"
													.equals(allMusicList.get(i).musicClass)) {
												gudianList.add(allMusicList
														.get(i));
											} else if ("流行"
													.equals(allMusicList.get(i).musicClass)) {
												liuxingList.add(allMusicList
														.get(i));
											} else if ("安静"
													.equals(allMusicList.get(i).musicClass)) {
												anjingList.add(allMusicList
														.get(i));
											} else if ("欢快"
													.equals(allMusicList.get(i).musicClass)) {
												huankuaiList.add(allMusicList
														.get(i));
											}
											// The album's current track becomes Playpath and its
											// name is shown, so the play button works without
											// first tapping a row.
											if (musicId != null
													&& musicId
															.equals(allMusicList
																	.get(i).musicId)) {
												Playpath = allmusicpath
														.get(musicId);
												tv_musicname
														.setText(allmusicname
																.get(musicId));
											}
										}
									}
									ListAdapter adapter = new ListAdapter(
											SelectMusicActivity.this,
											allMusicList);
									lv_listview.setAdapter(adapter);
								} else if ("error".equals(result)) {
									Toast.makeText(SelectMusicActivity.this,
											serverError, Toast.LENGTH_SHORT).show();
								} else if ("noLogin".equals(result)) {
									// After a successful re-login this whole fetch runs again.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(SelectMusicActivity.this,
									serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 上传音乐给服务器
	 */
	private void UploadMusic(final String id) {
		// Sends the album and chosen track id; only a success reply leaves this screen, so an
		// error leaves the user here with playback already stopped.
		OkHttpUtils.post().url(URLTOServer.UpdateMusic)
				.addParams("albumId", albumId).addParams("musicId", id)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(SelectMusicActivity.this, serverOver, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject object = new JSONObject(response);
								String result = object.getString("state");
								if ("success".equals(result)) {
									ShowMBActivity.total
											.removeView(ShowMBActivity.showWebView);
									ShowMBActivity.showWebView.removeAllViews();
									ShowMBActivity.showWebView.destroy();
									if (TyjActivityManager.activitys
											.containsKey("ShowMBActivity")) {
										TyjActivityManager.getActivity(
												"ShowMBActivity").finish();
									}
									Intent intent = new Intent(
											SelectMusicActivity.this,
											ShowMBActivity.class);
									intent.putExtra("albumId", albumId);
									intent.putExtra("number", number);
									startActivity(intent);
									finish();
									overridePendingTransition(0, 0);
								} else if ("error".equals(result)) {
									Toast.makeText(SelectMusicActivity.this,
											serverError, Toast.LENGTH_SHORT).show();
								} else if ("noLogin".equals(result)) {
									// The retry in reLoginMusic re-reads the first entry of
									// ChoosePic.choosemusic rather than reusing this id.
									reLoginMusic();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(SelectMusicActivity.this,
									serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void reLoginMusic() {
		// Same credential post as reLogin; a network error is silently dropped and only a success
		// state triggers the upload retry.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getString("state").equals("success")) {
									UploadMusic(ChoosePic.choosemusic.get(0));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same teardown and return as the back arrow and reports false;
		// every other key goes to the default handler.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowMBActivity.showWebView.destroy();
			if (TyjActivityManager.activitys.containsKey("ShowMBActivity")) {
				TyjActivityManager.getActivity("ShowMBActivity").finish();
			}
			player.stop();
			Intent intent = new Intent(SelectMusicActivity.this,
					ShowMBActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("number", number);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * ListView适配器
	 *
	 */
	class ListAdapter extends BaseAdapter {
		/**
		 * Inflation uses this context; the list view shows the rows this adapter builds.
		 */
		private Context context;
		/**
		 * Holds the caller's list itself, so isSelected flags set here land on the same Data
		 * objects that also sit in allMusicList and one category list.
		 */
		private ArrayList<MyMusicEntity.Data> theList = new ArrayList<MyMusicEntity.Data>();

		public ListAdapter(Context context, ArrayList<MyMusicEntity.Data> alllist) {
			this.context = context;
			theList = alllist;
		}

		@Override
		public int getCount() {
			return theList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Rows are addressed only by position; the click handler reads theList directly rather
			// than going through getItem.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row brings its ViewHolder in its tag; a new row is inflated and gets one
			// attached.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.item_xiangce_musiclist, null);
				viewHolder = new ViewHolder();
				viewHolder.listplay = (ImageView) convertView
						.findViewById(R.id.iv_play);// 音乐播放
				viewHolder.listname = (TextView) convertView
						.findViewById(R.id.tv_name);// 音乐名字
				convertView.setTag(viewHolder);
			}
			if (theList.size() > 0) {
				if (theList.get(position).musicName != null) {
					viewHolder.listname.setText(theList.get(position).musicName);
				}
			}

			// Both branches are needed because a recycled row keeps the selected state of the
			// track it showed before.
			if (theList.get(position).isSelected) {
				viewHolder.listplay.setSelected(true);
			} else {
				viewHolder.listplay.setSelected(false);
			}
			final ViewHolder holder = viewHolder;

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (InsertStartAndEndUtils
							.isNetworkAvailable(SelectMusicActivity.this)) {
						// 判断是否存在
						ShowMBActivity.total
								.removeView(ShowMBActivity.showWebView);
						ShowMBActivity.showWebView.removeAllViews();
						ShowMBActivity.showWebView.destroy();
						if (TyjActivityManager.activitys
								.containsKey("ShowMBActivity")) {
							TyjActivityManager.getActivity("ShowMBActivity")
									.finish();
						}
						// Only one choice is kept: the list is cleared and refilled with this
						// row's musicId, which is what the use button uploads.
						if (ChoosePic.choosemusic != null) {
							ChoosePic.choosemusic.clear();
						}

						// Every flag in this list is cleared, including this row's; the toggle
						// below decides from the row icon, which still shows the old state until
						// the list refreshes.
						for (int i = 0; i < theList.size(); i++) {
							theList.get(i).isSelected = false;
						}

						Playpath = theList.get(position).musicUrl;
						tv_musicname.setText(theList.get(position).musicName);
						ChoosePic.choosemusic.add(theList.get(position).musicId);
						// Example: tap A, its icon is off, so A starts and its flag is set. Tap B,
						// the flags clear, B starts and the refresh turns A's icon off. Tap B
						// again, its icon is on, so playback pauses and every flag stays cleared.
						if (holder.listplay.isSelected()) {
							if (player != null) {
								theList.get(position).isSelected = false;
								holder.listplay.setSelected(false);
								iv_play.setSelected(false);
								player.pause();
							}
						} else {
							if (player != null) {
								theList.get(position).isSelected = true;
								holder.listplay.setSelected(true);
								iv_play.setSelected(true);
								// Refreshes all rows so a previously playing row loses its
								// highlight.
								notifyDataSetChanged();
								if (Playpath != null) {
									player.stop();
									// Each new track gets a fresh Player after the old one is
									// stopped; the field swap makes the bottom button and seek bar
									// act on the new one. playtime is left unchanged.
									player = new Player(music_progress);
									player.playUrl(Playpath);
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private ImageView listplay;// 播放
			private TextView listname;// 名字
		}
	}

	/**
	 * 音乐进度拖动
	 *
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target position in the player's duration units, kept between drag events and applied
		 * only when the drag ends.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales bar progress to track time. Example: max 100, duration 200000, progress 25
			// gives 25 * 200000 / 100 = 50000. It runs for every change, whether or not the user
			// made it.
			this.progress = progress
					* player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.setMax()的参数。
			// seekBar.setMax()是关联实际歌曲的长短。
			player.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * 界面重新登录
	 */
	protected void reLogin() {
		// Posts the saved phone and password; a network error is dropped, and only a success state
		// refetches the catalogue.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.getString("state").equals("success")) {
									getDataFromServer();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

}
