package com.evterel.fragment.homepage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.homepage.bean.HomeTopnewsBean;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 首页顶部轮播图: 每张轮播图一页
 */
public class HomeTopNewsAdapter extends PagerAdapter {
    private Activity mActivity;
    private List<HomeTopnewsBean.DataBean.BannersBean> banners;
    private DisplayImageOptions displayImageOptions;

    public HomeTopNewsAdapter(Activity activity, List<HomeTopnewsBean.DataBean.BannersBean> banners) {
        this.mActivity = activity;
        this.banners = banners;
        ImageLoaderUtils.initBigImageLoader(activity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(banners.get(position).getTitle());
        ImageLoader.getInstance().displayImage(banners.get(position).getImagePath(), imageView, displayImageOptions);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
