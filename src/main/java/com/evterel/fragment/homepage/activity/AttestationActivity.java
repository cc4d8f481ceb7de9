/*
 * Declares a screen that shows the me_activity layout without a title bar and leaves the
 * initSetting hook empty.
 */
package com.evterel.fragment.homepage.activity;

import android.os.Bundle;
import android.view.Window;

import com.example.tyjcustom.R;
import com.evterel.fragment.homepage.base.HomeBaseActivity;

public class AttestationActivity extends HomeBaseActivity {
    @Override
    protected void initSetting() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_activity);

    }
}
