/*
 * Shows one certification help image. The view is set to the screen width less 48 px, and its
 * height is scaled by the decoded drawable's height-to-width ratio. The back button closes the
 * screen. loadData and initVariables are empty.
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
 * 个人认证
 */
public class HelpCertification extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_help_certification);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        ImageView renzheng_img = (ImageView) findViewById(R.id.renzheng_img);
        // Decoded only for its pixel dimensions, which fix the view's aspect ratio.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.renzheng_help);

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The cast needs the image view to sit inside a LinearLayout in act_help_certification.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) renzheng_img.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的宽度
        if(bitmap!=null){
            int wWidth = dm.widthPixels;// 得到宽度

            lp1.width=wWidth - 48;
            // This is int arithmetic: the multiply runs first, then the division truncates.
            // Example: a 720 px screen and a 600x900 image give 672*900/600 = 1008.
            double j1 = (wWidth - 48) * height/width;
            lp1.height=(int) j1;

            renzheng_img.setLayoutParams(lp1);
        }
        // The back listener is attached after the sizing. Any exception thrown during the sizing
        // stops this line from running.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpCertification.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }
}
