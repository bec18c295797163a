/*
 * Swipe-to-refresh listener bound to one FollowFragment: each refresh gesture reported by the
 * SwipeRefreshLayout runs that fragment's _lambda$initView$10.
 */
package com.zenreria.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class FollowFragment$$Lambda$11 implements SwipeRefreshLayout.OnRefreshListener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$11(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static SwipeRefreshLayout.OnRefreshListener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$11(followFragment);
    }

    /**
     * Builds a new listener on every call, so registering twice gives two distinct objects bound
     * to the same fragment.
     */
    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$11(followFragment);
    }

    @Override
    public void onRefresh() {
        this.arg$1._lambda$initView$10();
    }
}
