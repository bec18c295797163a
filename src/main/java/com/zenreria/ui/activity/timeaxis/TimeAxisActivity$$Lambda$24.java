/*
 * Lets a PlaytourDialog report a successful payment back to TimeAxisActivity by calling the
 * activity's _lambda$null$13 from success().
 */
package com.zenreria.ui.activity.timeaxis;

import com.zenreria.ui.view.PlaytourDialog;

final /* synthetic */ class TimeAxisActivity$$Lambda$24 implements PlaytourDialog.OnPaySuccess {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$24(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static PlaytourDialog.OnPaySuccess get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$24(timeAxisActivity);
    }

    public static PlaytourDialog.OnPaySuccess lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$24(timeAxisActivity);
    }

    @Override  // com.zenreria.ui.view.PlaytourDialog$OnPaySuccess
    public void success() {
        // The callback takes no arguments, so only the fact of the call reaches the activity, with
        // no payment details.
        this.arg$1._lambda$null$13();
    }
}
