/*
 * An EnquireDialog listener that passes the clicked int to _lambda$null$2 on the captured
 * activity.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.utils.EnquireDialog;

final /* synthetic */ class ContinueRecordActivity$$Lambda$23 implements EnquireDialog.OnDialogClickListener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$23(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static EnquireDialog.OnDialogClickListener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$23(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static EnquireDialog.OnDialogClickListener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$23(continueRecordActivity);
    }

    /**
     * Nothing is checked or mapped, so whatever int the dialog reports reaches the activity
     * unchanged.
     */
    public void onClick(int i) {
        this.arg$1._lambda$null$2(i);
    }
}
