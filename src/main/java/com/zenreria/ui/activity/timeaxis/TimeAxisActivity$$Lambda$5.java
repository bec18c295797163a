/*
 * Click listener that forwards each click, with its View, to the captured TimeAxisActivity's
 * _lambda$initHeaderUI$5.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final /* synthetic */ class TimeAxisActivity$$Lambda$5 implements View.OnClickListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$5(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static View.OnClickListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$5(timeAxisActivity);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$5(timeAxisActivity);
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        // The clicked View passes through unchanged, so the handler gets the exact view that fired
        // even when this listener is set on several views.
        this.arg$1._lambda$initHeaderUI$5(view);
    }
}
