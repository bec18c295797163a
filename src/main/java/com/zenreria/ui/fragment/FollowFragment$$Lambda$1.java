/*
 * Wraps a FollowFragment as a Runnable, so running it calls that fragment's _lambda$onClick$0.
 * Each call to lambdaFactory$ makes a fresh instance.
 */
package com.zenreria.ui.fragment;

final class FollowFragment$$Lambda$1 implements Runnable {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$1(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static Runnable get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$1(followFragment);
    }

    public static Runnable lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$1(followFragment);
    }

    @Override
    public void run() {
        // Returns nothing, and any exception thrown by the fragment method reaches whoever runs
        // this Runnable.
        this.arg$1._lambda$onClick$0();
    }
}
