/*
 * An EnquireDialog click listener that carries a string fixed at creation along with the activity,
 * and hands both, plus the clicked value, to _lambda$onBackPressed$17.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.utils.EnquireDialog;

final /* synthetic */ class ContinueRecordActivity$$Lambda$15 implements EnquireDialog.OnDialogClickListener {
    private final ContinueRecordActivity arg$1;
    /**
     * Set once in the constructor, so every click on this listener sees the same string.
     */
    private final String arg$2;

    private ContinueRecordActivity$$Lambda$15(ContinueRecordActivity continueRecordActivity, String str) {
        this.arg$1 = continueRecordActivity;
        this.arg$2 = str;
    }

    private static EnquireDialog.OnDialogClickListener get$Lambda(ContinueRecordActivity continueRecordActivity, String str) {
        return new ContinueRecordActivity$$Lambda$15(continueRecordActivity, str);
    }

    public static EnquireDialog.OnDialogClickListener lambdaFactory$(ContinueRecordActivity continueRecordActivity, String str) {
        return new ContinueRecordActivity$$Lambda$15(continueRecordActivity, str);
    }

    /**
     * The int from the dialog goes through unchanged as the second argument, after the captured
     * string.
     */
    public void onClick(int i) {
        this.arg$1._lambda$onBackPressed$17(this.arg$2, i);
    }
}
