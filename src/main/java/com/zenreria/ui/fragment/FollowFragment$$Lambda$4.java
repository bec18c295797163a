/*
 * Adapts a FollowFragment to OfflineManager.getDataListner: each string the listener receives is
 * passed unchanged to that fragment's _lambda$initData$3.
 */
package com.zenreria.ui.fragment;

import com.zenreria.ui.engine.OfflineManager;

final class FollowFragment$$Lambda$4 implements OfflineManager.getDataListner {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$4(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static OfflineManager.getDataListner get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$4(followFragment);
    }

    public static OfflineManager.getDataListner lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$4(followFragment);
    }

    @Override
    public void listner(String str) {
        // A null string is forwarded as is, and handling it is left to the fragment method.
        this.arg$1._lambda$initData$3(str);
    }
}
