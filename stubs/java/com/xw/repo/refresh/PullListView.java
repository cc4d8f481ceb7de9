// Stand-in for the xw pull-to-refresh library (com.xw.repo.refresh), which no registry serves:
// the list inside a PullToRefreshLayout; a plain ListView (the layout asks it whether it can
// still scroll up or down).
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullListView extends ListView {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
