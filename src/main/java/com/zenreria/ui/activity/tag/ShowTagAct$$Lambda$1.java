/*
 * Turns a ShowTagAct into a global-layout listener, so that each layout pass on the view tree it
 * is registered with calls the activity's initView handler.
 */
package com.zenreria.ui.activity.tag;

import android.view.ViewTreeObserver;

final class ShowTagAct$$Lambda$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The listener holds a strong reference to the activity, so the activity stays reachable for
     * as long as the listener is registered.
     */
    private final ShowTagAct arg$1;

    private ShowTagAct$$Lambda$1(ShowTagAct showTagAct) {
        this.arg$1 = showTagAct;
    }

    private static ViewTreeObserver.OnGlobalLayoutListener get$Lambda(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$1(showTagAct);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener lambdaFactory$(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$1(showTagAct);
    }

    @Override
    public void onGlobalLayout() {
        this.arg$1._lambda$initView$0();
    }
}
