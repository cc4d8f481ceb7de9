/*
 * A ViewPager that asks its parents not to intercept on every touch event it receives. An
 * enclosing list therefore cannot take over a swipe that starts on the pager.
 */
package com.evterel.fragment.find.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 发现页顶部轮播用的ViewPager(放在ListView的头部里), 滑动时不让父控件抢走触摸事件
 */
public class FindTopViewPager extends ViewPager {

	public FindTopViewPager(Context context) {
		super(context);
	}

	public FindTopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
