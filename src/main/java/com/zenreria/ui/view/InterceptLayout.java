/*
 * Always returns the FrameLayout result, so children still receive every event. It only watches
 * the gesture. Once a move is clearly sideways, it asks its ancestors to stop intercepting for the
 * rest of that gesture.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container that keeps a sideways drag (a banner being swiped) for its children, so a vertical
 * parent such as a refresh layout does not take it over.
 */
public class InterceptLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX, mDownY;

    public InterceptLayout(Context context) {
        this(context, null);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start of the gesture; every later move is measured from here.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // The move must exceed the touch slop and be larger horizontally than vertically.
                // For example, with slop 24, 30 sideways and 10 down triggers; 30 sideways and 40
                // down does not.
                if (dx > mTouchSlop && dx > dy && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
