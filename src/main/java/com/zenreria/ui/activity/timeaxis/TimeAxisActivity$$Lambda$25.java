/*
 * Runnable bound to a TimeAxisActivity whose run invokes the activity's _lambda$null$0 with no
 * arguments.
 */
package com.zenreria.ui.activity.timeaxis;

final /* synthetic */ class TimeAxisActivity$$Lambda$25 implements Runnable {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$25(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Runnable get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$25(timeAxisActivity);
    }

    public static Runnable lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // Each call makes a new Runnable holding the activity passed in, so a queued Runnable
        // keeps that activity reachable until it runs.
        return new TimeAxisActivity$$Lambda$25(timeAxisActivity);
    }

    @Override  // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$null$0();
    }
}
