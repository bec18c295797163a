/*
 * A stateless click listener that forwards the clicked View to the static
 * _lambda$onActivityResult$20, with one instance shared by all callers.
 */
package com.zenreria.ui.activity;

import android.view.View;

final /* synthetic */ class ContinueRecordActivity$$Lambda$17 implements View.OnClickListener {
    private static final ContinueRecordActivity$$Lambda$17 instance = new ContinueRecordActivity$$Lambda$17();

    private ContinueRecordActivity$$Lambda$17() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(View view) {
        ContinueRecordActivity._lambda$onActivityResult$20(view);
    }
}
