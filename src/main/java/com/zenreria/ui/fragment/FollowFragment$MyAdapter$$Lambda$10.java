/*
 * Item-click listener that binds a MyAdapter to one List. It passes each AdapterView click, with
 * its view, position and id, to the adapter's _lambda$setPraisedInfo$10.
 */
package com.zenreria.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class FollowFragment$MyAdapter$$Lambda$10 implements AdapterView.OnItemClickListener {
    private final FollowFragment.MyAdapter arg$1;
    /**
     * Holds the same List object the caller passed, not a copy, so later changes to that list are
     * visible to the handler.
     */
    private final List arg$2;

    private FollowFragment$MyAdapter$$Lambda$10(FollowFragment.MyAdapter myAdapter, List list) {
        this.arg$1 = myAdapter;
        this.arg$2 = list;
    }

    private static AdapterView.OnItemClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, List list) {
        return new FollowFragment$MyAdapter$$Lambda$10(myAdapter, list);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, List list) {
        return new FollowFragment$MyAdapter$$Lambda$10(myAdapter, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Position and id are forwarded exactly as the AdapterView reports them.
        this.arg$1._lambda$setPraisedInfo$10(this.arg$2, adapterView, view, position, id);
    }
}
