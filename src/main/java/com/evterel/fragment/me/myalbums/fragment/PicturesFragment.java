/*
 * Shows one picture from an album's picture list in a zoomable view, with a title bar (work name
 * and "n/total") and a footer (size, description, collect and browse counts). onCreateView reads
 * the list and index back from the arguments Bundle. initView then loads stored login data from
 * the "data" SharedPreferences, displays the image and wires the back, share and picture-tap
 * handlers. Sharing needs the login state "true" and takes the album cover and description from
 * static fields of LookOneAlbumActivity. getDataFromServer and reLogin call each other: a
 * "noLogin" reply triggers a re-login, and a successful one repeats the status request, which
 * updates the collect label.
 */
package com.evterel.fragment.me.myalbums.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumActivity;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.utils.ScaleView;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one picture of an album with its title bar and footer. The list and index come in through
 * the constructor, which also puts them in the arguments Bundle, so the framework can create the
 * fragment again with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class PicturesFragment extends Fragment{
	/**
	 * Zoomable picture view; its click listener toggles the title and footer bars.
	 */
	private ScaleView iv_picture;
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> pagerList=new ArrayList<>();
	/**
	 * Index into pagerList of the picture this fragment shows; also the basis of the "n/total"
	 * counter.
	 */
	private int position;
	private TextView tv_titlecounts,tv_title,tv_desc,tv_collectcount,tv_size,tv_lookcount;
	private LinearLayout ll_collection,ll_look;
	private ImageView iv_share,iv_back;
	/**
	 * Parsed with Integer.parseInt in initView, so a collectCount that is not an integer string
	 * throws NumberFormatException there.
	 */
	private int count;
	private DisplayImageOptions displayImageOptions;
	private RelativeLayout rl_title,rl_foot;
	/**
	 * 0 means the bars are treated as hidden and 1 as shown, so the first tap on the picture makes
	 * both bars visible.
	 */
	private int controlsShown = 0;
	private String coverpath,describe;
	private String login_sate;
	private String userPhone,password;
	/**
	 * Kept so reLogin can repeat the status request for the same picture.
	 */
	private String picId;
	/**
	 * Shown for an "error" state or a null response; serverOver is shown only from onError, for a
	 * failed request.
	 */
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";


	/**
	 * Returns the list size, which is 0 for an empty list, the same value the else branch gives.
	 */
	public int getCount() {
		if( pagerList.size() > 0){
			return pagerList.size();
		} else{
			return 0;
		}

	}

	@SuppressLint("ValidFragment")
	public PicturesFragment(ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> pagerList, int position) {
		this.position = position;
		this.pagerList = pagerList;
		Bundle args = new Bundle();
		args.putSerializable("pagerList", pagerList);
		args.putInt("position", position);
		setArguments(args);
	}

	/**
	 * Used on re-creation; arguments must already be set, or getArguments() returns null and
	 * onCreateView throws.
	 */
	public PicturesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Overwrites the constructor's fields, so the Bundle is the single source for the list and
		// index.
		pagerList = (ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>) getArguments().getSerializable("pagerList");
		position = getArguments().getInt("position");
		ImageLoaderUtils.initBigImageLoader(getActivity());
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_pictures, null);
		initView(view);
		return view;
	}
	private void initView(View view) {
		// Both static values must be set by LookOneAlbumActivity before this view is built; share
		// uses them.
		coverpath = LookOneAlbumActivity.artAlbumCoverPath;
		describe = LookOneAlbumActivity.artAlbumDes;


		SharedPreferences sharedata = getActivity().getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		sharedata = getActivity().getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Both are null when never stored; reLogin posts them as they are.
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// position must be a valid index into pagerList, or get() throws
		// IndexOutOfBoundsException.
		picId=pagerList.get(position).pictureId;
		count=Integer.parseInt(pagerList.get(position).collectCount);
		login_sate = sharedata.getString("login_state", null);

		iv_picture = (ScaleView) view.findViewById(R.id.iv_picture);
		// Caches in memory and on disk, decodes as RGB_565 (2 bytes per pixel instead of 4) and
		// shows the same placeholder while loading and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj)
				.build();


		// Prefers viewPicture and falls back to showPicture when it is null or empty, if
		// showPicture is non-null. Both URLs are rewritten from the "orgImg" path segment to
		// "bigAbbrImg".
		if(pagerList.get(position).worksCoreInfo.viewPicture!=null&&!"".equals(pagerList.get(position).worksCoreInfo.viewPicture)){
			ImageLoader.getInstance().displayImage(pagerList.get(position).worksCoreInfo.viewPicture.replace("orgImg", "bigAbbrImg"), iv_picture,options);
		}else if(pagerList.get(position).worksCoreInfo.showPicture!=null){
			ImageLoader.getInstance().displayImage(pagerList.get(position).worksCoreInfo.showPicture.replace("orgImg", "bigAbbrImg"), iv_picture,options);
		}

		tv_titlecounts = (TextView) view.findViewById(R.id.tv_titlecounts);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
		ll_look = (LinearLayout) view.findViewById(R.id.ll_look);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		rl_foot = (RelativeLayout) view.findViewById(R.id.rl_foot);
		tv_collectcount = (TextView) view.findViewById(R.id.tv_collectcount);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		tv_lookcount = (TextView) view.findViewById(R.id.tv_lookcount);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_title.setText(pagerList.get(position).worksCoreInfo.worksName);
		// Index is zero-based, so position 2 in a list of 5 shows "3/5".
		tv_titlecounts.setText(String.valueOf(position+1)+"/"+String.valueOf(pagerList.size()));
		// Height comes before width, so height 60 and width 40 show "60cmx40cm".
		tv_size.setText(pagerList.get(position).worksCoreInfo.height+"cmx"+pagerList.get(position).worksCoreInfo.width+"cm");
		tv_desc.setText(pagerList.get(position).worksCoreInfo.textDescription);
		// getDataFromServer may later rewrite this label to the collected form with the same
		// count.
		tv_collectcount.setText("收藏 "+pagerList.get(position).collectCount);
		tv_lookcount.setText("浏览 "+pagerList.get(position).browseCount);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares only when the stored login state is exactly "true"; any other value shows
				// a not-logged-in toast.
				if (GetLoginStateUtils.getLoginState(getActivity()).equals("true")) {
					Intent intent = new Intent();
					String str = URLTOServer.WXHuaCeInfoUrl;
					intent.setClass(getActivity(),
							WXEntryActivity.class);
					intent.putExtra("nickName",pagerList.get(position).userCoreInfo.nickName+"的画册");
					// Share link is the album info URL plus "?albumId=" and this picture's album
					// id.
					intent.putExtra("contentStr2", str + "?albumId="
							+ pagerList.get(position).albumId);
					// Icon uses the cover path with "orgImg" swapped for "samAbbrImg", a different
					// size than the "bigAbbrImg" used for the picture.
					intent.putExtra("iconUrl", coverpath.replace("orgImg", "samAbbrImg"));
					// A null description is sent as empty content, so the extra is always present.
					if (describe != null) {
						intent.putExtra("content", describe);
					} else {
						intent.putExtra("content", "");
					}
					intent.putExtra("shareType", "albumshare");
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// tapping the picture toggles the title and footer bars
		iv_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only 0 and 1 are ever assigned, so the two branches alternate on each tap.
				if (controlsShown == 0) {
					controlsShown = 1;
					rl_title.setVisibility(View.VISIBLE);
					rl_foot.setVisibility(View.VISIBLE);
				}else if (controlsShown == 1) {
					controlsShown = 0;
					rl_title.setVisibility(View.GONE);
					rl_foot.setVisibility(View.GONE);
				}
			}
		});
		
	}
	/**
	 * Posts the picture id with type "2" and, on a "success" state, sets the collect label from
	 * data.collState; any collState other than "collection" or "noCollection" leaves the label
	 * unchanged.
	 */
	private void getDataFromServer(final String picid) {

		OkHttpUtils
				.post()
				.url(URLTOServer.GetTheStates)
				.addParams("artObjectId", picid)
				.addParams("artObjectType","2")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						// The toast is shown only while the fragment is attached to an activity.
						if(getActivity()!=null){
							Toast.makeText(getActivity(),serverOver , Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onResponse(String arg0) {
						if (arg0 != null) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								// A missing "state" or "data" key throws JSONException, which is
								// only printed, so the label stays as it was.
								String result = jsonObject.getString("state");
								if ("success".equals(result)) {
									String collState = jsonObject.getJSONObject("data").getString("collState");
									if("collection".equals(collState)){
										tv_collectcount.setText("已收藏 "+pagerList.get(position).collectCount);
									}else if("noCollection".equals(collState)){
										tv_collectcount.setText("收藏 "+pagerList.get(position).collectCount);
									}
								} else if ("error".equals(result)) {
									Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
								}else if("noLogin".equals(result)){
									// reLogin repeats this request with picId only after the login
									// succeeds.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();

							}
						} else {
							Toast.makeText(getActivity(), serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	//重新拿一遍登录
	protected void reLogin() {
		// Posts the stored phone and password; only a "success" state repeats
		// getDataFromServer(picId), while errors, null responses and other states are ignored.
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
								String result = jsonObject.getString("state");
								if (result.equals("success")) {
									getDataFromServer(picId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}


}
