/*
 * Adds nothing to com.evterel.utils.CircleImageView; its constructors pass straight through, and
 * the AttributeSet one is what layout inflation calls.
 */
package com.evterel.fragment.artcircle.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像, 同 com.evterel.utils.CircleImageView
 */
public class CircleImageView extends com.evterel.utils.CircleImageView {
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
