/*
 * Shows a fixed info page whose only control is a back arrow that closes it.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.tyjcustom.R;

public class ITQuest extends Activity {
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_itquest);
        iv_back=(ImageView)findViewById(R.id.imageView);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Back closes the page and returns false; other keys get the default handling. Unlike the
     * payment screens, the default exit animation is kept.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
