/*
 * Click listener that captures a TimeAxisActivity, an UrgePopupWindow and a boolean. On each click
 * it calls _lambda$null$12 with the popup, the flag and the clicked View, in that order.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.view.UrgePopupWindow;

final /* synthetic */ class TimeAxisActivity$$Lambda$21 implements View.OnClickListener {
    private final TimeAxisActivity arg$1;
    private final UrgePopupWindow arg$2;
    /**
     * The boolean is fixed at construction, so a given listener always passes the same flag. A
     * different flag needs a new listener from lambdaFactory$.
     */
    private final boolean arg$3;

    private TimeAxisActivity$$Lambda$21(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        this.arg$1 = timeAxisActivity;
        this.arg$2 = urgePopupWindow;
        this.arg$3 = z;
    }

    private static View.OnClickListener get$Lambda(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        return new TimeAxisActivity$$Lambda$21(timeAxisActivity, urgePopupWindow, z);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        return new TimeAxisActivity$$Lambda$21(timeAxisActivity, urgePopupWindow, z);
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        this.arg$1._lambda$null$12(this.arg$2, this.arg$3, view);
    }
}
