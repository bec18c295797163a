/*
 * Popup dismissal hook: when a PopupWindow closes, it calls the captured TimeAxisActivity's
 * _lambda$null$15 with no arguments.
 */
package com.zenreria.ui.activity.timeaxis;

import android.widget.PopupWindow;

final /* synthetic */ class TimeAxisActivity$$Lambda$23 implements PopupWindow.OnDismissListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$23(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static PopupWindow.OnDismissListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$23(timeAxisActivity);
    }

    public static PopupWindow.OnDismissListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$23(timeAxisActivity);
    }

    @Override  // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // onDismiss has no parameters and only the activity is stored, so nothing about which
        // popup closed reaches the activity.
        this.arg$1._lambda$null$15();
    }
}
