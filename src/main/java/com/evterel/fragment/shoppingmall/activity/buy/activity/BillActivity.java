/*
 * Two-page bill screen backed by a ViewPager: page 0 is BalanceBillFragment and page 1 is
 * TBBillFragment. Clicking a tab label switches pages, and swiping reports back through
 * onPageSelected. Both routes end in showTab, so the label colours follow the current page. The
 * Intent extra tab picks the starting page and defaults to 0.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.activity.buy.fragment.BalanceBillFragment;
import com.evterel.fragment.shoppingmall.activity.buy.fragment.TBBillFragment;

/**
 * 账单: 现金余额账单 / 添宝账单 两页, extra "tab" 选择初始页
 */
public class BillActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager vp_bill;
    private TextView tv_balance_bill;
    private TextView tv_tb_bill;
    /**
     * Created together with the activity. The pager adapter hands out these instances, and each
     * array index equals its page index.
     */
    private Fragment[] fragments = new Fragment[]{new BalanceBillFragment(), new TBBillFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_balance_bill = (TextView) findViewById(R.id.tv_balance_bill);
        tv_tb_bill = (TextView) findViewById(R.id.tv_tb_bill);
        tv_balance_bill.setOnClickListener(this);
        tv_tb_bill.setOnClickListener(this);
        vp_bill = (ViewPager) findViewById(R.id.vp_bill);
        vp_bill.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        vp_bill.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        int tab = getIntent().getIntExtra("tab", 0);
        vp_bill.setCurrentItem(tab);
        // Called directly because moving to the page already shown, such as 0, fires no selection
        // callback.
        showTab(tab);
    }

    private void showTab(int tab) {
        // Only tabs 0 and 1 get the highlight colour; any other value leaves both labels in the
        // plain colour.
        tv_balance_bill.setTextColor(Color.parseColor(tab == 0 ? "#e60000" : "#333333"));
        tv_tb_bill.setTextColor(Color.parseColor(tab == 1 ? "#e60000" : "#333333"));
    }

    @Override
    public void onClick(View v) {
        // Label clicks only move the pager; the highlighting then follows from onPageSelected.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_balance_bill:
                vp_bill.setCurrentItem(0);
                break;
            case R.id.tv_tb_bill:
                vp_bill.setCurrentItem(1);
                break;
        }
    }
}
