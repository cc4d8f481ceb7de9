/*
 * Displays one album through a server-hosted template page in a WebView, and lets the user share
 * it, open the template, music, picture or info editors, or leave. onCreate reads the saved
 * nickname and the intent's albumId and number, then initview wires the buttons, sets up the
 * WebView and, when albumId is present, calls getDataFromServer. That response fills mobanId,
 * musicId, cover URL, name, detail and showState, which later clicks forward in intents, and it
 * chooses the template URL kept in MoBan. The save dialog's share path runs getIcon, then
 * processInfoData, then HeadImageThread1, which fills the static thumb and opens WXEntryActivity.
 * Most handlers that finish the screen first detach and destroy the static showWebView.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.GetIconBean;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.dragview.ChoosePic;
import com.evterel.fragment.me.myhuace.entity.OneXiangCeEntity;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMBActivity extends Activity{

	/**
	 * Static, so it can be reached without this instance; handlers remove it from total and
	 * destroy it before finishing.
	 */
	public static WebView showWebView;
	
	public static RelativeLayout total;
	private ImageView iv_back;
	private TextView tv_username;
	private ImageView iv_share;
	private RelativeLayout rl_info;
	private RelativeLayout rl_music;
	private RelativeLayout rl_moban;
	private RelativeLayout rl_picture;
	private RelativeLayout rl_keep;
	
	
	private String albumId;
	private String nickname;
	private String sendalbumName;
	private String sendalbumDetail;
	
	private String userPhone;
	private String password;
	private String telphoneNum;
	
	
	
	/**
	 * Navigation flag from the intent: "0" means leaving simply finishes, while any other value
	 * reopens MyPictureStoreActivity with the same number.
	 */
	private String number;
	
	/**
	 * Base template URL chosen in onResponse; stays null if mobanId matches none of the three
	 * known ids, so share links would then start with "null?albumId=".
	 */
	private String MoBan;
	private String xccoverUrl;
	
	/**
	 * Only the value "0" allows sharing, on both the share icon and the save dialog.
	 */
	private String sendshowState;
	private String mobanId;
	private String musicId;
	
	/**
	 * Written on the worker thread by HeadImageThread1 just before WXEntryActivity starts; null
	 * when downloadImage fails.
	 */
	public static Bitmap thumb;
	
	private String newImgUrl;
	
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_showmb);
		// Registers this screen under a key in TyjActivityManager so that code holding the key can
		// look it up and finish it.
		TyjActivityManager.addActivity(ShowMBActivity.this, "ShowMBActivity");
		
		// Only nickname from these preferences feeds later code, as the share title prefix.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		nickname = sharedata.getString("nickname", null);
		
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");
		number = intent.getStringExtra("number");
		
		
		initview();
		if(albumId != null){
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initview() {
		total = (RelativeLayout)findViewById(R.id.total);
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		// Behaves the same as the hardware back key in onKeyDown.
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowMBActivity.total.removeView(showWebView);
				showWebView.removeAllViews();
				showWebView.destroy();
				if("0".equals(number)){
					finish();
				}else{
					// An existing MyPictureStoreActivity is finished first, so the list opened
					// next is a fresh instance built with the current number.
					if(TyjActivityManager.activitys.containsKey("MyPictureStoreActivity")){
						Activity activity1 = TyjActivityManager.getActivity("MyPictureStoreActivity");
						activity1.finish();
					}
					Intent intent = new Intent(ShowMBActivity.this, MyPictureStoreActivity.class);
					intent.putExtra("number", number);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});
		tv_username = (TextView)findViewById(R.id.tv_username);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Needs showState "0" and a login state of "true"; the link is MoBan plus
				// "?albumId=", so base ".../t1" and id "42" give ".../t1?albumId=42". Unlike
				// HeadImageThread1, no thumbnail is downloaded and the ChoosePic flags are not
				// set.
				if("0".equals(sendshowState)){
					if ("true".equals(GetLoginStateUtils.getLoginState(ShowMBActivity.this))) {
						Intent intent = new Intent();
						String 	contentStr2 = MoBan;
						intent.setClass(ShowMBActivity.this, WXEntryActivity.class);
						intent.putExtra("contentStr2", contentStr2+"?albumId="+albumId);
						intent.putExtra("nickName", nickname+"的相册");
						intent.putExtra("iconUrl", xccoverUrl);
						if(sendalbumDetail != null){
							intent.putExtra("content", sendalbumDetail);
						}else{
							intent.putExtra("content", "");
						}
						intent.putExtra("shareType", "xiangceshare");
						startActivity(intent);
						overridePendingTransition(0, 0);
					} else {
						Toast.makeText(ShowMBActivity.this, "未登录！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ShowMBActivity.this, "非展示状态的相册不能分享", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rl_keep = (RelativeLayout)findViewById(R.id.rl_keep);
		rl_keep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checkbox starts selected; on confirm, selected means share the album and
				// cleared means leave this screen.
				Dialog dialog = new Dialog(ShowMBActivity.this, R.style.load_dialog);
				View view = View.inflate(getApplicationContext(), R.layout.dialog_xiangce_share, null);
				dialog.setContentView(view);
				
				final TextView tv_save = (TextView)view.findViewById(R.id.tv_sure);
				final ImageView iv_choose = (ImageView)view.findViewById(R.id.iv_choose);
				iv_choose.setSelected(true);
				iv_choose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(iv_choose.isSelected()){
							iv_choose.setSelected(false);
						}else{
							iv_choose.setSelected(true);
						}
					}
				});
				tv_save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// The share path checks login, then network, then showState before getIcon
						// requests a share image for the cover URL.
						if(iv_choose.isSelected()){
							if ("true".equals(GetLoginStateUtils.getLoginState(ShowMBActivity.this))) {
								if(InsertStartAndEndUtils.isNetworkAvailable(ShowMBActivity.this)){
									if("0".equals(sendshowState)){
										getIcon(xccoverUrl);
									}else{
										Toast.makeText(ShowMBActivity.this, "非展示状态的相册不能分享", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(ShowMBActivity.this, "网络异常，分享失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ShowMBActivity.this, "未登录！", Toast.LENGTH_SHORT).show();
							}
						}else{
							// Without a network the WebView is neither removed nor destroyed, but
							// the activity still finishes below.
							if(InsertStartAndEndUtils.isNetworkAvailable(ShowMBActivity.this)){
								ShowMBActivity.total.removeView(showWebView);
								showWebView.removeAllViews();
								showWebView.destroy();
							}else{
								Toast.makeText(ShowMBActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
							// Unlike the back key, the list is restarted only if one is already
							// registered; otherwise this screen just finishes.
							if(TyjActivityManager.activitys.containsKey("MyPictureStoreActivity")){
								Activity activity1 = TyjActivityManager.getActivity("MyPictureStoreActivity");
								activity1.finish();
								Intent intent = new Intent(ShowMBActivity.this, MyPictureStoreActivity.class);
								intent.putExtra("number", number);
								startActivity(intent);
							}
							finish();
							overridePendingTransition(0, 0);
						}
					}
				});
				dialog.show();
			}
		});
		rl_moban = (RelativeLayout)findViewById(R.id.rl_moban);
		rl_moban.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The current mobanId is forwarded along with albumId and number; this screen is
				// then torn down, so the chooser does not return to it.
				Intent intent = new Intent(ShowMBActivity.this, ChooseMBActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("number", number);
				intent.putExtra("mobanId", mobanId);
				startActivity(intent);
				
				ShowMBActivity.total.removeView(showWebView);
				showWebView.removeAllViews();
				showWebView.destroy();
				finish();
			}
		});
		rl_music = (RelativeLayout)findViewById(R.id.rl_music);
		rl_music.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Neither finishes nor destroys the WebView, so coming back from music selection
				// shows the same loaded page.
				Intent intent = new Intent(ShowMBActivity.this , SelectMusicActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("number", number);
				intent.putExtra("musicId", musicId);
				startActivity(intent);
			}
		});
		rl_picture = (RelativeLayout)findViewById(R.id.rl_picture);
		rl_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Like the template and info buttons, this starts the next screen first and then
				// destroys the WebView and finishes.
				Intent intent = new Intent(ShowMBActivity.this, EditPicturesActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("number", number);
				startActivity(intent);
				ShowMBActivity.total.removeView(showWebView);
				showWebView.removeAllViews();
				showWebView.destroy();
				finish();
			}
		});
		rl_info = (RelativeLayout)findViewById(R.id.rl_info);
		rl_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShowMBActivity.this, EditInfoActivity.class);
				intent.putExtra("albumId", albumId);
				intent.putExtra("sendalbumName", sendalbumName);
				intent.putExtra("sendalbumDetail", sendalbumDetail);
				intent.putExtra("sendshowState", sendshowState);
				intent.putExtra("number", number);
				startActivity(intent);
				
				ShowMBActivity.total.removeView(showWebView);
				showWebView.removeAllViews();
				showWebView.destroy();
				finish();
			}
		});
		showWebView = (WebView)findViewById(R.id.showWebView);
		WebSettings webSettings = showWebView.getSettings();
		// Wide viewport together with overview mode scales the template page to the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);

		showWebView.requestFocus(); 
		
		// Media autoplay without a tap can only be enabled from API 17, where this setting was
		// added.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    showWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		// Every link is loaded inside this WebView instead of an external browser; returning true
		// marks the load as already handled.
		showWebView.setWebViewClient(new WebViewClient(){
			  @Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			   view.loadUrl(url);
			   return true;
			  }
		});
		showWebView.setWebChromeClient(new WebChromeClient());
		// Without albumId no request is made and the WebView stays empty.
		if(albumId != null){
			getDataFromServer(albumId);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same teardown as iv_back; returning false after it means the key is not
		// passed on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowMBActivity.total.removeView(showWebView);
			showWebView.removeAllViews();
			showWebView.destroy();
			if("0".equals(number)){
				finish();
			}else{
				if(TyjActivityManager.activitys.containsKey("MyPictureStoreActivity")){
					Activity activity1 = TyjActivityManager.getActivity("MyPictureStoreActivity");
					activity1.finish();
				}
				Intent intent = new Intent(ShowMBActivity.this, MyPictureStoreActivity.class);
				intent.putExtra("number", number);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

/**************************************************网络请求，获取分享的相册************************************************/
	
	private void getDataFromServer(String albumId) {
		// The album is fetched with a page size of 100 on page 1.
		OkHttpUtils.post().url(URLTOServer.getOneXC)
		.addParams("pageSize", "100")
		.addParams("albumId", albumId)
		.addParams("page", "1")
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Call arg0, Exception arg1) {
				// Transport failures only show a toast; the fields keep their null values, so
				// share checks on sendshowState fail.
				Toast.makeText(ShowMBActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			@SuppressLint("JavascriptInterface")
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						
						// getString throws JSONException if "state" is missing, which the catch
						// below only prints.
						String result = json.getString("state");
						
						if ("success".equals(result)) {
							Gson gson = new Gson();
							// The same text is parsed a second time with Gson to reach the nested
							// data fields.
							OneXiangCeEntity  oneXiangCeEntity = gson.fromJson(response, OneXiangCeEntity.class);

							mobanId = oneXiangCeEntity.data.layoutId;
							musicId = oneXiangCeEntity.data.musicId;
							xccoverUrl = oneXiangCeEntity.data.coverUrl;
							sendalbumName = oneXiangCeEntity.data.albumName;
							sendalbumDetail = oneXiangCeEntity.data.albumDetail;
							sendshowState = oneXiangCeEntity.data.showState;
							
							if(sendalbumName != null){
								tv_username.setText(sendalbumName);
							}
							// This albumId is the method parameter, which is the same value as the
							// field passed in from initview.
							if(albumId != null){
								// mobanId picks one of three template URLs; any other value loads
								// nothing and leaves MoBan unset.
								if("20160000".equals(mobanId)){
									MoBan = URLTOServer.ShowMoban1;
									showWebView.loadUrl(URLTOServer.ShowMoban1+"?albumId="+albumId);
									
								}else if("20160001".equals(mobanId)){
									MoBan = URLTOServer.ShowMoban2;
									showWebView.loadUrl(URLTOServer.ShowMoban2+"?albumId="+albumId);
									
								}else if("20160002".equals(mobanId)){
									MoBan = URLTOServer.ShowMoban3;
									showWebView.loadUrl(URLTOServer.ShowMoban3+"?albumId="+albumId);
								}
							}
						} else if ("error".equals(result)) {
							// "noLogin" and any other state produce no feedback.
							Toast.makeText(ShowMBActivity.this, serverError, Toast.LENGTH_SHORT).show();
						} else if ("noLogin".equals(result)) {
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShowMBActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**************************************************for wx分享相册************************************************/
	
	private void getIcon(String iconUrl){
		// Posts the cover URL and expects a reply whose data.newImgUrl names the image to download
		// as the share thumbnail.
		OkHttpUtils.post().url(URLTOServer.getPortrait)
		.addParams("imgUrl", iconUrl)
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ShowMBActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				// A null response is dropped silently, with no toast.
				if(response != null){
					processInfoData(response);
				}
			}
		});
	}

		private void processInfoData(String response) {
			try {
				Gson gson = new Gson();
				GetIconBean mineDeleteBean = gson.fromJson(response, GetIconBean.class);
				String state = mineDeleteBean.state;
				// If state is missing, equals throws NullPointerException, caught below, which
				// shows the network toast; every non-success state is ignored.
				if(state.equals("success")){
					newImgUrl = mineDeleteBean.data.newImgUrl;
					// The download runs off the main thread because blocking HttpURLConnection I/O
					// there raises NetworkOnMainThreadException.
					new Thread(new HeadImageThread1()).start();
				}else if(state.equals("error")){
				}else if(state.equals("noLogin")){
				}else if(state.equals("fail")){
				}else if(state.equals("illegal")){
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ShowMBActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Reads newImgUrl, MoBan, albumId and the album fields as they stood when the thread
		 * started; the intent mirrors the share icon's intent.
		 */
		class HeadImageThread1 implements Runnable {
			@Override
			public void run() {
				thumb = downloadImage(newImgUrl);
				Intent intent = new Intent();
				String 	contentStr2 = MoBan;
				intent.setClass(ShowMBActivity.this, WXEntryActivity.class);
				intent.putExtra("contentStr2", contentStr2+"?albumId="+albumId);
				intent.putExtra("nickName", nickname+"的相册");
				intent.putExtra("iconUrl", xccoverUrl);
				// Both static ChoosePic flags are set to true only on this path, before
				// WXEntryActivity starts.
				ChoosePic.isShare = true;
				ChoosePic.sharequick = true;
				if(sendalbumDetail != null){
					intent.putExtra("content", sendalbumDetail);
				}else{
					intent.putExtra("content", "");
				}
				intent.putExtra("shareType", "xiangceshare");
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
		
		/**
		 * Returns the decoded bitmap, or null if the URL is malformed, the connection fails or
		 * decoding fails, because every exception is swallowed.
		 */
		public Bitmap downloadImage(String imgUrl) {
			URL myImageURL = null;
			Bitmap bitMap = null;
			try {
				myImageURL = new URL(imgUrl);
				HttpURLConnection conn = (HttpURLConnection) myImageURL.openConnection();
				conn.setConnectTimeout(60000000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				InputStream is = conn.getInputStream();
				// decodeStream itself returns null when the bytes are not a decodable image.
				bitMap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
			}
			return bitMap;
		}


}
