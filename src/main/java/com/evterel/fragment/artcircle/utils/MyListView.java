/*
 * Subclass of ListView with only pass-through constructors and no overridden measuring or touch
 * handling, so it sizes and scrolls exactly like a plain ListView.
 */
package com.evterel.fragment.artcircle.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Comment list of the post detail: a plain, self-scrolling ListView.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
