/*
 * A Runnable that calls _lambda$initView$16 on the captured activity when it runs.
 */
package com.zenreria.ui.activity;

final /* synthetic */ class ContinueRecordActivity$$Lambda$14 implements Runnable {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$14(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static Runnable get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$14(continueRecordActivity);
    }

    /**
     * Builds a new Runnable per call, each holding the given activity.
     */
    public static Runnable lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$14(continueRecordActivity);
    }

    /**
     * No thread switch happens here, so the activity method runs on whichever thread calls run.
     */
    public void run() {
        this.arg$1._lambda$initView$16();
    }
}
