/*
 * Click listener that relays each click and its View to the captured TimeAxisActivity's
 * _lambda$initHeaderUI$6.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final /* synthetic */ class TimeAxisActivity$$Lambda$6 implements View.OnClickListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$6(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static View.OnClickListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$6(timeAxisActivity);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // Each call returns a separate listener holding the given activity. Attaching it to a view
        // keeps that activity referenced by the view.
        return new TimeAxisActivity$$Lambda$6(timeAxisActivity);
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        this.arg$1._lambda$initHeaderUI$6(view);
    }
}
