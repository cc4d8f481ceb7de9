/*
 * Screen for choosing between two delivery modes, coded "1" and "2". Tapping a row moves the check
 * icon to it. Confirming copies the choice into the static StaticData.type and finishes with
 * RESULT_OK; the back button finishes without setting any result.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.StaticData;

public class DistributionModeActivity extends BaseActivity{
    /**
     * Delivery code that starts as "1", so the first mode is preselected each time the screen
     * opens.
     */
    private String type = "1";
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_distribution_mode);
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No result is set here, so the caller receives Android's default RESULT_CANCELED.
                finish();
            }
        });
        final ImageView kuaid = (ImageView)findViewById(R.id.kuaidi);
        final ImageView ziti = (ImageView)findViewById(R.id.ziti);
        RelativeLayout kudi_method = (RelativeLayout)findViewById(R.id.kuaidi_mothod);
        RelativeLayout ziti_method = (RelativeLayout)findViewById(R.id.ziti_mothod);
        // Draws the starting icons from type; because type is always "1" at this point, the first
        // branch is the one that runs.
        if (type.equals("1")){
            kuaid.setImageResource(R.mipmap.check);
            ziti.setImageResource(R.mipmap.not_selected);
        }
        else if (type.equals("2")){
            kuaid.setImageResource(R.mipmap.not_selected);
            ziti.setImageResource(R.mipmap.check);
        }
        kudi_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "1";
                kuaid.setImageResource(R.mipmap.check);
                ziti.setImageResource(R.mipmap.not_selected);
            }
        });
        ziti_method.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                type = "2";
                kuaid.setImageResource(R.mipmap.not_selected);
                ziti.setImageResource(R.mipmap.check);
            }

        });
        TextView be_sure=(TextView)findViewById(R.id.be_sure);
        be_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult carries no Intent data, so the choice reaches the caller only through
                // this static field.
                StaticData.type = type;
                DistributionModeActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    protected void loadData() {

    }
}
