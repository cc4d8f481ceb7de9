// Stand-in for the shizhefei indicator library (com.shizhefei.view.indicator), which no registry
// serves: the text colours and sizes of the selected and the other tabs of a ScrollIndicatorView.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor = 0xff000000;
    private int unSelectColor = 0xff888888;
    private float selectSize = -1;
    private float unSelectSize = -1;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    /** Styles a tab as selected or not (only tabs that are TextViews). */
    public void apply(View tab, boolean selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        // Switches colour and size at once here, while the library's listener blends them as the
        // indicator scrolls between tabs.
        text.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        if (size > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
