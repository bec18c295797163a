/*
 * A dialog dismiss listener that hands the dismissed dialog to _lambda$onClick$1 on the captured
 * activity.
 */
package com.zenreria.ui.activity;

import android.content.DialogInterface;

final /* synthetic */ class ContinueRecordActivity$$Lambda$3 implements DialogInterface.OnDismissListener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$3(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static DialogInterface.OnDismissListener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$3(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity, which stays reachable while
     * the dialog keeps this listener.
     */
    public static DialogInterface.OnDismissListener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$3(continueRecordActivity);
    }

    /**
     * The DialogInterface is passed on as received.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1._lambda$onClick$1(dialogInterface);
    }
}
