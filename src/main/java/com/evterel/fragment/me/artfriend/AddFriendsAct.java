/*
 * Opens the add-friend menu screen. initViews inflates act_art_add_friend and wires three tappable
 * views: back finishes the activity, inset_friend opens PhoneFriendActivity and my_focus opens
 * AddNearbyFriendsAct.
 */
package com.evterel.fragment.me.artfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.fragment.homepage.base.HomeBaseActivity;
import com.evterel.fragment.me.artfriend.activity.PhoneFriendActivity;

public class AddFriendsAct extends HomeBaseActivity {

    /**
     * The base class hook has nothing to do here, because all setup happens in initViews.
     */
    @Override
    protected void initSetting() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_art_add_friend);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout inset_friend = (RelativeLayout) findViewById(R.id.inset_friend);
        inset_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendsAct.this, PhoneFriendActivity.class);
                startActivity(intent);
            }
        });
        // In this layout the my_focus row opens the nearby-friends screen.
        RelativeLayout my_focus = (RelativeLayout) findViewById(R.id.my_focus);
        my_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendsAct.this, AddNearbyFriendsAct.class);
                startActivity(intent);

            }
        });
    }
}
