/*
 * Click listener that keeps only a reference to the adapter and sends every click, with the
 * clicked view, to its _lambda$handlerUnKnowType$1. Nothing item-specific is stored, so the same
 * handler runs whichever view was clicked.
 */
package com.zenreria.ui.fragment;

import android.view.View;

final class FollowFragment$MyAdapter$$Lambda$2 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;

    private FollowFragment$MyAdapter$$Lambda$2(FollowFragment.MyAdapter myAdapter) {
        this.arg$1 = myAdapter;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter) {
        return new FollowFragment$MyAdapter$$Lambda$2(myAdapter);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter) {
        return new FollowFragment$MyAdapter$$Lambda$2(myAdapter);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerUnKnowType$1(view);
    }
}
