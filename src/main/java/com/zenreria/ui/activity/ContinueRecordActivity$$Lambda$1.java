/*
 * Adapts a TuSdkComponent completion callback into a call on the ContinueRecordActivity it was
 * built with.
 */
package com.zenreria.ui.activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

final /* synthetic */ class ContinueRecordActivity$$Lambda$1 implements TuSdkComponent.TuSdkComponentDelegate {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$1(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static TuSdkComponent.TuSdkComponentDelegate get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$1(continueRecordActivity);
    }

    /**
     * Returns a fresh delegate on each call, bound to the given activity, which stays reachable
     * for as long as the component keeps this delegate.
     */
    public static TuSdkComponent.TuSdkComponentDelegate lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$1(continueRecordActivity);
    }

    /**
     * Passes the result, the error and the fragment on in the same order, unchanged, to
     * _lambda$new$18.
     */
    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
        this.arg$1._lambda$new$18(tuSdkResult, error, tuFragment);
    }
}
