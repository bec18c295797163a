/*
 * Overrides LoadListView's onScroll, which the list registers as its scroll listener, so every
 * scroll callback reaches this class. It runs the load-more check first, then passes the same
 * values to the listener set with setScrollListener, if any.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Load-more list of the serial detail screen; it also reports its scroll position, so the screen
 * can pin its tab bar once the header has scrolled away.
 */
public class TabListView extends LoadListView {

    public interface OnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnScrollListener mScrollListener;

    public TabListView(Context context) {
        super(context);
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
