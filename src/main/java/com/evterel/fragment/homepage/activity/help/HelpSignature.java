/*
 * Shows four step images, one after another, each resized the same way. The width is the screen
 * width less 48 px, and the height comes from that step's drawable proportions. One DisplayMetrics
 * read is shared by all four steps. Each step decodes its own drawable, casts its view's params to
 * LinearLayout.LayoutParams, computes the height and applies it. The back button closes the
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

public class HelpSignature extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_help_signature);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpSignature.this.finish();
            }
        });

        // The screen metrics are read once here and reused by all four sizing blocks below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageView qianzhang_first_step = (ImageView) findViewById(R.id.qianzhang_first_step);
        ImageView qianzhang_second_step = (ImageView) findViewById(R.id.qianzhang_second_step);
        ImageView qianzhang_third_step = (ImageView) findViewById(R.id.qianzhang_third_step);
        ImageView qianzhang_fouth_step = (ImageView) findViewById(R.id.qianzhang_fouth_step);

        //解析步骤图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qianzhang_first_step);
        // This first bitmap's dimensions size only qianzhang_first_step. Each later step reads its
        // own drawable, so the steps can have different heights.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Each of the four step views must have a LinearLayout parent, or its cast throws
        // ClassCastException.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) qianzhang_first_step.getLayoutParams();
        //获取屏幕的宽度
        if (bitmap != null) {
            int wWidth = dm.widthPixels;// 得到宽度

            // The width is the screen width less 48 px, the width the height is scaled to.
            lp1.width = wWidth - 48;
            // int math with truncation. Example: a 1080 px screen and an 800x600 image give
            // 1032*600/800 = 774.
            double j1 = (wWidth - 48) * height / width;
            lp1.height = (int) j1;

            qianzhang_first_step.setLayoutParams(lp1);
        }

        //解析步骤图
        Bitmap bitmap_2 = BitmapFactory.decodeResource(getResources(), R.drawable.qianzhang_second_step);
        // The second step image is scaled on its own, using the second drawable's ratio.
        int height_2 = bitmap_2.getHeight();
        int width_2 = bitmap_2.getWidth();

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) qianzhang_second_step.getLayoutParams();
        //获取屏幕的宽度
        if (bitmap_2 != null) {
            int wWidth = dm.widthPixels;// 得到宽度

            lp2.width = wWidth - 48;
            double j1 = (wWidth - 48) * height_2 / width_2;
            lp2.height = (int) j1;

            qianzhang_second_step.setLayoutParams(lp2);
        }

        // The third step repeats the same sizing, with its own width and height.
        Bitmap bitmap_3 = BitmapFactory.decodeResource(getResources(), R.drawable.qianzhang_third_step);
        int height_3 = bitmap_3.getHeight();
        int width_3 = bitmap_3.getWidth();
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) qianzhang_third_step.getLayoutParams();
        //获取屏幕的宽度
        if (bitmap_3 != null) {
            int wWidth = dm.widthPixels;// 得到宽度
            lp3.width = wWidth - 48;
            double j1 = (wWidth - 48) * height_3 / width_3;
            lp3.height = (int) j1;

            qianzhang_third_step.setLayoutParams(lp3);
        }

        // The fourth step follows the same pattern.
        Bitmap bitmap_4 = BitmapFactory.decodeResource(getResources(), R.drawable.qianzhang_fouth_step);
        int height_4 = bitmap_4.getHeight();
        int width_4 = bitmap_4.getWidth();
        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) qianzhang_fouth_step.getLayoutParams();
        //获取屏幕的宽度
        if (bitmap_4 != null) {
            int wWidth = dm.widthPixels;// 得到宽度
            lp4.width = wWidth - 48;
            double j1 = (wWidth - 48) * height_4 / width_4;
            lp4.height = (int) j1;

            // Each setLayoutParams call applies one step's new size. Without it the view would
            // keep its layout-defined size.
            qianzhang_fouth_step.setLayoutParams(lp4);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }
}
