/*
 * Subclasses implement onScrollY and are installed with setOnScrollListener while the list's
 * earlier listener is still in place. The constructor reads that earlier listener by reflection
 * and forwards every event to it first. The height of each row seen so far is cached by adapter
 * position and summed to get the total scroll offset.
 */
package com.evterel.fragment.artcircle.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

/**
 * Scroll listener that works out how far the list (header included) has scrolled and reports
 * it through onScrollY on every scroll. The listener the list had before (e.g. the one that
 * loads the next page at the bottom) keeps getting every event.
 */
public abstract class OnScrollYListener implements AbsListView.OnScrollListener {

    private final ListView mListView;
    private final SparseIntArray mItemHeights = new SparseIntArray();

    private AbsListView.OnScrollListener mPrevious;

    public OnScrollYListener(ListView listView) {
        mListView = listView;
        try {
            // Reads AbsListView's private mOnScrollListener field; if the field is missing or
            // inaccessible, mPrevious is null and no events are forwarded.
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            Object previous = f.get(listView);
            // If the current listener is itself an OnScrollYListener, its predecessor is taken
            // instead, so installing a new one does not chain to the old offset reporter.
            if (previous instanceof OnScrollYListener) {
                previous = ((OnScrollYListener) previous).mPrevious;
            }
            mPrevious = (AbsListView.OnScrollListener) previous;
        } catch (Exception e) {
            mPrevious = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mPrevious != null) {
            mPrevious.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPrevious != null) {
            mPrevious.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        View first = mListView.getChildAt(0);
        if (first == null) {
            return;
        }
        for (int i = 0; i < mListView.getChildCount(); i++) {
            // Only rows currently laid out are recorded, so a position never shown counts as 0 in
            // the sum below.
            mItemHeights.put(firstVisibleItem + i, mListView.getChildAt(i).getHeight());
        }
        // Example: cached heights of 100 for positions 0 to 2, with first visible position 3 and a
        // top of -40, give 40 + 300 = 340.
        int scrolledY = -first.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            scrolledY += mItemHeights.get(i);
        }
        onScrollY(scrolledY);
    }

    protected abstract void onScrollY(int scrolledY);
}
