/*
 * Shows one help image sized to fit the screen. initViews loads the layout and makes the back
 * button close the screen. It then sizes the image view from the pixel size of the decoded
 * drawable. loadData and initVariables are empty.
 */
package com.evterel.fragment.homepage.activity.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

/**
 * 艺圈入门
 */
public class ArtCircleHelp extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_art_circle_help);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtCircleHelp.this.finish();
            }
        });
        ImageView yiquan_help = (ImageView) findViewById(R.id.yiquan_help);
        // The drawable is decoded here only to read its width and height. The bitmap is never set
        // on the view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help_make_artical);

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The cast works only if the image view's parent in act_art_circle_help is a
        // RelativeLayout; otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) yiquan_help.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的宽度
        if(bitmap!=null){
            int wWidth = dm.widthPixels;// 得到宽度

            // The width is the screen width less 48 px, the width the height is scaled to.
            lp1.width=wWidth - 48;
            // The division is done in int before the value becomes a double, so the fraction is
            // lost. Example: on a 1080 px screen with a 750x1334 image, 1032*1334/750 = 1835.
            double j1 = (wWidth - 48) * height/width;
            lp1.height=(int) j1;

            yiquan_help.setLayoutParams(lp1);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }
}
