/*
 * Global layout listener that forwards every layout pass of the observed view tree to the captured
 * FollowFragment's _lambda$initView$12.
 */
package com.zenreria.ui.fragment;

import android.view.ViewTreeObserver;

final class FollowFragment$$Lambda$13 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$13(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static ViewTreeObserver.OnGlobalLayoutListener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$13(followFragment);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$13(followFragment);
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can repeat, so this may fire many times until the listener is removed from
        // the ViewTreeObserver.
        this.arg$1._lambda$initView$12();
    }
}
