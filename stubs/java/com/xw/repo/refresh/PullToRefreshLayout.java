// Stand-in for the xw pull-to-refresh library (com.xw.repo.refresh), which no registry serves:
// a layout around a scrollable view (its content, e.g. a PullListView). Pulling down while the
// content is at its top and letting go past a threshold calls OnRefreshListener.onRefresh; pulling
// up at its bottom calls onLoadMore. A line of text in the uncovered gap tells the state;
// refreshFinish / loadMoreFinish slide the content back.
package com.xw.repo.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private OnRefreshListener listener;
    private int state = IDLE;
    private String doneText = "";
    private float offset;          // > 0: content moved down (refresh), < 0: moved up (load more)
    private float downY;
    private float lastY;
    private final int touchSlop;
    private final float threshold;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh started by onRefresh. */
    public void refreshFinish(boolean succeed) {
        finish(succeed ? "刷新成功" : "刷新失败");
    }

    /** Ends a load started by onLoadMore. */
    public void loadMoreFinish(boolean succeed) {
        finish(succeed ? "加载成功" : "加载失败");
    }

    private void finish(String text) {
        if (state != REFRESHING && state != LOADING) {
            return;
        }
        state = DONE;
        doneText = text;
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 300);
    }

    // ---- layout: the content fills the layout; children before it sit above, after it below ----

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return i;
            }
        }
        return getChildCount() == 3 ? 1 : 0;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(contentIndex());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int index = contentIndex();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == index) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)
                                == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            View c = content();
            height = c == null ? 0 : c.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = contentIndex();
        int width = r - l;
        int height = b - t;
        View c = content();
        if (c != null) {
            c.layout(0, 0, width, height);
        }
        int top = 0;
        for (int i = index - 1; i >= 0; i--) {
            View child = getChildAt(i);
            top -= child.getMeasuredHeight();
            child.layout(0, top, width, top + child.getMeasuredHeight());
        }
        int bottom = height;
        for (int i = index + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, bottom, width, bottom + child.getMeasuredHeight());
            bottom += child.getMeasuredHeight();
        }
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        invalidate();
    }

    // ---- touch ----

    private boolean atTop() {
        View c = content();
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View c = content();
        return c == null || !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE || listener == null) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && atTop()) {
                    state = PULLING_DOWN;
                } else if (dy < -touchSlop && atBottom()) {
                    state = PULLING_UP;
                } else {
                    return false;
                }
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state == IDLE && listener != null) {
                    if (dy > 0 && atTop()) {
                        state = PULLING_DOWN;
                    } else if (dy < 0 && atBottom()) {
                        state = PULLING_UP;
                    }
                }
                if (state == PULLING_DOWN) {
                    offset = Math.max(0, offset + dy / 2);
                } else if (state == PULLING_UP) {
                    offset = Math.min(0, offset + dy / 2);
                } else {
                    return true;
                }
                applyOffset();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        if (state == PULLING_DOWN) {
            if (up && offset >= threshold) {
                state = REFRESHING;
                animateTo(threshold);
                listener.onRefresh(this);
            } else {
                state = IDLE;
                animateTo(0);
            }
        } else if (state == PULLING_UP) {
            if (up && -offset >= threshold) {
                state = LOADING;
                animateTo(-threshold);
                listener.onLoadMore(this);
            } else {
                state = IDLE;
                animateTo(0);
            }
        }
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                offset = target;
                applyOffset();
                if (target == 0 && state == DONE) {
                    state = IDLE;
                }
            }
        });
        animator.start();
    }

    // ---- the state line in the gap ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        String text;
        switch (state) {
            case PULLING_DOWN:
                text = offset >= threshold ? "释放立即刷新" : "下拉刷新";
                break;
            case PULLING_UP:
                text = -offset >= threshold ? "释放立即加载" : "上拉加载更多";
                break;
            case REFRESHING:
                text = "正在刷新...";
                break;
            case LOADING:
                text = "正在加载...";
                break;
            case DONE:
                text = doneText;
                break;
            default:
                return;
        }
        float baseline = offset > 0 ? offset / 2 - (textPaint.ascent() + textPaint.descent()) / 2
                : getHeight() + offset / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
