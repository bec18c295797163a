/*
 * View click listener that holds a TimeAxisActivity, an UrgePopupWindow and a boolean. A click
 * passes the popup, the flag and the View to the activity's _lambda$null$14.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.view.UrgePopupWindow;

final /* synthetic */ class TimeAxisActivity$$Lambda$22 implements View.OnClickListener {
    private final TimeAxisActivity arg$1;
    /**
     * The popup reference is held for the listener's whole lifetime, so the popup stays reachable
     * while any view keeps this listener attached.
     */
    private final UrgePopupWindow arg$2;
    private final boolean arg$3;

    private TimeAxisActivity$$Lambda$22(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        this.arg$1 = timeAxisActivity;
        this.arg$2 = urgePopupWindow;
        this.arg$3 = z;
    }

    private static View.OnClickListener get$Lambda(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        return new TimeAxisActivity$$Lambda$22(timeAxisActivity, urgePopupWindow, z);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity timeAxisActivity, UrgePopupWindow urgePopupWindow, boolean z) {
        return new TimeAxisActivity$$Lambda$22(timeAxisActivity, urgePopupWindow, z);
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        this.arg$1._lambda$null$14(this.arg$2, this.arg$3, view);
    }
}
