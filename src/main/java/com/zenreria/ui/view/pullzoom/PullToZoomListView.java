/*
 * Wraps a ListView as the root of the pull-to-zoom base. The base's header container becomes the
 * list's header view once styled attributes are handled. Every list scroll is forwarded to
 * onRootScrolled, and isReadyForPullStart tells the base when the list sits at its top, so a
 * downward pull may start zooming. setAdapter and setOnItemClickListener pass straight through to
 * the inner list.
 */
package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-zoom ListView: the zoom and header views sit in one list header whose height grows
 * while pulled and eases back on release.
 */
public class PullToZoomListView extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list reports each scroll to this view, which relays it through onScroll to
        // onRootScrolled; onScrollStateChanged is left empty.
        mRootView.setOnScrollListener(this);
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
        super.handleStyledAttributes(a);
        // Added only after the base has read the attributes, so the header container takes list
        // position 0 and adapter rows start at position 1.
        mRootView.addHeaderView(mHeaderContainer);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setLayoutParams(layoutParams);
            // Kept in step with the new params so the base works from the same height the header
            // now has.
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
    protected boolean isReadyForPullStart() {
        // An empty or adapterless list counts as already at its top, so a pull may start at once.
        if (mRootView.getAdapter() == null || mRootView.getCount() == 0) {
            return true;
        }
        // Position 0 is the header and 1 the first adapter row; even then, the pull counts only if
        // the first child's top has not moved above the list's own top.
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
        onRootScrolled();
    }
}
