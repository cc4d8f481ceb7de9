/*
 * Shows the act_worksfalse layout with no title bar. Both the back image and the back key close
 * the screen; the key handler returns false after finishing and leaves other keys to the default
 * handling.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.tyjcustom.R;

public class WorksFalse extends Activity {
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_worksfalse);
        // initViews must run first, since it assigns the iv_back that the listener below uses.
        initViews();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksFalse.this.finish();
            }
        });
    }
    private void initViews(){
        iv_back=(ImageView)findViewById(R.id.imageView);

    }
    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK){
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
