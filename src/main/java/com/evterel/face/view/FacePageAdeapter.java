/*
 * Serves a fixed list of prebuilt page views to the emoji pager. The caller owns the views; they
 * are reused rather than created for each position.
 */
package com.evterel.face.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the prebuilt emoji grid pages in the pager.
 */
public class FacePageAdeapter extends PagerAdapter {

    private List<View> lv;
    private JazzyViewPager mViewPager;

    public FacePageAdeapter(List<View> lv, JazzyViewPager viewPager) {
        this.lv = lv;
        this.mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return lv.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = lv.get(position);
        // A view still attached from an earlier call is not added twice, because adding a view
        // that already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
