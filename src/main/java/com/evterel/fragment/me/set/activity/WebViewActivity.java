/*
 * Shows a web page in an in-app WebView with a title bar and a back button; both the title and the
 * URL come from the starting Intent's extras.
 */
package com.evterel.fragment.me.set.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;

/**
 * 网页: 标题取 indexName, 地址取 html_url
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("indexName"));
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("html_url"));
	}
}
