/*
 * Image view that zooms itself with a two-finger pinch by setting its own scaleX and scaleY.
 * Single-finger touches still reach normal ImageView handling, so click listeners keep working.
 */
package com.evterel.fragment.me.myalbums.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放的图片控件, 单击仍交给OnClickListener
 */
public class ScaleView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Each step multiplies the current scale, clamped to the range 1 to 4: 2 × 1.5
				// gives 3, and 3 × 2 is held at 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Touches during a pinch or with extra fingers are consumed so they never count as a
		// click.
		if (detector.isInProgress() || event.getPointerCount() > 1) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
