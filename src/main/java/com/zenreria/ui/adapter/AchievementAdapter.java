/*
 * Gives a RecyclerView an adapter with no rows of its own. The item count is fixed at zero, so the
 * create and bind methods only satisfy the abstract adapter, and RecyclerView does not call them
 * while the count stays zero.
 */
package com.zenreria.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of the achievements list, whose content is all in its header views: it has no rows of
 * its own.
 */
public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap
        // the plain placeholder View.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
