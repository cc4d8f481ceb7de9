/*
 * Wraps ViewPager's intercept step so that an IllegalArgumentException thrown there counts as not
 * intercepting, which leaves the touch with the page's child view.
 */
package com.evterel.fragment.artcircle.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: ignores the IllegalArgumentException that a pinch inside a
 * page can raise while the pager intercepts touches.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Only IllegalArgumentException is caught; any other exception still propagates.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
