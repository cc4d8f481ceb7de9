/*
 * Shows the pictures of one album as swipeable pages, fetched twenty at a time from the server
 * using the album id passed in the intent under "albumId". onCreate checks the network and starts
 * the first request. getDataFromServer turns each response into ShowPicturesEntity items: on page
 * one it puts an album cover entry first, and later pages are appended to the same list the
 * adapter reads. The adapter's getItem asks for the next page when the fragment for the last
 * position is built, and loadingMore together with currentPage keep that to one request per page.
 * A "noLogin" reply triggers reLogin, which repeats the current request after a successful login.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.artcircle.utils.HackyViewPager;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.entity.ShowPicturesEntity;
import com.evterel.fragment.me.myalbums.fragment.PictureFragment;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPagerPicturesActivity extends FragmentActivity {

	private HackyViewPager vp_viewPager;

	private FragmentManager manager;

	private ViewPagerAdapter adapter;

	private String albumId;
	/**
	 * 1-based page number sent with each request. It is raised before the next page is asked for
	 * and lowered again when that request fails, so a later attempt asks for the same page.
	 */
	private int currentPage = 1;

	private static final String TAG = "ShowPagerPicturesActivity";

	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> listAll = new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
	/**
	 * Every pager entry in display order: the cover at index 0, then the pictures as received. The
	 * adapter is given this same list object, so appending here and calling notifyDataSetChanged
	 * grows the pager.
	 */
	private ArrayList<ShowPicturesEntity> pagerlist = new ArrayList<ShowPicturesEntity>();
	/**
	 * Holds the first page's pictures until they are appended after the cover.
	 */
	private ArrayList<ShowPicturesEntity> pagerlist1 = new ArrayList<ShowPicturesEntity>();
	/**
	 * Pictures from the most recent later page; when this list is empty, getItem stops asking for
	 * more pages.
	 */
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> newlist;
	/**
	 * Set while a request for the next page is under way, so that page is asked for only once.
	 */
	private boolean loadingMore = false;

	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	private SharedPreferences sharedata;
	/**
	 * Login values read from the "data" preferences; reLogin sends them when the server answers
	 * "noLogin".
	 */
	private String userPhone, password;
	private FrameLayout flcover;
	private RelativeLayout index;
	private ImageView iv_load, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_me_showpagerpictures);

		TyjActivityManager.addActivity(this, "ShowPagerPicturesActivity");
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);

		albumId = getIntent().getStringExtra("albumId");
		manager = getSupportFragmentManager();
		vp_viewPager = (HackyViewPager) findViewById(R.id.vp_viewPager);
		flcover = (FrameLayout) findViewById(R.id.flcover);
		index = (RelativeLayout) findViewById(R.id.index);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_load = (ImageView) findViewById(R.id.iv_load);
		boolean netState = InsertStartAndEndUtils
				.isNetworkAvailable(ShowPagerPicturesActivity.this);
		// With no network, the overlay views and a toast are shown and no request is made;
		// otherwise the overlay is hidden and page one is fetched.
		if (netState == false) {
			flcover.setVisibility(View.VISIBLE);
			index.setVisibility(View.VISIBLE);
			iv_load.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "网络异常,数据无法显示", Toast.LENGTH_SHORT).show();
		}else{
			flcover.setVisibility(View.GONE);
			index.setVisibility(View.GONE);
			iv_load.setVisibility(View.GONE);
			getDataFromServer(albumId);
		}
	}

	/**
	 * The request is built from the albumId field and the current value of currentPage, so callers
	 * must set currentPage before calling.
	 */
	private void getDataFromServer(final String id) {
		OkHttpUtils.post()
				.url(URLTOServer.lookForAlbumPictures)
				.addParams("albumId", albumId)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "20").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						// Cleared first in each callback, so a failed page can be asked for again
						// the next time getItem reaches the end.
						loadingMore = false;
						Toast.makeText(getApplicationContext(),serverOver,
								Toast.LENGTH_SHORT).show();
						// Steps back to the last page that loaded, but never below 1, so the
						// failed page is requested again later.
						if (currentPage > 1) {
							currentPage--;
						}
					}

					@Override
					public void onResponse(String response) {

						loadingMore = false;
						if (response != null) {
							try {
								JSONObject jsonobject = new JSONObject(response);
								String result = jsonobject.getString("state");
								if ("success".equals(result)) {
									Gson gson = new Gson();
									OneAlbumDetailEntity entity = gson.fromJson(
											response, OneAlbumDetailEntity.class);

									// Page one builds the pager from scratch: the cover entry,
									// then every picture. With 20 pictures this gives 21 entries
									// at positions 0 to 20.
									if (currentPage == 1) {
										// 第一页：先加入相册封面，再加入图片
										if (listAll != null) {
											listAll.clear();
										}
										ShowPicturesEntity coverentity = new ShowPicturesEntity();

										coverentity.setAlbumId(entity.data.ArtPictureAlbum.albumId);
										coverentity
												.setPortrait(entity.data.ArtPictureAlbum.userCoreInfo.portrait);
										coverentity.setUserId(entity.data.ArtPictureAlbum.userId);
										coverentity
												.setNickName(entity.data.ArtPictureAlbum.userCoreInfo.nickName);
										coverentity
												.setCoverPath(entity.data.ArtPictureAlbum.coverPath);
										coverentity
												.setPicturePages(entity.data.ArtPictureAlbum.picturePages);
										String browseCount = entity.data.ArtPictureAlbum.browseCount;
										coverentity.setBrowseCount(browseCount);
										coverentity
												.setDescribe(entity.data.ArtPictureAlbum.describe);
										coverentity
												.setCollectCount(entity.data.ArtPictureAlbum.collectCount);
										coverentity
												.setFocusCount(entity.data.ArtPictureAlbum.focusCount);
										pagerlist.add(coverentity);
										listAll = entity.data.ArtPictureInfos;
										for (int i = 0; i < listAll.size(); i++) {
											ShowPicturesEntity listentity = new ShowPicturesEntity();
											listentity
													.setViewPath(listAll
															.get(i).worksCoreInfo.viewPicture);
											listentity
													.setShowPath(listAll
															.get(i).worksCoreInfo.showPicture);
											listentity
													.setPictureId(listAll.get(i).pictureId);
											listentity.setUserId(listAll.get(i).userId);
											listentity
													.setWorksName(listAll
															.get(i).worksCoreInfo.worksName);
											listentity
													.setTextDescription(listAll
															.get(i).worksCoreInfo.textDescription);
											listentity
													.setWidth(listAll.get(i).worksCoreInfo.width);
											listentity
													.setHeight(listAll.get(i).worksCoreInfo.height);
											listentity
													.setArtbrowseCount(listAll
															.get(i).browseCount);
											listentity
													.setArtcollectCount(listAll
															.get(i).collectCount);
											pagerlist1.add(listentity);

										}
										// Picture entries go after the cover, so position n in the
										// pager holds picture n-1 of the first page.
										int size = pagerlist1.size();

										if (pagerlist1 != null) {
											for (ShowPicturesEntity pictureEntity : pagerlist1) {
												pagerlist.add(pictureEntity);
											}
										}
										int size1 = pagerlist.size();
										// A new adapter is set only for page one; later pages
										// reuse it and only notify it.
										adapter = new ViewPagerAdapter(
												manager, pagerlist);
										vp_viewPager.setAdapter(adapter);
									} else if (currentPage > 1) {
										if (newlist != null) {
											newlist.clear();
										}
										newlist = entity.data.ArtPictureInfos;
										if (newlist != null
												&& newlist.size() != 0) {
											for (int i = 0; i < newlist.size(); i++) {
												ShowPicturesEntity listentity = new ShowPicturesEntity();
												listentity
														.setViewPath(newlist
																.get(i).worksCoreInfo.viewPicture);
												listentity
														.setShowPath(newlist
																.get(i).worksCoreInfo.showPicture);
												listentity
														.setPictureId(newlist
																.get(i).pictureId);
												listentity
														.setUserId(newlist
																.get(i).userId);
												listentity
														.setWorksName(newlist
																.get(i).worksCoreInfo.worksName);
												listentity
														.setTextDescription(newlist
																.get(i).worksCoreInfo.textDescription);
												listentity
														.setWidth(newlist.get(i).worksCoreInfo.width);
												listentity
														.setHeight(newlist
																.get(i).worksCoreInfo.height);
												listentity
														.setArtbrowseCount(newlist
																.get(i).browseCount);
												listentity
														.setArtcollectCount(newlist
																.get(i).collectCount);
												pagerlist.add(listentity);

											}
										}
										// Tells the pager that the shared list has grown, so the
										// new positions become swipeable.
										adapter.notifyDataSetChanged();
									}
								} else if ("error".equals(result)) {
									Toast.makeText(getApplicationContext(),serverError,
											Toast.LENGTH_SHORT).show();
									if (currentPage > 1) {
										currentPage--;
									}
								} else if ("noLogin".equals(result)) {
									// The session has expired; reLogin logs in again and then
									// repeats this same page request.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// An unreadable reply also rolls the page back, so the same page
								// is asked for again.
								if (currentPage > 1) {
									currentPage--;
								}
							}
						} else {
							Toast.makeText(getApplicationContext(),
									serverError, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Pages over the list it is given, which is pagerlist itself, and creates a new
	 * PictureFragment for each position it is asked for.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<ShowPicturesEntity> pagerlistssss = new ArrayList<ShowPicturesEntity>();

		public ViewPagerAdapter(FragmentManager fm,
								ArrayList<ShowPicturesEntity> pagerlistssss) {
			super(fm);
			this.pagerlistssss = pagerlistssss;

		}

		@Override
		public int getCount() {
			return pagerlistssss.size();
		}

		/**
		 * Runs when the pager builds a page's fragment, which can happen for a neighbouring page
		 * before the user reaches it. When that is the last position and no request is pending, it
		 * moves currentPage on and fetches; with 21 entries, building position 20 asks for page 2.
		 * A pager holding only the cover never triggers paging.
		 */
		@Override
		public Fragment getItem(int position) {
			// 滑到最后一张时加载下一页
			if (pagerlist.size() != 1) {

				if (newlist != null) {
					if (newlist.size() != 0) {
						if (!loadingMore && position == pagerlist.size() - 1) {
							loadingMore = true;
							currentPage++;
							getDataFromServer(albumId);
						}
					}

				} else {
					if (!loadingMore && position == pagerlist.size() - 1) {
						loadingMore = true;
						currentPage++;
						getDataFromServer(albumId);
					}

				}
			}
			// Each fragment receives the whole list plus its position, not a single entry.
			PictureFragment pictureFragment = new PictureFragment(pagerlistssss,
					position);
			return pictureFragment;
		}
	}

	/**
	 * The back key closes the activity directly; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * Posts the stored phone and password. Only a "success" reply leads to the album request being
	 * repeated; errors and other replies end here with no retry.
	 */
	protected void reLogin() {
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
								JSONObject jsonobject = new JSONObject(response);
								String result = jsonobject.getString("state");
								if (result.equals("success")) {
									getDataFromServer(albumId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});

	}
}
