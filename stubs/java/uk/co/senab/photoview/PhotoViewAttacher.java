// Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves: only the tap listener
// interface that PhotoView reports to.
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {

    /**
     * Unlike PhotoView's attacher, this one cannot be constructed.
     */
    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        /** A tap on the picture; x and y are fractions (0..1) of the shown picture's width and height. */
        void onPhotoTap(View view, float x, float y);

        /** A tap on the view outside the shown picture. */
        void onOutsidePhotoTap();
    }
}
