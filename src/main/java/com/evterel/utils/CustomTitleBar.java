/*
 * A title bar whose background alpha follows a scroll offset. It is clear at startOffset and fully
 * opaque at endOffset, while views in the fade list dim to half opacity.
 */
package com.evterel.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏: 内容在顶部时透明, 随着内容滚动在两个位置之间渐变为不透明
 */
public class CustomTitleBar extends RelativeLayout {
	private boolean transparentEnabled;
	private int startOffset;
	private int endOffset;
	private int color;
	private TextView titleTextView;
	private final List<View> fadeViews = new ArrayList<View>();

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundColor(int color) {
		this.color = color;
		// Keeps the opaque color so onScroll can apply it again with a new alpha. onScroll calls
		// super directly, so this stored color is not replaced by a faded one.
		super.setBackgroundColor(color);
	}

	public void setTitleTextView(TextView textView) {
		titleTextView = textView;
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	public void setTextShadowColor(int shadowColor) {
		if (titleTextView != null) {
			titleTextView.setShadowLayer(2, 1, 1, shadowColor);
		}
	}

	public void setTransparentEnabled(boolean enabled, int start, int end) {
		transparentEnabled = enabled;
		startOffset = start;
		endOffset = end;
		Drawable bg = getBackground();
		if (bg instanceof ColorDrawable) {
			color = ((ColorDrawable) bg).getColor();
		}
		onScroll(0);
	}

	public void addViewToFadeList(View view) {
		if (view != null) {
			fadeViews.add(view);
		}
	}

	public void onScroll(int scrollY) {
		if (!transparentEnabled) {
			return;
		}
		float alpha;
		if (endOffset <= startOffset) {
			// When the range is empty or reversed the bar just switches: opaque once scrollY is
			// positive and at least endOffset, clear otherwise.
			alpha = scrollY > 0 && scrollY >= endOffset ? 1f : 0f;
		} else {
			// With start 0, end 200 and scrollY 50, alpha is 0.25, the background alpha byte is 63
			// and the fade views get alpha 0.875.
			alpha = Math.max(0f, Math.min(1f, (scrollY - startOffset) / (float) (endOffset - startOffset)));
		}
		int a = (int) (alpha * 255);
		super.setBackgroundColor((a << 24) | (color & 0x00ffffff));
		for (View v : fadeViews) {
			v.setAlpha(1f - alpha / 2);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int offset) {
		if (firstVisibleItem > 0) {
			// Once past the first row, the bar is drawn as if scrolled to endOffset.
			onScroll(endOffset);
		} else {
			View first = view.getChildAt(0);
			// The scroll amount is how far the first row's top sits above the list, plus the
			// caller's offset.
			onScroll(first == null ? 0 : -first.getTop() + offset);
		}
	}
}
