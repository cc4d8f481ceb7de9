/*
 * A full-screen menu with three options. Tapping an option stores its label in the public static
 * field code and finishes with RESULT_OK, so the caller's onActivityResult runs and reads the
 * label through getSelect(). Tapping the backdrop or pressing back finishes without a result, and
 * code keeps whatever an earlier tap left in it. Each close uses zero transition animations.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;

public class LookOneAlbumMenuActivity extends Activity {
    private FrameLayout fl_all;
    private TextView tv_share;
    private TextView tv_control;
    private TextView tv_change;
    /**
     * Static, so the value outlives this instance and is shared with any caller of getSelect(). It
     * stays null until an option is first tapped in the process.
     */
    public static String  code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_lookonealbum_menu);
        initview();
    }

    private void initview() {
        fl_all = (FrameLayout) findViewById(R.id.fl_all);
        // Tapping the surrounding frame closes the menu without calling setResult, so the caller
        // receives RESULT_CANCELED.
        fl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is stored before setResult and finish, so it is already in place when
                // the caller's onActivityResult reads it.
                code = "分享";
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = "编辑画册信息";
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });


        tv_control = (TextView) findViewById(R.id.tv_control);
        tv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = "管理作品";
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Returns the last stored label, not necessarily one from the menu that just closed. Callers
     * rely on RESULT_OK to know that a tap happened this time.
     */
    public static String getSelect(){
        return code;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
