/*
 * Shows one identity help image. The back button closes the screen. The image view is then resized
 * so its width is the screen width less 48 px, and its height keeps the drawable's proportions.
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
 * 身份认证
 */
public class HelpIdentity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_help_identity);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpIdentity.this.finish();
            }
        });

        ImageView shenfen_help = (ImageView) findViewById(R.id.shenfen_help);

        // Only getHeight and getWidth of this bitmap are used, to work out the view's aspect
        // ratio.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shenfen_help);

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The cast requires a LinearLayout parent in act_help_identity.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) shenfen_help.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (bitmap != null) {
            int wWidth = dm.widthPixels;// 得到宽度
            lp1.width = wWidth - 48;
            // The result is an int quotient. Example: a 1440 px screen and a 1000x1500 image give
            // 1392*1500/1000 = 2088.
            double j1 = (wWidth - 48) * height / width;
            lp1.height = (int) j1;
            shenfen_help.setLayoutParams(lp1);
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }
}
