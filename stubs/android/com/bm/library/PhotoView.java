// Replacement for the PhotoView library's (com.bm.library) PhotoView, written from this app's calls.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that, once enable() is called, zooms with two fingers (1x to 3x). */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private boolean zoomEnabled;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** Turns on pinch zoom. */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            detector.onTouchEvent(event);
            if (detector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
