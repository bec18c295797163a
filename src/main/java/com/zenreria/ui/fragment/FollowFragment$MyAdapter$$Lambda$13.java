/*
 * Click listener that stores two long values with a MyAdapter. On each click it calls
 * _lambda$setSerialTile$13 with them in the order given to lambdaFactory$, then the clicked View.
 */
package com.zenreria.ui.fragment;

import android.view.View;

final class FollowFragment$MyAdapter$$Lambda$13 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final long arg$2;
    /**
     * Swapping first and second at construction swaps them in the handler call too, and nothing
     * here checks their range.
     */
    private final long arg$3;

    private FollowFragment$MyAdapter$$Lambda$13(FollowFragment.MyAdapter myAdapter, long first, long second) {
        this.arg$1 = myAdapter;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, long first, long second) {
        return new FollowFragment$MyAdapter$$Lambda$13(myAdapter, first, second);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, long first, long second) {
        return new FollowFragment$MyAdapter$$Lambda$13(myAdapter, first, second);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setSerialTile$13(this.arg$2, this.arg$3, view);
    }
}
