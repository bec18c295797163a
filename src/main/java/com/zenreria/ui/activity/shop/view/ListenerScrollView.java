/*
 * Extends ScrollView to forward every scroll position change to an optional public listener, after
 * the normal ScrollView handling has run.
 */
package com.zenreria.ui.activity.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position change to mScrollChangeListener.
 */
public class ListenerScrollView extends ScrollView {

    public ScrollViewListener mScrollChangeListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, the view scrolls exactly like a plain ScrollView.
        if (mScrollChangeListener != null) {
            // Passes the view itself first, so one listener can serve several scroll views.
            mScrollChangeListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
