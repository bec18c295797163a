/*
 * A click listener that forwards the clicked View to _lambda$onActivityResult$22 on the captured
 * activity.
 */
package com.zenreria.ui.activity;

import android.view.View;

final /* synthetic */ class ContinueRecordActivity$$Lambda$18 implements View.OnClickListener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$18(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static View.OnClickListener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$18(continueRecordActivity);
    }

    /**
     * Unlike the shared listener for _lambda$onActivityResult$20, each call here creates a new
     * instance holding its own activity reference.
     */
    public static View.OnClickListener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$18(continueRecordActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$onActivityResult$22(view);
    }
}
