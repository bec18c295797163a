/*
 * Butter Knife binding for SearchBaseFragment. The constructor looks up the list, swipe layout,
 * searching panel and error panel in the inflated view and assigns them to the fragment's fields,
 * failing if an id is missing or has the wrong type. unbind() nulls those fields again.
 */
package com.zenreria.ui.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class SearchBaseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind(); doubles as the "already unbound" marker.
     */
    private SearchBaseFragment target;

    @UiThread
    public SearchBaseFragment_ViewBinding(SearchBaseFragment target, View source) {
        this.target = target;

        target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
        target.searchSwr = Utils.findRequiredViewAsType(source, R.id.search_swr, "field 'searchSwr'", SwipeRefreshLayout.class);
        target.searchRlSearching = Utils.findRequiredViewAsType(source, R.id.search_rl_searching, "field 'searchRlSearching'", ViewGroup.class);
        target.searchRlSearcherror = Utils.findRequiredViewAsType(source, R.id.search_rl_searcherror, "field 'searchRlSearcherror'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchBaseFragment target = this.target;
        // A second unbind() throws, because target is cleared before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchRv = null;
        target.searchSwr = null;
        target.searchRlSearching = null;
        target.searchRlSearcherror = null;
    }
}
