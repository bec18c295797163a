/*
 * Click listener tying a MyAdapter to one int. Each click calls _lambda$setDesc$14 with that int
 * and the clicked View.
 */
package com.zenreria.ui.fragment;

import android.view.View;

final class FollowFragment$MyAdapter$$Lambda$14 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    /**
     * Fixed when lambdaFactory$ runs, so the listener keeps that value even if the caller's
     * variable later changes.
     */
    private final int arg$2;

    private FollowFragment$MyAdapter$$Lambda$14(FollowFragment.MyAdapter myAdapter, int i) {
        this.arg$1 = myAdapter;
        this.arg$2 = i;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, int i) {
        return new FollowFragment$MyAdapter$$Lambda$14(myAdapter, i);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, int i) {
        return new FollowFragment$MyAdapter$$Lambda$14(myAdapter, i);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setDesc$14(this.arg$2, view);
    }
}
