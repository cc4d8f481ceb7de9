/*
 * A LinearLayout subclass with just the code and XML constructors; the shown code adds no
 * behaviour of its own.
 */
package com.evterel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可左滑露出删除按钮的列表行（消息列表的行类型）
 */
public class SwipeItemView extends LinearLayout {

	public SwipeItemView(Context context) {
		super(context);
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
