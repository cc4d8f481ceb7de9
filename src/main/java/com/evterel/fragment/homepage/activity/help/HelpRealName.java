/*
 * Shows one real-name help image. Its view is stretched to the screen width less 48 px, and its
 * height is set from the drawable's height-to-width ratio. The back button closes the screen.
 * loadData and initVariables are empty.
 */
package com.evterel.fragment.homepage.activity.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

/**
 * 实名认证
 */
public class HelpRealName extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_help_realname);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpRealName.this.finish();
            }
        });

        ImageView shiming_img = (ImageView) findViewById(R.id.shiming_img);

        // The decoded size is read only to scale the view. The bitmap itself is not attached.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shiming_help);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // This holds only while shiming_img is a child of a LinearLayout.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) shiming_img.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的宽度
        if (bitmap != null) {
            int wWidth = dm.widthPixels;// 得到宽度

            lp1.width = wWidth - 48;
            // Integer division truncates. Example: on a 1080 px screen, a 640x1000 image gives
            // 1032*1000/640 = 1612.
            double j1 = (wWidth - 48) * height / width;
            lp1.height = (int) j1;

            shiming_img.setLayoutParams(lp1);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }
}
