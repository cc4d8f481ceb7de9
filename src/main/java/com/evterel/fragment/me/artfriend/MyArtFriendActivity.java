/*
 * Opens the art-friend hub screen. initViews inflates act_art_friend and wires four tappable
 * views: back finishes the activity, inset_friend opens AddFriendsAct, my_focus opens
 * ConcernActivity and my_fans opens FansActivity. The other two base class hooks are left empty.
 */
package com.evterel.fragment.me.artfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.artfriend.activity.ConcernActivity;
import com.evterel.fragment.me.artfriend.activity.FansActivity;

public class MyArtFriendActivity extends BaseActivity {

    /**
     * Nothing is loaded here, because the screen only links to other activities.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_art_friend);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This inset_friend id lives in act_art_friend and opens AddFriendsAct. That screen's own
        // layout reuses the same id for a different row, which leads to PhoneFriendActivity.
        RelativeLayout inset_friend= (RelativeLayout) findViewById(R.id.inset_friend);
        inset_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyArtFriendActivity.this, AddFriendsAct.class);
                startActivity(intent);
            }
        });
        RelativeLayout my_focus = (RelativeLayout) findViewById(R.id.my_focus);
        my_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyArtFriendActivity.this, ConcernActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout my_fans = (RelativeLayout) findViewById(R.id.my_fans);
        my_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyArtFriendActivity.this, FansActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * No fields need setup, because every view is looked up and wired inside initViews.
     */
    @Override
    protected void initVariables() {

    }

}
