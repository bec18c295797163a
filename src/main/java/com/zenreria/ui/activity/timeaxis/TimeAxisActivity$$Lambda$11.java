/*
 * Bridges a RecordTypeDialog click to TimeAxisActivity by passing the dialog's integer, unchanged,
 * to the activity's _lambda$onClick$11.
 */
package com.zenreria.ui.activity.timeaxis;

import com.zenreria.ui.view.RecordTypeDialog;

final /* synthetic */ class TimeAxisActivity$$Lambda$11 implements RecordTypeDialog.OnClickListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$11(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static RecordTypeDialog.OnClickListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$11(timeAxisActivity);
    }

    public static RecordTypeDialog.OnClickListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // Each call builds a new listener bound to the given activity. That activity stays
        // reachable for as long as the dialog holds this listener.
        return new TimeAxisActivity$$Lambda$11(timeAxisActivity);
    }

    @Override  // com.zenreria.ui.view.RecordTypeDialog$OnClickListener
    public void onClick(int i) {
        this.arg$1._lambda$onClick$11(i);
    }
}
