/*
 * Intercepting every event sends whole gestures to this layout's own onTouchEvent. There, the
 * listener set in init makes a tap a click, which is forwarded to the callback if one is set.
 * Children never receive touches, so their own click listeners never fire.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row that takes every touch from its children (e.g. a strip of avatars) and reports a tap
 * anywhere on it as one click.
 */
public class InterceptLinearLayout extends LinearLayout {

    public interface Callback {
        void click();
    }

    private Callback mCallback;

    public InterceptLinearLayout(Context context) {
        super(context);
        init();
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.click();
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
