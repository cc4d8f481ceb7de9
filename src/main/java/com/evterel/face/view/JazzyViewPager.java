/*
 * A plain ViewPager that also stores a chosen TransitionEffect. The value is only kept and
 * returned; nothing here applies it to page turns.
 */
package com.evterel.face.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the emoji pages. The page-turn effect is kept; pages turn as a plain ViewPager.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
        RotateUp, RotateDown, Accordion
    }

    /**
     * Standard until setTransitionEffect is called.
     */
    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public TransitionEffect getTransitionEffect() {
        return mEffect;
    }
}
