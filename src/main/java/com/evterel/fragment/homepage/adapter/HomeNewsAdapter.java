package com.evterel.fragment.homepage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.homepage.bean.HomeNewsBean;
import com.evterel.fragment.homepage.utils.DateUtil;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 首页推荐资讯的列表, 行与资讯列表 (HomeInfoAdapter) 相同
 */
public class HomeNewsAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<HomeNewsBean.DataBean.NewsBean> news;
    private DisplayImageOptions displayImageOptions;

    public HomeNewsAdapter(Activity activity, List<HomeNewsBean.DataBean.NewsBean> news) {
        this.mActivity = activity;
        this.news = news;
        ImageLoaderUtils.initBigImageLoader(activity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.list_home_news_main, null);
        }
        ImageView newspic = (ImageView) convertView.findViewById(R.id.newspic);
        TextView news_name = (TextView) convertView.findViewById(R.id.news_name);
        TextView newsfrom = (TextView) convertView.findViewById(R.id.newsfrom);
        TextView newstime = (TextView) convertView.findViewById(R.id.newstime);
        HomeNewsBean.DataBean.NewsBean item = news.get(position);
        news_name.setText(HomeInfoAdapter.prewrite(item.getNewsTitle()));
        newsfrom.setText(item.getOriginalLink());
        if (item.getUpdateTime() != null) {
            newstime.setText(DateUtil.getDay(item.getUpdateTime().getTime()));
        }
        ImageLoader.getInstance().displayImage(item.getNewsImage(), newspic, displayImageOptions);
        return convertView;
    }
}
