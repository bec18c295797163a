/*
 * Click listener that holds a FollowFragment.MyAdapter and a WitnessBean. On each click it passes
 * that bean and the clicked view to the adapter's _lambda$handlerType0$15, so the handler always
 * gets the bean that was current when the listener was built.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.WitnessBean;

final class FollowFragment$MyAdapter$$Lambda$15 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final WitnessBean arg$2;

    private FollowFragment$MyAdapter$$Lambda$15(FollowFragment.MyAdapter myAdapter, WitnessBean witnessBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = witnessBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, WitnessBean witnessBean) {
        return new FollowFragment$MyAdapter$$Lambda$15(myAdapter, witnessBean);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, WitnessBean witnessBean) {
        return new FollowFragment$MyAdapter$$Lambda$15(myAdapter, witnessBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType0$15(this.arg$2, view);
    }
}
