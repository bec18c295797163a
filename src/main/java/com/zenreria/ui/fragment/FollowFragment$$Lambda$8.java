/*
 * Click listener that captures a FollowFragment, a GroupBean and a ViewGroup. On each click it
 * calls _lambda$updateTopUI$7 with the bean and container, followed by the clicked View.
 */
package com.zenreria.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.zenreria.ui.bean.GroupBean;

final class FollowFragment$$Lambda$8 implements View.OnClickListener {
    private final FollowFragment arg$1;
    /**
     * Captured references are fixed at construction, so the same group and container go with every
     * click, whichever view reports it.
     */
    private final GroupBean arg$2;
    private final ViewGroup arg$3;

    private FollowFragment$$Lambda$8(FollowFragment followFragment, GroupBean groupBean, ViewGroup viewGroup) {
        this.arg$1 = followFragment;
        this.arg$2 = groupBean;
        this.arg$3 = viewGroup;
    }

    private static View.OnClickListener get$Lambda(FollowFragment followFragment, GroupBean groupBean, ViewGroup viewGroup) {
        return new FollowFragment$$Lambda$8(followFragment, groupBean, viewGroup);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment followFragment, GroupBean groupBean, ViewGroup viewGroup) {
        return new FollowFragment$$Lambda$8(followFragment, groupBean, viewGroup);
    }

    @Override
    public void onClick(View view) {
        // Argument order matters: the bean comes first, then the container, then the clicked view.
        this.arg$1._lambda$updateTopUI$7(this.arg$2, this.arg$3, view);
    }
}
