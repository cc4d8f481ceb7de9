/*
 * Shows a server page in a WebView with JavaScript, DOM storage and zoom turned on, and exposes
 * JsObject to the page as "jsObject". initview also turns the shared picture list from
 * MomentAddActivity into a query string of quoted paths. The back key destroys the WebView and
 * closes the activity with no transition.
 */
package com.evterel.fragment.me.myhuace.webview;

import com.evterel.utils.URLTOServer;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.myhuace.MomentAddActivity;

import java.util.ArrayList;

public class WebViewDemoActivity extends Activity {

	private WebView m_webview;

	String urlpaths = "";

	public ArrayList<String> pic = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_demo);

		initview();

	}

	private void initview() {

		// This assigns the static list itself, not a copy, so changes made through either
		// reference show up in both.
		pic = MomentAddActivity.picsss;
		// Builds e.g. ?path=['a.jpg','b.jpg']. The closing bracket is added only when the list is
		// non-empty, so an empty list leaves ?path=[.
		urlpaths += "?path=[";
		if (pic.size() > 0) {

			for (int i = 0; i < pic.size(); i++) {

				if (i == pic.size() - 1) {
					urlpaths += ("'" + pic.get(i) + "'");
				} else {
					urlpaths += ("'" + pic.get(i) + "',");
				}

			}

			urlpaths += "]";

		}

		m_webview = (WebView) findViewById(R.id.webView);

		final WebSettings settings = m_webview.getSettings();

		m_webview.requestFocus();
		settings.setSupportZoom(true); // 设置出现缩放工具
		// 支持H5本地缓存
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(true); // 设置WebView支持缩放
		settings.setBuiltInZoomControls(true); // 设置WebView使用内置缩放机制
		settings.setJavaScriptEnabled(true); // 这个必须设置，否则触发不了js函数
		// 自适应屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Only methods marked @JavascriptInterface are reachable from the page, and they run on a
		// WebView background thread, not the UI thread.
		m_webview.addJavascriptInterface(new JsObject(), "jsObject");
		
		
		 m_webview.loadUrl(URLTOServer.HEADER + "/tyjserver/swiper/photo_album_3.jsp?albumId=2016119217");

		
		// 使用当前WebView处理跳转
		m_webview.setWebViewClient(new WebViewClient() {
			// 设置可以处理网页的点击事件
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
									// 则返回true,不接管则默认返回false
				return true;
			}
		});

		// 设置WebChromeClient对象
		m_webview.setWebChromeClient(new WebChromeClient());
	}



	// 改写物理按键——返回的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The WebView is destroyed before finish(). Returning false without calling super
			// keeps the default back handling from also running.
			m_webview.destroy();
			this.finish();
			//退出仿真效果
			this.overridePendingTransition(0, 0);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class JsObject {
		/** 为js提供的n调用方法 */
		@JavascriptInterface
		public void getMessage(String name, String pwd) {
			System.out.println("===name:" + name);
		}
	}
}
