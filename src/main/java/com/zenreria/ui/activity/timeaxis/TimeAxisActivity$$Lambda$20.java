/*
 * Wraps a TimeAxisActivity as a Runnable whose run calls the activity's _lambda$EditSerialInfo$24,
 * so that step can be passed anywhere a Runnable is accepted.
 */
package com.zenreria.ui.activity.timeaxis;

final /* synthetic */ class TimeAxisActivity$$Lambda$20 implements Runnable {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$20(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Runnable get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$20(timeAxisActivity);
    }

    public static Runnable lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$20(timeAxisActivity);
    }

    @Override  // java.lang.Runnable
    public void run() {
        // No thread switch happens here: the call runs on whichever thread invokes run.
        this.arg$1._lambda$EditSerialInfo$24();
    }
}
