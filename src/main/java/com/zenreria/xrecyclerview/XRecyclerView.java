/*
 * Adapts the base class's single load callback to a two-method listener and adds pull-down
 * refresh, worked out from raw touch positions. A down records its screen Y. An up that has
 * travelled far enough downward while the list cannot scroll further up fires onRefresh.
 * loadingMoreEnabled gates both the forwarding of loadMore and the completion call, so after
 * disabling, a late loadMoreComplete does nothing.
 */
package com.zenreria.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zenreria.ui.view.recycleView.LoadRecycleView;

/**
 * Recycler with headers, load-more at the bottom and, when enabled, pull-down refresh at the top.
 * Both are reported to one LoadingListener; loadMoreComplete ends a page load.
 */
public class XRecyclerView extends LoadRecycleView implements LoadRecycleView.loadListener {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private final int mTouchSlop;
    /**
     * Screen Y of the last ACTION_DOWN, or -1 when no gesture is in progress; an up that finds -1
     * never refreshes.
     */
    private float mDownY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registers itself with the base class, so the loadMore override below is what the base
        // class calls.
        setLoadListener(this);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (enabled) {
            complete();
        } else {
            noMore();
        }
    }

    public void loadMoreComplete() {
        if (loadingMoreEnabled) {
            complete();
        }
    }

    @Override
    public void loadMore() {
        if (loadingMoreEnabled && mLoadingListener != null) {
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Recorded here too because a child that consumes the down keeps it from reaching this
        // view's onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                break;
            // The pull must exceed four touch slops: with a slop of 8 px, a down at y=100 and an
            // up at y=140 moves 40 > 32 and refreshes, while an up at y=130 does not.
            case MotionEvent.ACTION_UP:
                // a downward pull that starts at the top refreshes
                if (pullRefreshEnabled && mDownY >= 0 && e.getRawY() - mDownY > mTouchSlop * 4
                        && !canScrollVertically(-1) && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                // Reset so a later up without its own down cannot refresh.
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
