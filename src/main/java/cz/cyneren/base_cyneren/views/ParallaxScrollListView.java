/*
 * ListView that stretches a header ImageView set by the caller. Each touch over-scroll adds to the
 * image's height, and lifting or cancelling the touch restores the height recorded at the first
 * stretch.
 */
package cz.cyneren.base_cyneren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose header image grows by the zoom ratio while the list is pulled down past its top,
 * and returns to its height when released.
 */
public class ParallaxScrollListView extends ListView {

    private ImageView mImageView;
    private double mZoomRatio;
    private int mImageHeight;

    public ParallaxScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio;
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Pulling down past the top gives a negative deltaY, so grow is positive; e.g. deltaY -20
        // with ratio 0.5 adds 10 px. With a ratio of 0 nothing grows.
        int grow = (int) (-deltaY * mZoomRatio);
        if (mImageView != null && isTouchEvent && grow > 0) {
            // The original height is recorded only once, before the first stretch, and it is the
            // height a release restores.
            if (mImageHeight == 0) mImageHeight = mImageView.getHeight();
            mImageView.getLayoutParams().height = mImageView.getHeight() + grow;
            mImageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // mImageHeight above 0 means a stretch has happened, which also means mImageView is set.
        if (mImageHeight > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mImageView.getLayoutParams().height = mImageHeight;
            mImageView.requestLayout();
        }
        return super.onTouchEvent(ev);
    }
}
