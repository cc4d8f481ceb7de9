// Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves: an ImageView that fits
// its picture and reports single taps through PhotoViewAttacher.OnPhotoTapListener (on the picture
// or outside it). When zoomable, a double tap toggles 2x zoom around the tapped point.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private boolean zoomable = true;
    private boolean zoomed;
    private float lastTapX = -1;
    private float lastTapY = -1;
    private final GestureDetector gestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                lastTapX = e.getX();
                lastTapY = e.getY();
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) {
                    return false;
                }
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable && zoomed) {
            resetZoom();
        }
    }

    public boolean canZoom() {
        return zoomable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    /** A click (a tap, or performClick from code) is a tap at the last touch point, else the centre. */
    @Override
    public boolean performClick() {
        // Unlike PhotoView, a performClick from code also reports a photo tap here.
        boolean handled = super.performClick();
        float x = lastTapX >= 0 ? lastTapX : getWidth() / 2f;
        float y = lastTapY >= 0 ? lastTapY : getHeight() / 2f;
        lastTapX = lastTapY = -1;
        if (photoTapListener == null) {
            return handled;
        }
        RectF shown = displayRect();
        if (shown == null) {
            // Nothing shown yet: the whole view stands for the picture.
            float w = Math.max(1, getWidth());
            float h = Math.max(1, getHeight());
            photoTapListener.onPhotoTap(this, x / w, y / h);
        } else if (shown.contains(x, y)) {
            photoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
        return true;
    }

    /** Where the picture is drawn, in view coordinates; null when there is none. */
    private RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private void toggleZoom(float x, float y) {
        if (zoomed) {
            resetZoom();
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        // PhotoView steps double taps through its scales (1.75x and 3x by default) and also
        // pinches and drags. This stub only toggles a fixed 2x about the tap.
        matrix.postScale(2f, 2f, x, y);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        zoomed = true;
    }

    private void resetZoom() {
        zoomed = false;
        setScaleType(ScaleType.FIT_CENTER);
    }
}
