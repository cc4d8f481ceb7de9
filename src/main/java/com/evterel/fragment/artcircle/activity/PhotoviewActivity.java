/*
 * Shows a post's pictures full screen in a swiping pager and keeps an "n/total" label in step with
 * the page. Each page is a PhotoView created on demand and loaded through the shared ImageLoader,
 * which is initialized here with defaults if that has not happened yet. Any tap on or beside a
 * picture finishes the screen. The label is also set directly at start, because setCurrentItem(0)
 * on a new pager does not fire onPageSelected.
 */
package com.evterel.fragment.artcircle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evterel.fragment.artcircle.utils.HackyViewPager;
import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures of a post: swipe between them, double tap to zoom, tap to close.
 * Extras: "url" (the picture URLs), "photo_position" (the one shown first).
 */
public class PhotoviewActivity extends Activity {

    private ArrayList<String> urls;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photoview_activity);
        urls = getIntent().getStringArrayListExtra("url");
        // A missing extra becomes an empty list, so getCount and showIndex also work with zero
        // pictures.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("photo_position", 0);
        // ImageLoader is initialized only if that has not been done yet; an existing configuration
        // is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // These options are shared by every page. Images are cached in memory and on disk, and the
        // same placeholder shows while loading and on failure.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.load_new_tyj)
                .showImageOnFail(R.drawable.load_new_tyj)
                .build();
        tv_index = (TextView) findViewById(R.id.tv_photo_index);
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.vp_photoview);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is made per page and removed again in destroyItem, so only the
                // pages the pager keeps nearby stay in memory.
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(urls.get(position), photoView, options);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                        finish();
                    }
                });
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The adapter is set before this call, so the pager already has pages to move to.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are 0-based and the label is 1-based: position 0 of 4 URLs shows "1/4". With
        // no URLs the label is empty.
        tv_index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
