/*
 * A menu of help pages: each registered text view opens its help activity through one shared click
 * handler, and the back image finishes the screen. initVariables and loadData have nothing to do.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.homepage.activity.help.ArtCircleHelp;
import com.evterel.fragment.homepage.activity.help.HelpCertification;
import com.evterel.fragment.homepage.activity.help.HelpIdentity;
import com.evterel.fragment.homepage.activity.help.HelpRealName;
import com.evterel.fragment.homepage.activity.help.HelpSignature;

/**
 * 帮助: 各帮助页面的目录
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_help);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These six views are the only ones wired to this handler; their order here does not
        // matter, since onClick dispatches on the view id.
        findViewById(R.id.tv_help_artcircle).setOnClickListener(this);
        findViewById(R.id.tv_help_certification).setOnClickListener(this);
        findViewById(R.id.tv_help_identity).setOnClickListener(this);
        findViewById(R.id.tv_help_realname).setOnClickListener(this);
        findViewById(R.id.tv_help_signature).setOnClickListener(this);
        findViewById(R.id.tv_help_nfc).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // One Intent gets its target class in the switch and is started once after it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_help_artcircle:
                intent.setClass(this, ArtCircleHelp.class);
                break;
            case R.id.tv_help_certification:
                intent.setClass(this, HelpCertification.class);
                break;
            case R.id.tv_help_identity:
                intent.setClass(this, HelpIdentity.class);
                break;
            case R.id.tv_help_realname:
                intent.setClass(this, HelpRealName.class);
                break;
            case R.id.tv_help_signature:
                intent.setClass(this, HelpSignature.class);
                break;
            // The only registered view without its own case is tv_help_nfc, so it lands here and
            // opens ITQuest. A view added above without a case would open ITQuest too.
            default:
                intent.setClass(this, ITQuest.class);
                break;
        }
        startActivity(intent);
    }
}
