/*
 * A full-screen, title-less screen: the back icon or a tap on the outer frame closes it with no
 * animation, while the share, follow and collect views only show a short toast. One click listener
 * serves all five views and picks the action by view id.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;

/**
 *   描述：点击
 */
public class AlbumCoverClickActivity extends Activity implements View.OnClickListener {
    private ImageView iv_share;
    private RelativeLayout rl_total;
    private LinearLayout ll_care;
    private LinearLayout ll_collection;
    private ImageView iv_back;
    private FrameLayout fl_total;//大布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_me_albumcoverclick);
        initview();
    }

    private void initview() {
        ll_care = (LinearLayout) findViewById(R.id.ll_care);
        ll_care.setOnClickListener(this);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        ll_collection.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        fl_total = (FrameLayout) findViewById(R.id.fl_total);
        fl_total.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                // Passing 0 for both animations after finish makes the screen close without a
                // transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.fl_total:
                // A tap on the outer frame closes the screen just like the back icon.
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_share://分享
                Toast.makeText(getApplicationContext(),"分享",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_care:
                Toast.makeText(getApplicationContext(),"关注",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_collection:
                Toast.makeText(getApplicationContext(),"收藏",Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
