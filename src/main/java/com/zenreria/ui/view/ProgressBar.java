/*
 * setProgress clamps the value to 0..1 and redraws. onDraw paints a grey track over the padded
 * content area, then a green fill from the left. Both use a corner radius of half the height, so
 * both ends are semicircles.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar showing how far an achievement has got to its next level: the progress
 * is the completed fraction, 0 to 1.
 */
public class ProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private double mProgress;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.rgb(230, 230, 230));
        mProgressPaint.setColor(Color.rgb(120, 210, 160));
    }

    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float r = h / 2f;
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);
        if (mProgress > 0) {
            // The fill is at least h wide, so even a tiny progress shows a full round dot. For
            // example, w 300, h 20 and progress 0.02 give 6, which is drawn 20 wide.
            mRect.set(left, top, left + Math.max(h, (float) (w * mProgress)), top + h);
            canvas.drawRoundRect(mRect, r, r, mProgressPaint);
        }
    }
}
