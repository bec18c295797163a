/*
 * Puts a RecyclerView under the pull-to-zoom base. The base's header container becomes the header
 * row of a RecyclerViewHeaderAdapter, and every scroll is relayed to onRootScrolled.
 * isReadyForPullStart lets a pull begin only when the first row shows fully at the top. The
 * adapter must be set through setAdapterAndLayoutManager, or no header is attached. Zooming is
 * skipped until the header row has layout params.
 */
package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-zoom RecyclerView: the zoom and header views sit in the adapter's header row, whose
 * height grows while pulled and eases back on release.
 */
public class PullToZoomRecyclerViewEx extends PullToZoomBase<RecyclerView> {

    public PullToZoomRecyclerViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onRootScrolled();
            }
        });
    }

    @Override
    protected RecyclerView createRootView(Context context, AttributeSet attrs) {
        RecyclerView rv = new RecyclerView(context, attrs);
        // A generated id keeps the root from taking the android:id that the same attrs would
        // otherwise give it, which is this view's own id.
        rv.setId(View.generateViewId());
        return rv;
    }

    public void setAdapterAndLayoutManager(RecyclerViewHeaderAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        // The layout manager is set before the adapter; addHeaderView then refreshes the adapter,
        // so the header shows at position 0 and all content shifts down by one.
        mRootView.setLayoutManager(layoutManager);
        mRootView.setAdapter(adapter);
        if (mHeaderContainer != null) {
            adapter.addHeaderView(mHeaderContainer);
        }
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        if (mHeaderContainer != null) {
            // RecyclerView rows need RecyclerView.LayoutParams, so only the width and height carry
            // over from the list-style params.
            mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
            mHeaderHeight = layoutParams.height;
        }
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        // the header row has no params until it is laid out or setHeaderLayoutParams gives it some
        if (mHeaderContainer != null && mHeaderContainer.getLayoutParams() == null) {
            return;
        }
        super.pullHeaderToZoom(newScrollValue);
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView.Adapter adapter = mRootView.getAdapter();
        // With nothing to scroll, the view is at its top.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = mRootView.getLayoutManager();
        // Only a LinearLayoutManager, which a GridLayoutManager also is, gets checked; with any
        // other manager, a non-empty list never lets a pull start.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() <= 0) {
            View first = mRootView.getChildAt(0);
            // The top is measured against the RecyclerView itself, so 0 means the first row has
            // not been scrolled up at all.
            return first != null && first.getTop() >= 0;
        }
        return false;
    }
}
