/*
 * Shows another user's album inside a WebView. On create it takes the album id from the launching
 * intent's "photoId" extra and sets up the WebView. It then posts that id to the server. A
 * successful reply fills the title and the share fields, and picks one of three template page
 * addresses; the page is loaded with the album id appended, and the chosen address is kept in
 * MoBan for sharing. The share button passes the template link, nickname, cover and description to
 * WXEntryActivity, but only for a logged-in user. Both the back button and the back key detach and
 * destroy the WebView before finishing.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.evterel.fragment.me.myhuace.entity.OneXiangCeEntity;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowOtherActivity extends Activity{
	
	private ImageView iv_back;
	private TextView tv_username;
	/**
	 * Static, so every instance shares this one reference; each initview call reassigns it and
	 * both back paths destroy it.
	 */
	public static WebView showWebView;
	private RelativeLayout rl_all;
	private ImageView iv_share;
	private String albumId;
	private String userPhone;
	private String password;
	private String serverError="服务器异常";
	private String serverOver="网络异常";
	private String telphoneNum;
	private String mobanId;
	private String sendalbumName;
	private String sendalbumDetail;
	private String nickName;
	private String sendshowState;
	private String xccoverUrl;
	/**
	 * Template base address chosen from the album's layout id; it stays null until a success reply
	 * with a recognised id arrives, and the share link is built from it.
	 */
	private String MoBan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_show_other);
       	SharedPreferences sharedata = getSharedPreferences("data",Context.MODE_PRIVATE);
       	userPhone = sharedata.getString("userPhone", null);
       	password = sharedata.getString("password", null);
		// May be null if the extra is missing; the response handler then skips loading any page.
		albumId = getIntent().getStringExtra("photoId");
		initview();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Detaches the WebView from rl_all before destroying it, the same teardown that
				// onKeyDown uses; rl_all is assigned later in initview, but always before a click
				// can arrive.
				rl_all.removeView(showWebView);
		        showWebView.removeAllViews();
		        showWebView.destroy();
				finish();
			}
		});
		tv_username = (TextView) findViewById(R.id.tv_username);
		showWebView = (WebView) findViewById(R.id.showWebView);
        WebSettings settings = showWebView.getSettings();
        // Overview mode together with a wide viewport scales the template page to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        showWebView.requestFocus();
       	// setMediaPlaybackRequiresUserGesture exists only from API 17; turning it off lets the
       	// template page start media without a tap.
       	if (Build.VERSION.SDK_INT >= 17){
       		showWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
        // Loads every link inside this WebView and returns true, so navigation never leaves the
        // activity.
        showWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//使用WebView加载显示url
				view.loadUrl(url);
				//返回true
				return true;
			}
		});
        showWebView.setWebChromeClient(new WebChromeClient());
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs the login-state helper to return exactly the string "true";
				// anything else only shows a toast.
				if ("true".equals(GetLoginStateUtils.getLoginState(ShowOtherActivity.this))) {
					Intent intent = new Intent();
					String mobanUrl = MoBan;
					intent.setClass(ShowOtherActivity.this, WXEntryActivity.class);
					// Rebuilds the address that was loaded, for example base B and album 42 give
					// "B?albumId=42".
					intent.putExtra("contentStr2", mobanUrl +"?albumId="+ albumId);
					intent.putExtra("nickName", nickName+"的相册");
					intent.putExtra("iconUrl", xccoverUrl);
					// An album without a description is shared with an empty content string.
					if (sendalbumDetail != null) {
						intent.putExtra("content", sendalbumDetail);
					}else {
						intent.putExtra("content", "");
					}
					intent.putExtra("shareType", "xiangceshare");
					startActivity(intent);
					ShowOtherActivity.this.overridePendingTransition(0, 0);
				}else {
					Toast.makeText(ShowOtherActivity.this, "未登录！",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The request is sent once, after every view it updates has been bound.
		getDataFromServer(albumId);
	}
        
        
	/**
	 * Asks for page 1 with a page size of 100. A network failure shows serverOver; an "error"
	 * state or a null body shows serverError; "noLogin" does nothing; JSON errors are only
	 * printed.
	 */
	private void getDataFromServer(String id) {
		OkHttpUtils
		.post()
		.url(URLTOServer.getOtherXC)
		.addParams("pageSize","100")
		.addParams("albumId", id)
		.addParams("page", "1")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ShowOtherActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getString throws JSONException when "state" is absent, and the catch
						// below handles that.
						String result = jsonObject.getString("state");
						if ("success".equals(result)) {
							Gson gson = new Gson();
							// Parses the whole body a second time into OneXiangCeEntity; its data
							// part feeds the title, the share extras and the template choice.
							OneXiangCeEntity entity = gson.fromJson(response, OneXiangCeEntity.class);
							mobanId = entity.data.layoutId;
							xccoverUrl = entity.data.coverUrl;
							sendalbumName = entity.data.albumName;
							sendalbumDetail = entity.data.albumDetail;
							nickName = entity.data.userCoreInfo.nickName;
							sendshowState = entity.data.showState;
							if (sendalbumName != null) {
								tv_username.setText(sendalbumName);
							}
							if (albumId != null) {
								// The layout id picks one of three template bases, and the page
								// loaded is base + "?albumId=" + albumId; any other id loads
								// nothing and leaves MoBan as it was.
								if ("20160000".equals(mobanId)) {
									MoBan = URLTOServer.ShowMoban1;
									showWebView.loadUrl(URLTOServer.ShowMoban1+"?albumId="+albumId);
								}else if ("20160001".equals(mobanId)) {
									MoBan = URLTOServer.ShowMoban2;
									showWebView.loadUrl(URLTOServer.ShowMoban2+"?albumId="+albumId);
								}else if ("20160002".equals(mobanId)) {
									MoBan = URLTOServer.ShowMoban3;
									showWebView.loadUrl(URLTOServer.ShowMoban3+"?albumId="+albumId);
								}
							}
						}else if ("error".equals(result)) {
							Toast.makeText(ShowOtherActivity.this, serverError, Toast.LENGTH_SHORT).show();
						}else if ("noLogin".equals(result)) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(ShowOtherActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back runs the same teardown as the back button and consumes the key; other keys go to
        // the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){  
        	rl_all.removeView(showWebView);
        	showWebView.removeAllViews();
        	showWebView.destroy();
            finish();
            }else{  
                return super.onKeyDown(keyCode, event);  
            }  
        return false;  
    } 
}
