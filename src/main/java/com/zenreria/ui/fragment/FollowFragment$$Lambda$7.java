/*
 * Click listener that sends every click, together with the clicked View, to the captured
 * FollowFragment's _lambda$updateTopUI$6.
 */
package com.zenreria.ui.fragment;

import android.view.View;

final class FollowFragment$$Lambda$7 implements View.OnClickListener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$7(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static View.OnClickListener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$7(followFragment);
    }

    /**
     * Each call builds a separate listener, so several views can each get one, and all of them
     * reach the same fragment.
     */
    public static View.OnClickListener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$7(followFragment);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$updateTopUI$6(view);
    }
}
