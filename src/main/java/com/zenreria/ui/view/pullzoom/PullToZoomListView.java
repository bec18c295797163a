package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-zoom ListView: the zoom and header views sit in one list header whose height grows
 * while pulled and eases back on release.
 */
public class PullToZoomListView extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

    private static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator(2f);

    private FrameLayout mHeaderContainer;
    private int mHeaderHeight;
    private ScalingRunnable mScalingRunnable;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView.setOnScrollListener(this);
        mScalingRunnable = new ScalingRunnable();
    }

    @Override
    protected ListView createRootView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // the root must not share this view's id, or lookups by id would find it instead
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        mHeaderContainer = new FrameLayout(getContext());
        if (mZoomView != null) {
            mHeaderContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
        mRootView.addHeaderView(mHeaderContainer);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setLayoutParams(layoutParams);
            mHeaderHeight = layoutParams.height;
        }
    }

    public void setAdapter(android.widget.ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        mRootView.setOnItemClickListener(listener);
    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null && mHeaderContainer != null) {
            mHeaderContainer.removeView(mHeaderView);
            mHeaderView = headerView;
            mHeaderContainer.addView(headerView);
        }
    }

    @Override
    public void setZoomView(View zoomView) {
        if (zoomView != null && mHeaderContainer != null) {
            mHeaderContainer.removeView(mZoomView);
            mZoomView = zoomView;
            mHeaderContainer.addView(zoomView, 0);
        }
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        if (mHeaderContainer == null) {
            return;
        }
        if (mScalingRunnable != null && !mScalingRunnable.isFinished()) {
            mScalingRunnable.abort();
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = Math.abs(newScrollValue) + mHeaderHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void smoothScrollToTop() {
        mScalingRunnable.startAnimation(200L);
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (mRootView.getAdapter() == null || mRootView.getCount() == 0) {
            return true;
        }
        if (mRootView.getFirstVisiblePosition() <= 1) {
            View first = mRootView.getChildAt(0);
            return first != null && first.getTop() >= mRootView.getTop();
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // with parallax the zoom view scrolls away at half the list's speed
        if (mZoomView != null && isParallax() && mHeaderContainer != null && mHeaderContainer.getParent() != null) {
            float top = mHeaderContainer.getTop();
            mZoomView.setTranslationY(top < 0 ? -top / 2f : 0);
        }
    }

    /** Eases the header from its pulled height back to mHeaderHeight. */
    private class ScalingRunnable implements Runnable {
        private long mDuration;
        private boolean mIsFinished = true;
        private float mScale;
        private long mStartTime;

        void abort() {
            mIsFinished = true;
        }

        boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            if (mIsFinished || mScale <= 1.0f) {
                return;
            }
            float t = ((float) SystemClock.uptimeMillis() - mStartTime) / mDuration;
            float scale = mScale - (mScale - 1.0f) * INTERPOLATOR.getInterpolation(Math.min(t, 1f));
            ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
            if (scale > 1.0f && t < 1f) {
                lp.height = (int) (scale * mHeaderHeight);
                mHeaderContainer.setLayoutParams(lp);
                post(this);
            } else {
                lp.height = mHeaderHeight;
                mHeaderContainer.setLayoutParams(lp);
                mIsFinished = true;
            }
        }

        void startAnimation(long duration) {
            if (mHeaderContainer == null || mHeaderHeight <= 0) {
                return;
            }
            mStartTime = SystemClock.uptimeMillis();
            mDuration = duration;
            mScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;
            mIsFinished = false;
            post(this);
        }
    }
}
