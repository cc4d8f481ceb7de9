/*
 * Screen for shipping goods, with a field for the tracking number and two courier rows. Tapping a
 * row sets type to "1" or "2" and moves the check icon to that row.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.ziyeyouhu.library.KeyboardUtil;

public class SendGoodsActivity extends BaseActivity {
    private KeyboardUtil keyboardUtil;
    private LinearLayout rootView;
    private ScrollView scrollView;
    /**
     * "0" means no courier has been chosen yet; the icons are not set at start, so they stay as
     * the layout defines them.
     */
    private String type = "0";
    @Override
    protected void initVariables() {

    }
    private EditText yundanhao;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_send_goods);
        // The root layout and the scroll view are looked up here, but nothing else in this class
        // uses them.
        rootView = (LinearLayout)findViewById(R.id.root_view);
        scrollView = (ScrollView) findViewById(R.id.sv_main);
        yundanhao = (EditText)findViewById(R.id.yundanhao);
        RelativeLayout shunfneg = (RelativeLayout)findViewById(R.id.shunfeng_mothod);
        RelativeLayout ems = (RelativeLayout)findViewById(R.id.ems_mothod);
        final ImageView shunfeng_select = (ImageView)findViewById(R.id.shunfeng_select);
        final ImageView ems_select = (ImageView)findViewById(R.id.ems_select);
        // Each row sets both icons, so only the tapped courier shows the check icon.
        shunfneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "1";
                shunfeng_select.setImageResource(R.mipmap.check);
                ems_select.setImageResource(R.mipmap.not_selected);

            }
        });
        ems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "2";
                shunfeng_select.setImageResource(R.mipmap.not_selected);
                ems_select.setImageResource(R.mipmap.check);
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
