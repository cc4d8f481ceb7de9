/*
 * Shows the exhibition tab by inflating the people tab's layout, without loading data or attaching
 * listeners.
 */
package com.evterel.fragment.attention.fragment;

import android.view.View;

import com.example.tyjcustom.R;
import com.evterel.fragment.attention.base.AttentionBaseFragment;

/**
 * 功能: 关注模块界面  展出
 */

public class AttentionShowFragment extends AttentionBaseFragment {
    @Override
    protected void initSetting() {

    }

    @Override
    public View initViews() {
       View  view = View.inflate(getActivity(), R.layout.fragment_attention_figure, null);
        return view;
    }
}
