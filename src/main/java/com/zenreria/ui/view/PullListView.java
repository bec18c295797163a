/*
 * A list view with a stretchable header that grows when the list is at its top and the user drags
 * down. When the finger is lifted, the header animates back to its normal height and a refresh
 * callback fires. onInterceptTouchEvent takes over downward drags at the top, onTouchEvent turns
 * each move into header growth, and ACTION_UP starts an OverScroller. computeScroll then reads the
 * OverScroller and shrinks the header from the captured height. A separate listener is told about
 * every scroll callback.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.OverScroller;

public class PullListView extends LoadListView {
    /**
     * Divisor that damps the drag: the header grows by a quarter of the finger's travel.
     */
    private static final int SPEED = 4;
    /**
     * Header height captured on release; computeScroll subtracts the scroller offset from it.
     */
    private int currentHeight;
    private int mTouchSlop;
    private float mDownY;
    private OverScroller mOverScroller;
    private StickyNavHeader mHeaderView;
    private OnRefreshListener mRefreshListener;
    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mOverScroller = new OverScroller(getContext());
        mHeaderView = new StickyNavHeader(getContext());
        addHeaderView(mHeaderView);
    }

    public StickyNavHeader getHeaderView() {
        return mHeaderView;
    }

    public boolean isTop() {
        // True when the list cannot scroll any further upward, meaning its first row is fully at
        // the top.
        return !ViewCompat.canScrollVertically(this, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (y - mDownY);
                if (isTop()) {
                    // A downward drag larger than the touch slop while at the top is taken from
                    // the children, so onTouchEvent receives the rest of the gesture.
                    if (dy > mTouchSlop) {
                        return true;
                    }
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (isTop()) {
                    // Only a header stretched past its 16:9 height triggers the spring-back and
                    // the refresh.
                    if (mHeaderView.getCurrentHeight() > mHeaderView.getPrimaryHeight()) {
                        currentHeight = mHeaderView.getCurrentHeight();
                        int h = mHeaderView.getCurrentHeight() -
                                mHeaderView.getPrimaryHeight();
                        // Animates from 0 to the excess over 500 ms. For example, with current 705
                        // and primary 603, h is 102, and computeScroll moves the height from 705
                        // down to 603.
                        mOverScroller.startScroll(0, 0, 0, h, 500);
                        invalidate();
                        // 刷新数据
                        if (mRefreshListener != null) {
                            mRefreshListener.refresh();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTop()) {
                    // Both y and mDownY are raw screen Y values; 0.5f rounds to the
                    // nearest pixel.
                    int dy = (int) (y - mDownY + 0.5f);
                    if (dy > 0 || mHeaderView.getCurrentHeight() > mHeaderView.getPrimaryHeight()) {
                        // mDownY is reset after each move, so dy is the step since the last event.
                        // A 40 px step grows the header by 10 px, and an upward step shrinks it
                        // while it is still stretched.
                        mHeaderView.setCurrentHeight(mHeaderView.getCurrentHeight() + (dy / SPEED));
                        mDownY = y;
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新的监听器
     */
    public interface OnRefreshListener {
        void refresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 滚动到listview的监听器
     */
    public interface OnScrollToListener {
        void scrollTo();
    }

    private OnScrollToListener mListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback, not only on position changes, before the superclass
        // handles it.
        if (mListener != null) {
            mListener.scrollTo();
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void setOnScrollToListener(OnScrollToListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 as the vertical limit stops the list from overscrolling past its ends.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mOverScroller.computeScrollOffset()) {
            if (isTop()) {
                int currY = mOverScroller.getCurrY();
                // Each frame sets the header to the captured height minus the scroller position,
                // but only while the list is still at its top; invalidation continues until the
                // scroller finishes.
                mHeaderView.setCurrentHeight(currentHeight - currY);
            }
            postInvalidate();
        }
    }
}
