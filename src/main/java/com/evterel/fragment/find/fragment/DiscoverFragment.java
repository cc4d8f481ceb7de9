/*
 * Hosts the Discover screen, which has a header avatar, a search button, and a radio group that
 * switches the fl_discovery container between album, author and exhibition child fragments.
 * initView reads the login state and credentials from the "data" preferences and must run before
 * initData, because initData attaches listeners to the views that initView finds. When the user is
 * logged in, getUserInfo fetches the profile and shows the portrait. A "noLogin" reply triggers
 * reLogin with the stored phone and password, and a successful reLogin calls getUserInfo again.
 * onResume repeats the avatar refresh using the cached login_sate, which onActivityResult can
 * update.
 */
package com.evterel.fragment.find.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.LoginActivity;
import com.evterel.fragment.attention.activity.AttentionSearchActivity;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.MeActivity;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseDiscoverFragment implements
		View.OnClickListener {

	private static final String TAG = "ContentFragment";
	private FrameLayout fl_discovery;
	private RadioGroup rg_group;
	private FindAlbumFragment findAlbumFragment;
	private FindAuthorFragment findAuthorFragment;
	private FindExhibitionFragment findExhibitionFragment;
	private FragmentTransaction transaction;
	private String userPhone;
	private String password;
	private String login_sate;
	private static final int DISCOVERY_LOGIN = 2016;
	private SharedPreferences sharedata;
	private ImageView iv_headsearch;
	private ImageView iv_headpicture;
	
	@Override
	public View initView() {
		SharedPreferences sharedata = mActivity.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// The image loader is set up before the display options are fetched and before any call to
		// displayImage.
		ImageLoaderUtils.initBigImageLoader(mActivity);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		View view = View.inflate(mActivity, R.layout.fragment_discover, null);
		
		iv_headpicture = (ImageView) view.findViewById(R.id.iv_headpicture);

		rg_group = (RadioGroup) view.findViewById(R.id.rg_group);
		fl_discovery = (FrameLayout) view.findViewById(R.id.fl_discovery);
		login_sate = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("login_state", null);
		iv_headsearch = (ImageView) view.findViewById(R.id.iv_headsearch);
		iv_headsearch.setOnClickListener(this);
		// Comparing from the literal side also covers a missing preference (null), which falls
		// back to the default icon.
		if ("true".equals(login_sate)) {
			getUserInfo();
		} else {
			iv_headpicture.setImageResource(R.mipmap.icon_uesr_big);
		}

		return view;
	}

	@Override
	public void initData() {
		// Reads the login state again on each tap: null or "false" opens the login screen, "true"
		// opens the profile screen, and any other value does nothing.
		iv_headpicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GetLoginStateUtils.getLoginState(mActivity)!=null) {
					if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
						Intent intent = new Intent(mActivity, MeActivity.class);
						startActivity(intent);
					}else if(GetLoginStateUtils.getLoginState(mActivity).equals("false")){
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The album fragment is added first, as the starting content, before the radio listener
		// can swap the container's content.
		init_date();
		setupWidgets();
	}

	/**
	 * Set in initView and used later by the asynchronous portrait load.
	 */
	private DisplayImageOptions displayImageOptions;
	/**
	 * Expects a JSON reply with a "state" field; for example
	 * {"state":"success","data":{"portrait":"<url>"}} loads that URL into the avatar.
	 */
	private void getUserInfo() {
		OkHttpUtils.get().url(URLTOServer.getUserMess).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						// On network failure the avatar falls back to the default icon and a
						// network-error toast appears.
						iv_headpicture.setImageResource(R.mipmap.icon_uesr_big);
						Toast.makeText(mActivity, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						
						if (response != null) {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								
								String state = obj.getString("state");
								if (state.equals("noLogin")) {
									// The session has expired: reLogin signs in again and then
									// calls this method once more.
									reLogin();
								} else if (state.equals("success")) {
									
									String portrait = obj.getJSONObject("data").getString("portrait");
									ImageLoader.getInstance().displayImage(portrait, iv_headpicture, displayImageOptions);
									
								} else {
									// Any other state shows a fixed server-error message and
									// leaves the avatar unchanged.
									Toast.makeText(mActivity,"服务器异常",  Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// A malformed reply, or one missing "state", "data" or "portrait",
								// is only logged, and the avatar keeps its previous image.
								e.printStackTrace();
							}
						}

					}
				});
		
	}

	private void init_date() {
		// From API 17 the nested fragment goes through the child fragment manager; older versions
		// fall back to the host's fragment manager.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) { 
			transaction =  getChildFragmentManager().beginTransaction();
		}else{
			transaction = getFragmentManager().beginTransaction();
		}
		// 动态添加一个fragment
		if (findAlbumFragment == null) {
			findAlbumFragment = new FindAlbumFragment();
		}
		// Uses add rather than replace because the container is empty at this point; later
		// switches use replace.
		transaction.add(R.id.fl_discovery, findAlbumFragment);
		// 提交
		transaction.commit();
	}

	private void setupWidgets() {
		// Each tab's fragment is created once and kept in a field, so switching back reuses the
		// same instance instead of building a new one.
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_album:
					if (findAlbumFragment == null) {
						findAlbumFragment = new FindAlbumFragment();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) { 
						transaction = getChildFragmentManager().beginTransaction();
					}else{
						transaction = getFragmentManager().beginTransaction();
					}					// 替换fragment
					transaction.replace(R.id.fl_discovery, findAlbumFragment);
					// 提交
					transaction.commit();
					mActivity.overridePendingTransition(0, 0);
					break;
				case R.id.rb_people:
					if (findAuthorFragment == null) {
						findAuthorFragment = new FindAuthorFragment();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) { 
						transaction = getChildFragmentManager().beginTransaction();
					}else{
						transaction = getFragmentManager().beginTransaction();
					}					// 替换fragment
					transaction.replace(R.id.fl_discovery, findAuthorFragment);
					// 提交
					transaction.commit();
					mActivity.overridePendingTransition(0, 0);
					break;
				case R.id.rb_exhibition:
					if (findExhibitionFragment == null) {
						findExhibitionFragment = new FindExhibitionFragment();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) { 
						transaction = getChildFragmentManager().beginTransaction();
					}else{
						transaction = getFragmentManager().beginTransaction();
					}					// 替换fragment
					transaction.replace(R.id.fl_discovery, findExhibitionFragment);
					// 提交
					transaction.commit();
					mActivity.overridePendingTransition(0, 0);
					break;
				}
			}
		});
	}

	/**
	 * Opens the search screen with "isAll" set to "all".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headsearch:
			Intent intent = new Intent();
            String all = "all";
            intent.putExtra("isAll", all);
            intent.setClass(mActivity, AttentionSearchActivity.class);
            startActivity(intent);
			break;
		case R.id.iv_headpicture:
			if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
				Intent intent1 = new Intent(mActivity, MeActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case DISCOVERY_LOGIN:
				sharedata = getActivity().getSharedPreferences("data",
						Context.MODE_PRIVATE);
				login_sate = sharedata.getString("login_state",
						null);
				break;
			}
		}
	}

	/**
	 * Posts the phone and password read in initView; only a "success" reply leads to another
	 * getUserInfo call, and network errors are ignored.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone).addParams("password", password)
		 		.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						
						if (response!=null) {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								String string = obj.getString("state");
								if (string.equals("success")) {
									getUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void onError(Call call, Exception e) {

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		if ("true".equals(login_sate)) {
			getUserInfo();
		} else {
			iv_headpicture.setImageResource(R.mipmap.icon_uesr_big);
		}
	}
}
