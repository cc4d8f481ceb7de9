/*
 * Fans-list adapter for the logged-in user: rows come from PersonFansAdapter, and after super
 * returns the constructor overwrites the static PersonFansActivity.userId with the stored userId,
 * or null if none is stored.
 */
package com.evterel.fragment.me.artfriend.adapter;

import android.content.Context;
import android.app.Activity;

import com.evterel.fragment.artcircle.activity.PersonFansActivity;
import com.evterel.fragment.artcircle.adapter.PersonFansAdapter;
import com.evterel.fragment.me.artfriend.bean.FansBean;

import java.util.ArrayList;

/**
 * 我的粉丝 列表：与个人主页的粉丝列表同一行样式；其中的"自己"为当前登录用户
 */
public class FansAdapter extends PersonFansAdapter {

    public FansAdapter(ArrayList<FansBean.Data.Fans> fans, Activity activity) {
        super(fans, activity);
        PersonFansActivity.userId = activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
    }
}
