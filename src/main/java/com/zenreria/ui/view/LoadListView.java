/*
 * Two flags guard loading. isLoading is set when a request goes out and cleared by complete or
 * noMore. hasMore blocks further requests after noMore until complete is called again. Either
 * scroll callback can start a load, but loadNext lets only one request out at a time. A burst of
 * onScroll calls at the end therefore makes a single loadMore call.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when it is scrolled to its last row. The owner answers
 * each loadMore with complete() (more pages may follow) or noMore() (the list is finished); while
 * a page loads, a footer shows.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface loadListener {
        void loadMore();
    }

    private loadListener mLoadListener;
    private FooterView mFooter;
    private boolean isLoading;
    private boolean hasMore = true;
    private int mLastVisible;
    private int mTotal;

    public LoadListView(Context context) {
        super(context);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFooter = new FooterView(getContext());
        mFooter.setVisibility(false);
        // The footer cannot be selected. It counts in totalItemCount, so the "last row" checks
        // below are met when the footer's position is visible.
        addFooterView(mFooter, null, false);
        // The list is its own scroll listener. A later setOnScrollListener call would replace it
        // and stop load-more. Subclasses hook in by overriding onScroll instead.
        super.setOnScrollListener(this);
    }

    public void setLoadListener(loadListener listener) {
        mLoadListener = listener;
    }

    /** The page has arrived and more may follow. */
    public void complete() {
        isLoading = false;
        // Setting hasMore back to true lets loading resume after noMore, for example when the list
        // is filled again.
        hasMore = true;
        mFooter.setVisibility(false);
    }

    /** The last page has arrived: no more loading. */
    public void noMore() {
        isLoading = false;
        hasMore = false;
        mFooter.setVisibility(false);
    }

    /** noMore(true) is noMore(); noMore(false) is complete(). */
    public void noMore(boolean noMore) {
        if (noMore) {
            noMore();
        } else {
            complete();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last position in view. For example, 21 positions
        // with 14 to 20 visible gives mLastVisible 20 >= 20.
        if (scrollState == SCROLL_STATE_IDLE && mTotal > 0 && mLastVisible >= mTotal - 1) {
            loadNext();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 14 with 7 visible gives 20.
        mLastVisible = firstVisibleItem + visibleItemCount - 1;
        mTotal = totalItemCount;
        // reaching the end of a list that has been scrolled (it overflows the screen) also loads
        if (mTotal > 0 && mLastVisible >= mTotal - 1 && canScrollVertically(-1)) {
            loadNext();
        }
    }

    private void loadNext() {
        if (isLoading || !hasMore || mLoadListener == null) {
            return;
        }
        isLoading = true;
        mFooter.setVisibility(true);
        mLoadListener.loadMore();
    }
}
