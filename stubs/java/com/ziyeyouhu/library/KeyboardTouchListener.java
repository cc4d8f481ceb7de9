// Stand-in for the ziyeyouhu secure-keyboard library (com.ziyeyouhu.library), which no registry
// serves: the touch listener that would open the custom keyboard on a field. It consumes nothing,
// so the field gets focus and the system keyboard as usual.
package com.ziyeyouhu.library;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardTouchListener implements View.OnTouchListener {
    private final KeyboardUtil keyboardUtil;
    private final int keyboardType;
    /**
     * The three fields are kept but never read here.
     */
    private final int scrollTo;

    public KeyboardTouchListener(KeyboardUtil keyboardUtil, int keyboardType, int scrollTo) {
        this.keyboardUtil = keyboardUtil;
        this.keyboardType = keyboardType;
        this.scrollTo = scrollTo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
