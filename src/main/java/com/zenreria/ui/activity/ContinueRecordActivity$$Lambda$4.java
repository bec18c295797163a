/*
 * Answers LoadDialog's close query by asking _lambda$onClick$3 on the captured activity.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.view.LoadDialog;

final /* synthetic */ class ContinueRecordActivity$$Lambda$4 implements LoadDialog.OnDialogCloseListener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$4(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static LoadDialog.OnDialogCloseListener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$4(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static LoadDialog.OnDialogCloseListener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$4(continueRecordActivity);
    }

    /**
     * The answer is not cached, so each time LoadDialog asks, the activity method is called again
     * and its current result is returned.
     */
    public boolean isFinish() {
        return this.arg$1._lambda$onClick$3();
    }
}
