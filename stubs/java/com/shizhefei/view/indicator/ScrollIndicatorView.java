// Stand-in for the shizhefei indicator library (com.shizhefei.view.indicator), which no registry
// serves: a horizontally scrollable strip of tabs, one selected at a time, with a bar under the
// selected one that follows the pager while it is swiped. IndicatorViewPager fills and drives it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView {

    /** Told when the user taps a tab. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final TabStrip strip;
    private OnTransitionTextListener transition;
    private ColorBar bar;
    private OnTabClickListener tabClickListener;
    private int selected = -1;
    // Position of the bar while the pager scrolls: page index plus fraction towards the next page.
    private int barPage = 0;
    private float barOffset = 0f;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transition = listener;
        restyle();
    }

    public void setScrollBar(ColorBar bar) {
        this.bar = bar;
        strip.invalidate();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public View getTab(int position) {
        return strip.getChildAt(position);
    }

    public int getCurrentItem() {
        return selected;
    }

    /** The layout that holds the tabs (the container given to getViewForTab). */
    ViewGroup getTabContainer() {
        return strip;
    }

    /** Replaces the tabs and selects the first. */
    void setTabs(List<View> tabs) {
        strip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    } else {
                        setCurrentItem(position);
                    }
                }
            });
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            if (!(params instanceof LinearLayout.LayoutParams)) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            strip.addView(tab, params);
        }
        selected = -1;
        if (!tabs.isEmpty()) {
            setCurrentItem(0);
        }
    }

    /** Selects a tab: styles it, moves the bar under it and scrolls it into view. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        selected = position;
        barPage = position;
        barOffset = 0f;
        restyle();
        strip.invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(selected);
            }
        });
    }

    /** Follows the pager while it is dragged between page and page + 1. */
    void onPageScrolled(int page, float offset) {
        barPage = page;
        barOffset = offset;
        strip.invalidate();
    }

    private void scrollToTab(int position) {
        View tab = strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    private void restyle() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == selected);
            if (transition != null) {
                transition.apply(tab, i == selected);
            }
        }
    }

    private class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (bar == null || getChildCount() == 0 || selected < 0) {
                return;
            }
            View from = getChildAt(Math.min(barPage, getChildCount() - 1));
            View to = barPage + 1 < getChildCount() ? getChildAt(barPage + 1) : from;
            float left = from.getLeft() + (to.getLeft() - from.getLeft()) * barOffset;
            float right = from.getRight() + (to.getRight() - from.getRight()) * barOffset;
            bar.draw(canvas, left, right, getHeight());
        }
    }
}
