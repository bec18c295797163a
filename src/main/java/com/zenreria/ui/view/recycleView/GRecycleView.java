/*
 * Wraps whatever adapter is set in a WrapAdapter, which puts the header views before its items and
 * the footer views after them. Positions are translated both ways: the inner adapter's change
 * notifications are shifted up by the header count, and binding shifts them back. Each header and
 * footer gets its own negative view type, which maps back to its view. In a grid, the span lookup
 * is wrapped so those rows take the full width. Views may be added before or after setAdapter, and
 * adding one refreshes the wrapper.
 */
package com.zenreria.ui.view.recycleView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header (and footer) views around the adapter's items. The adapter given to
 * setAdapter keeps its own positions; headers and footers span a whole grid row.
 */
public class GRecycleView extends RecyclerView {

    /**
     * Header i gets type TYPE_HEADER + i and footer j gets TYPE_FOOTER + j, two negative ranges
     * kept apart from each other.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private WrapAdapter mWrapAdapter;

    public GRecycleView(Context context) {
        super(context);
    }

    public GRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    protected void addFooterView(View view) {
        mFooters.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // The old wrapper stops listening to its inner adapter, so that adapter's changes no
            // longer reach this view.
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Spans are rewrapped on every adapter or layout manager change, since either may come
        // first and applySpans does nothing until both are there.
        applySpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A grid set after the adapter gets its full-width header and footer rows here.
        applySpans();
    }

    /** In a grid, headers and footers take the whole row; the items keep their own span sizes. */
    private void applySpans() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || mWrapAdapter == null) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        // If the lookup is already a WrapSpan, its inner lookup is reused, so repeated calls never
        // nest one wrapper inside another.
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup() instanceof WrapSpan
                ? ((WrapSpan) grid.getSpanSizeLookup()).inner : grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new WrapSpan(grid, inner));
    }

    private class WrapSpan extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup inner;

        WrapSpan(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            // Example: with 2 headers and 3 spans, position 1 gets span 3, and position 4 asks the
            // original lookup about item 2.
            if (mWrapAdapter == null || mWrapAdapter.isHeaderOrFooter(position)) {
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position - mHeaders.size());
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // Each of these holders owns one fixed header or footer view, so it must never go to
            // the shared pool.
            setIsRecyclable(false);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mInner;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions become wrapper positions by adding the header count; inner item
                // 0 shows at position mHeaders.size().
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is refreshed whole rather than passed on as a shifted move.
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            mInner = inner;
            // The wrapper keeps listening for as long as it is in use; setAdapter calls release()
            // on it before it is replaced.
            mInner.registerAdapterDataObserver(mObserver);
        }

        @SuppressWarnings("unchecked")
        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        boolean isHeaderOrFooter(int position) {
            // Everything before the items is a header, and everything past the last item is a
            // footer.
            return position < mHeaders.size() || position >= mHeaders.size() + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount() + mFooters.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: 2 headers, 5 items and 1 footer give types TYPE_HEADER and TYPE_HEADER + 1
            // at positions 0–1, the inner types for items 0–4 at 2–6, and TYPE_FOOTER at 7.
            if (position < mHeaders.size()) {
                return TYPE_HEADER + position;
            }
            int inner = position - mHeaders.size();
            if (inner < mInner.getItemCount()) {
                return mInner.getItemViewType(inner);
            }
            return TYPE_FOOTER + inner - mInner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A type in the header range maps back to its view by subtracting TYPE_HEADER; a type
            // outside both ranges goes to the inner adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
                return new FixedHolder(detach(mHeaders.get(viewType - TYPE_HEADER)));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooters.size()) {
                return new FixedHolder(detach(mFooters.get(viewType - TYPE_FOOTER)));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view without params gets a full-width, content-height row, so the layout manager
            // can size it.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers and footers are never bound; items are bound at their inner position.
            if (!isHeaderOrFooter(position)) {
                mInner.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The inner adapter hears only about the holders it created itself.
            if (!(holder instanceof FixedHolder)) {
                mInner.onViewRecycled(holder);
            }
        }
    }
}
