/*
 * Follow-list adapter for the logged-in user: rows come from PersonConcernAdapter, and after super
 * returns the constructor overwrites the static PersonConcernActivity.userId with the stored
 * userId, or null if none is stored.
 */
package com.evterel.fragment.me.artfriend.adapter;

import android.content.Context;
import android.app.Activity;

import com.evterel.fragment.artcircle.activity.PersonConcernActivity;
import com.evterel.fragment.artcircle.adapter.PersonConcernAdapter;
import com.evterel.fragment.me.artfriend.bean.ConcernBean;

import java.util.ArrayList;

/**
 * 我的关注 列表：与个人主页的关注列表同一行样式；其中的"自己"为当前登录用户
 */
public class ConcernAdapter extends PersonConcernAdapter {

    public ConcernAdapter(ArrayList<ConcernBean.Data.Focus> focus, Activity activity) {
        super(focus, activity);
        PersonConcernActivity.userId = activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
    }
}
