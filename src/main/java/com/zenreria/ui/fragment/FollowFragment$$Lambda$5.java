/*
 * OfflineManager.getDataListner bound to one FollowFragment that forwards each received string to
 * _lambda$initData$4. It differs from FollowFragment$$Lambda$4 only in the target method.
 */
package com.zenreria.ui.fragment;

import com.zenreria.ui.engine.OfflineManager;

final class FollowFragment$$Lambda$5 implements OfflineManager.getDataListner {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$5(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static OfflineManager.getDataListner get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$5(followFragment);
    }

    /**
     * Returns a new listener on every call.
     */
    public static OfflineManager.getDataListner lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$5(followFragment);
    }

    @Override
    public void listner(String str) {
        this.arg$1._lambda$initData$4(str);
    }
}
