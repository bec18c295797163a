/*
 * Turns a subclass's content rows into a RecyclerView adapter with one optional header in front.
 * getItemCount adds 1 when a header is set, and getItemViewType marks position 0 as the header.
 * Binding shifts each position down by the header count before calling onBindView. With a header,
 * content row 0 sits at adapter position 1; without one, the positions match.
 */
package com.zenreria.ui.view.pullzoom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header view at position 0 (view type 0, which a grid
 * gives the whole row). Subclasses count, create and bind only their content rows, with content
 * positions starting at 0 below the header.
 */
public abstract class RecyclerViewHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int INT_TYPE_HEADER = 0;
    /**
     * Every content row reports this one type, so subclasses always receive 1 as viewType in
     * onCreateContentView.
     */
    private static final int INT_TYPE_CONTENT = 1;

    private final Context mContext;
    private View mHeaderView;

    public RecyclerViewHeaderAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        // Setting a header shifts every position after it, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /** Number of content rows. */
    public abstract int getCount();

    public abstract VH onCreateContentView(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, int position);

    @Override
    public int getItemCount() {
        return getCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? INT_TYPE_HEADER : INT_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == INT_TYPE_HEADER) {
            // A view can have only one parent, so the header is taken out of wherever it sits
            // before it is wrapped.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(mHeaderView) {
            };
            // The holder wraps the single shared header view, so it stays out of the recycled pool
            // and is never reused for a content row.
            holder.setIsRecyclable(false);
            return holder;
        }
        return onCreateContentView(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != INT_TYPE_HEADER) {
            // Example: with a header, adapter position 3 binds content row 2; the header row
            // itself gets no binding.
            onBindView((VH) holder, position - headerCount());
        }
    }
}
