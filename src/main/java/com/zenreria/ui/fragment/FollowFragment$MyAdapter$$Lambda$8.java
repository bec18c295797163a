/*
 * Click listener that pairs a FollowListBean with an int. When clicked, it passes both and the
 * view to the adapter's _lambda$setBottomImg$8.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.FollowListBean;

final class FollowFragment$MyAdapter$$Lambda$8 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final FollowListBean arg$2;
    /**
     * The int is copied by value at construction, so if the caller's value changes later, clicks
     * still pass the original number.
     */
    private final int arg$3;

    private FollowFragment$MyAdapter$$Lambda$8(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, int i) {
        this.arg$1 = myAdapter;
        this.arg$2 = followListBean;
        this.arg$3 = i;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, int i) {
        return new FollowFragment$MyAdapter$$Lambda$8(myAdapter, followListBean, i);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, int i) {
        return new FollowFragment$MyAdapter$$Lambda$8(myAdapter, followListBean, i);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setBottomImg$8(this.arg$2, this.arg$3, view);
    }
}
