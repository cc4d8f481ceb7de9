package com.evterel.fragment.homepage.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

/**
 * Opens the page given in the "url" extra inside a WebView, with JavaScript on and file access and
 * zoom off. Links clicked in the page load in the same WebView instead of going to a browser.
 */
public class OtherQrActivity extends BaseActivity {
    private static final String TAG = "OtherQrActivity";
    private String url;
    @Override
    protected void initVariables() {
        // Reads the address that initViews later passes to loadUrl.
        url = getIntent().getStringExtra("url");
        Log.d(TAG, "hhhhhhhhhhhhhhhhhhhhhhh"+ url);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_other_qr);
        WebView other_qr=(WebView)findViewById(R.id.other_qr);
        //webview显示网页
         //获取WebSettings对象
        WebSettings webSettings=other_qr.getSettings();
         //允许运行js代码
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        other_qr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        other_qr.getSettings().setAllowFileAccess(false);
        other_qr.getSettings().setAppCacheEnabled(true);
        other_qr.getSettings().setSaveFormData(false);
        other_qr.getSettings().setSupportZoom(false);
        other_qr.getSettings().setLoadsImagesAutomatically(true);
        other_qr.loadUrl(url);
            other_qr.setWebViewClient(new webViewClient());

    }

    /**
     * Nothing is fetched here; the page load in initViews is the only content.
     */
    @Override
    protected void loadData() {

    }

    /**
     * 处理WebView加载内容
     */
    private class webViewClient extends WebViewClient {
        // 重写shouldOverrideUrlLoading,使所有在此webView中点击超链接时
        // 在webView中打开超链接内容,而非打开浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

    }
}
