/*
 * Adds paging to GRecycleView. A hidden FooterView is added as its footer, and a scroll listener
 * calls loadNext when the user scrolls down and the row before the footer is visible. isLoading
 * and hasMore gate the listener, so only one loadMore is outstanding at a time and none comes
 * after noMore. complete() or noMore() must follow each loadMore, or no further page is ever asked
 * for.
 */
package com.zenreria.ui.view.recycleView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenreria.ui.view.FooterView;

/**
 * GRecycleView that asks for the next page when it is scrolled down to its last item. The owner
 * answers each loadMore with complete() (more pages may follow) or noMore() (the list is
 * finished); while a page loads, a footer shows.
 */
public class LoadRecycleView extends GRecycleView {

    public interface loadListener {
        void loadMore();
    }

    private loadListener mLoadListener;
    private FooterView mFooter;
    private boolean isLoading;
    private boolean hasMore = true;

    public LoadRecycleView(Context context) {
        super(context);
        init();
    }

    public LoadRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFooter = new FooterView(getContext());
        mFooter.setVisibility(false);
        // Added in the constructor, so the footer is always the last adapter position once an
        // adapter is set.
        addFooterView(mFooter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so an upward scroll or a layout pass at the end
                // asks for nothing.
                if (dy > 0 && isAtEnd()) {
                    loadNext();
                }
            }
        });
    }

    public void setLoadListener(loadListener listener) {
        mLoadListener = listener;
    }

    /** The page has arrived and more may follow. */
    public void complete() {
        isLoading = false;
        // Setting hasMore back to true lets a list that was finished by noMore start paging again.
        hasMore = true;
        mFooter.setVisibility(false);
    }

    /** The last page has arrived: no more loading. */
    public void noMore() {
        isLoading = false;
        hasMore = false;
        mFooter.setVisibility(false);
    }

    private boolean isAtEnd() {
        LayoutManager manager = getLayoutManager();
        // Only linear and grid layouts can report their last visible row; under any other manager,
        // no page is ever loaded.
        if (!(manager instanceof LinearLayoutManager) || getAdapter() == null) {
            return false;
        }
        // Example: 10 items plus the footer give a count of 11, so loading starts once position 9,
        // the last item, is visible.
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // the footer is the last position; reaching the item before it is enough
        return last >= getAdapter().getItemCount() - 2;
    }

    private void loadNext() {
        // A pending load, a finished list or a missing listener all stop here, so a burst of
        // scroll events asks once per page.
        if (isLoading || !hasMore || mLoadListener == null) {
            return;
        }
        isLoading = true;
        mFooter.setVisibility(true);
        mLoadListener.loadMore();
    }
}
