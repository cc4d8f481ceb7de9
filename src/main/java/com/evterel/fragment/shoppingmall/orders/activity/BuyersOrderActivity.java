/*
 * Shows the buyer's orders as four swipeable pages under a scrolling tab strip. onCreate reads the
 * stored credentials and the optional item extra. It then calls initview, which styles the
 * indicator, binds it to the ViewPager through IndicatorViewPager and opens the page that item
 * names. MyAdapter supplies both the tab views, each sized from its measured text, and the page
 * fragments. It creates the fragments lazily and caches them in the activity's fields, so each
 * position keeps one instance. The back key finishes the activity with no transition animation.
 */
package com.evterel.fragment.shoppingmall.orders.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersAllOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersPayOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersReceiveOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersSendOrderFragment;
import com.evterel.fragment.shoppingmall.orders.utils.DisplayUtil;

/**
 * 购买者的订单界面
 */
public class BuyersOrderActivity extends FragmentActivity {

    private ImageView iv_back;
    private ImageView iv_search;
    private ViewPager viewPager;
    private ScrollIndicatorView scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;


    private String userPhone;
    private String password;
    private String userId;
    /**
     * Tab index passed as a string extra. When it is null, the pager stays on its first page.
     */
    private String item;
    /**
     * Page fragments are cached here by getFragmentForPage, one per tab position. They live as
     * long as the activity does.
     */
    private BuyersAllOrderFragment buyersAllOrderFragment;
    private BuyersPayOrderFragment buyersPayOrderFragment;
    private BuyersSendOrderFragment buyersSendOrderFragment;
    private BuyersReceiveOrderFragment buyersReceiveOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shopping_buyerorder);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);

        // initview parses this with Integer.parseInt, which throws on a non-numeric value. A
        // numeric value should be within 0..3 to match the tabs.
        item = getIntent().getStringExtra("item");
        initview();
    }

    private void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);

        //改变颜色
        float selectSize = 14 * 1f;
        float unSelectSize = 14;
        // Selected and unselected tabs both use size 14, so only the color changes when a tab is
        // selected.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                Color.parseColor("#e60000"), Color.parseColor("#333333"))
                .setSize(selectSize, unSelectSize));
        //设置下划线
        int color = Color.parseColor("#e60000");
        scrollIndicatorView.setScrollBar(new ColorBar(this, color, 3));

        // Keeps one page on each side of the current page, so neighbouring order lists are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);

        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        // The adapter must be set before setCurrentItem so that the requested page exists.
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        if (item != null) {
            indicatorViewPager.setCurrentItem(Integer.parseInt(item), true);
        }

    }

    /**
     * Returns the painted width of the view's current text in pixels, taken as the right edge of
     * its text bounds. A null view or empty text gives 0.
     */
    private int getTextWidth(TextView textView) {
        int width = 0;
        if (textView != null) {
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint textPaint = textView.getPaint();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.left + bounds.width();
        }
        return width;
    }
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The order of these labels fixes the page positions used by getFragmentForPage and by the
         * item extra.
         */
        private String[] versions = new String[]{"全部","待付款","待发货","待收货"};


        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return versions.length;
        }

        @Override
        public View getViewForTab(int i, View convertView, ViewGroup viewGroup) {
            // convertView may be a reused tab, so the label and width are set on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout
                        .shopping_sellorprder_tab_top, viewGroup, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(versions[i]);
            // Width is the text width times 1.1, truncated, plus DisplayUtil.dipToPix of 40. For
            // example, 56 px of text with a padding of 120 gives 61 + 120 = 181 px.
            int witdh = getTextWidth(textView);
            int padding = DisplayUtil.dipToPix(getApplicationContext(), 40);
            float f = witdh * 1.1f;
            textView.setWidth((int) f + padding);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Only a position outside 0..3 returns this empty Fragment.
            Fragment fragment = new Fragment();
            if (position == 0) {
                // Each position reuses the instance cached on the activity. Later requests for the
                // same position return the same fragment.
                if (buyersAllOrderFragment != null) {
                    fragment = buyersAllOrderFragment;
                } else {
                    buyersAllOrderFragment = new BuyersAllOrderFragment();
                    fragment = buyersAllOrderFragment;
                }
            } else if (position == 1) {
                if (buyersPayOrderFragment != null) {
                    fragment = buyersPayOrderFragment;
                } else {
                    buyersPayOrderFragment = new BuyersPayOrderFragment();
                    fragment = buyersPayOrderFragment;
                }

            } else if (position == 2) {
                if (buyersSendOrderFragment != null) {
                    fragment = buyersSendOrderFragment;
                } else {
                    buyersSendOrderFragment = new BuyersSendOrderFragment();
                    fragment = buyersSendOrderFragment;
                }

            } else if (position == 3) {
                if (buyersReceiveOrderFragment != null) {
                    fragment = buyersReceiveOrderFragment;
                } else {
                    buyersReceiveOrderFragment = new BuyersReceiveOrderFragment();
                    fragment = buyersReceiveOrderFragment;
                }

            }
            return fragment;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result =false;
        // The back key finishes the activity with overridePendingTransition(0, 0), so there is no
        // exit animation. Other keys go to default handling, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BuyersOrderActivity.this.finish();
            BuyersOrderActivity.this.overridePendingTransition(0,
                    0);
        } else {
            result =super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
