/*
 * Measures itself at full content height so it can sit inside a list row without scrolling on its
 * own. It also sends touches that land outside any cell to an optional listener. With no listener
 * set, it handles touches like any GridView.
 */
package com.evterel.fragment.artcircle.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Full-height grid inside a list row: it does not scroll by itself, and a touch on its empty
 * area goes to the listener; when that returns false the touch is left to the row.
 */
public class NoScrollGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take all the height its rows need. The
        // shift by 2 keeps that size within the bits MeasureSpec reserves for size, because the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }
        // A disabled grid consumes the event if it is clickable, as View does, and the listener is
        // not called.
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }
        final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (motionPosition == INVALID_POSITION) {
            // GridView still receives the event so its own touch state stays consistent, but its
            // return value is ignored. The listener gets only getActionMasked, and its answer
            // decides whether the grid consumes the touch.
            super.onTouchEvent(event);
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
