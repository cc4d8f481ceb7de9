// Stand-in for the shizhefei indicator library (com.shizhefei.view.indicator), which no registry
// serves: a bar of one colour and height (px) drawn under the selected tab of a ScrollIndicatorView.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public int getColor() {
        return paint.getColor();
    }

    public int getHeight() {
        return height;
    }

    /** Draws the bar from left to right, its bottom at bottom. */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        // Draws straight on a canvas here, while the library's ColorBar instead supplies a
        // coloured View as the slide bar.
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
