/*
 * Runnable that, when run, calls _lambda$initView$11 on the FollowFragment given to
 * lambdaFactory$. It holds no other state.
 */
package com.zenreria.ui.fragment;

final class FollowFragment$$Lambda$12 implements Runnable {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$12(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static Runnable get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$12(followFragment);
    }

    public static Runnable lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$12(followFragment);
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this Runnable.
        this.arg$1._lambda$initView$11();
    }
}
