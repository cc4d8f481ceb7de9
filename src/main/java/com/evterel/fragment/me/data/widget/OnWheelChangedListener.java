package com.evterel.fragment.me.data.widget;

/**
 * 滚轮当前项改变的监听：与首页滚轮的同一个接口
 */
public interface OnWheelChangedListener extends com.evterel.fragment.homepage.widget.OnWheelChangedListener {
}
