// Stand-in for the shizhefei indicator library (com.shizhefei.view.indicator), which no registry
// serves: binds a ScrollIndicatorView to a ViewPager of fragments. The adapter gives one tab view
// and one fragment per page; a tab tap selects its page and a page swipe selects its tab.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

    /** Tabs and pages of an IndicatorViewPager. */
    public abstract static class IndicatorFragmentPagerAdapter {
        private final FragmentManager fragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;

    /**
     * Unlike the library, where this constructor takes any Indicator, this stub accepts only a
     * ScrollIndicatorView.
     */
    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    IndicatorViewPager.this.indicator.setCurrentItem(
                            IndicatorViewPager.this.viewPager.getCurrentItem());
                }
            }
        });
    }

    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = i < indicator.getTabCount() ? indicator.getTab(i) : null;
            tabs.add(adapter.getViewForTab(i, convertView, indicator.getTabContainer()));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(adapter.getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return adapter.getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }
        });
        indicator.setTabs(tabs);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public IndicatorFragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
        indicator.setCurrentItem(position);
    }
}
