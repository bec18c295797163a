package com.gloomyer.zoomimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Small working replacement for gloomyer's zoomable image view (not served): the picture is fitted
 * into the view; pinching zooms it (1x to 4x), dragging moves a zoomed picture, a double tap
 * toggles 2x, and a single tap is a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    /** Back to the fitted picture, no zoom or pan. */
    public void reSetState() {
        scale = 1f;
        zoom.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (base != null) {  // null while ImageView's constructor sets android:src
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        if (scale == 1f) {
            zoom.reset();
        } else {
            zoom.postScale(factor, factor, focusX, focusY);
        }
        apply();
    }

    /** Fits the picture into the view, centred, keeping its proportions. */
    private void fit() {
        base.reset();
        Drawable drawable = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float s = Math.min(vw / dw, vh / dh);
            base.postScale(s, s);
            base.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        }
        apply();
    }

    private void apply() {
        shown.set(base);
        shown.postConcat(zoom);
        setImageMatrix(shown);
    }
}
