package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Pull-to-zoom RecyclerView: the zoom and header views sit in the adapter's header row, whose
 * height grows while pulled and eases back on release.
 */
public class PullToZoomRecyclerViewEx extends PullToZoomBase<RecyclerView> {

    private static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator(2f);

    private FrameLayout mHeaderContainer;
    private int mHeaderHeight;
    private ScalingRunnable mScalingRunnable;

    public PullToZoomRecyclerViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScalingRunnable = new ScalingRunnable();
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // with parallax the zoom view scrolls away at half the list's speed
                if (mZoomView != null && isParallax() && mHeaderContainer != null && mHeaderContainer.getParent() != null) {
                    float top = mHeaderContainer.getTop();
                    mZoomView.setTranslationY(top < 0 ? -top / 2f : 0);
                }
            }
        });
    }

    @Override
    protected RecyclerView createRootView(Context context, AttributeSet attrs) {
        RecyclerView rv = new RecyclerView(context, attrs);
        rv.setId(View.generateViewId());
        return rv;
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
    }

    public void setAdapterAndLayoutManager(RecyclerViewHeaderAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        mRootView.setLayoutManager(layoutManager);
        mRootView.setAdapter(adapter);
        if (mHeaderContainer != null) {
            adapter.addHeaderView(mHeaderContainer);
        }
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
            mHeaderHeight = layoutParams.height;
        }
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
        if (mHeaderContainer == null || mHeaderContainer.getLayoutParams() == null) {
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
        RecyclerView.Adapter adapter = mRootView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = mRootView.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() <= 0) {
            View first = mRootView.getChildAt(0);
            return first != null && first.getTop() >= 0;
        }
        return false;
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
