/*
 * Loads one news article by the id passed in the "newsId" extra and shows it. The request is sent
 * from initViews once the views are found. parseData then fills a WebView with the article HTML,
 * plus a title, a date and a source line. The body is wrapped in a small HTML page whose style and
 * script keep images within the screen width. The title goes through prewrite, which turns common
 * HTML entities back into characters.
 */
package com.evterel.fragment.homepage.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evterel.fragment.homepage.base.HomeBaseActivity;
import com.evterel.fragment.homepage.bean.HomeNewsDetailsBean;
import com.evterel.fragment.homepage.utils.DateUtil;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NewsDetailsActivity extends HomeBaseActivity {

    private static final String TAG = "NewsDetailsActivity";
    private String newsId;
    private WebView myNews;
    private TextView newsTitle;
    private TextView newFromWhere;
    private TextView newsTime;
    private HomeNewsDetailsBean newsDetails;



    @Override
    protected void initSetting() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_home_news_details);
        // NewsActivity puts the id in as a string, and it is sent as-is in the request below.
        newsId = getIntent().getStringExtra("newsId");
        myNews=(WebView)findViewById(R.id.text_news);
        newsTitle=(TextView)findViewById(R.id.newsname);
        newsTime=(TextView)findViewById(R.id.newstime);
        newFromWhere = (TextView)findViewById(R.id.fromwhere);

        ImageView iv_back=(ImageView)findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getDataFromServer();

    }

    @Override
    protected void getDataFromServer() {
        OkHttpUtils
        .post()
        .url(URLTOServer.getHomeZiXunXiangQing)
        .addParams("newsId", newsId)
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(NewsDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if(response != null){
                    parseData(response);
                }
            }
        });
    }

    @Override
    protected void parseData(String response) {
        Gson gson = new Gson();
        try {
            // Bad JSON becomes null and the method returns, leaving the views empty.
            newsDetails = gson.fromJson(response, HomeNewsDetailsBean.class);
        } catch (JsonParseException e) {
            newsDetails = null;
        }
        if (newsDetails == null) {
            return;
        }
        String newsContent = newsDetails.getData().getNews().getNewsContent();
        // The wrapper's CSS caps images at 100% width. Its jQuery script clears fixed image
        // heights so pictures scale with their width.
        String newsContent1 = "<!doctype html><html><head><meta name='wap-font-scale' content='no'><style type=\"text/css\">  img{max-width:100%;}</style><script type='text/javascript' src='http://apps.bdimg.com/libs/jquery/2.1.1/jquery.min.js'></script><script type='text/javascript'>\t$(function(){$('img').attr('height','');$('img').css('height','auto');$('img').css('max-width', '100%').css('box-sizing', 'border-box').css('vertical-align', 'middle');});</script></head><body>"+newsContent+"</body></html>";
        // With a null base URL, relative links in the content are not resolved against any site.
        myNews.loadDataWithBaseURL(null,newsContent1,"text/html","utf-8",null);
        myNews.getSettings().setDefaultFontSize(17);
        myNews.getSettings().setJavaScriptEnabled(true);  //设置支持JavaScript
        myNews.getSettings().setSupportZoom(false);

        newsTitle.setText(prewrite(newsDetails.getData().getNews().getNewsTitle()));
        // DateUtil.getDay is given updateTime in milliseconds.
        newsTime.setText(DateUtil.getDay(newsDetails.getData().getNews().getUpdateTime().getTime()));
        newFromWhere.setText(newsDetails.getData().getNews().getOriginalLink());
    }
    //解决html标签转换的问题
    public static String prewrite(String s) {
        // Null or blank titles are returned unchanged.
        if (s != "" && s != null && !s.trim().equals("")) {
            s = s.replaceAll("&gt;", ">");
            s = s.replaceAll("&lt;", "<");
            s = s.replaceAll("&#39;", "'");
            s = s.replaceAll("&quot;", "\"");
            // &amp; is decoded after &lt; and the others, so "&amp;lt;" becomes the text "&lt;"
            // and not "<".
            s = s.replaceAll("&amp;", "&");
            s = s.replaceAll("&#47;","/");
            s = s.replaceAll("&#63;", "?");
            s = s.replaceAll("&#35;", "#");
        }
        return s;
    }
    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and returns true to mark the key handled. Every other key gets
        // the default handling.
        if(keyCode == event.KEYCODE_BACK){
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
