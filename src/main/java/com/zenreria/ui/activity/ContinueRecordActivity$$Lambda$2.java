/*
 * Adapts a TuSdkComponent completion callback into a call to _lambda$onClick$0 on the
 * ContinueRecordActivity it was built with.
 */
package com.zenreria.ui.activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

final /* synthetic */ class ContinueRecordActivity$$Lambda$2 implements TuSdkComponent.TuSdkComponentDelegate {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$2(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static TuSdkComponent.TuSdkComponentDelegate get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$2(continueRecordActivity);
    }

    /**
     * Returns a fresh delegate on each call, bound to the given activity, which stays reachable
     * while the component keeps this delegate.
     */
    public static TuSdkComponent.TuSdkComponentDelegate lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$2(continueRecordActivity);
    }

    /**
     * The result, the error and the fragment are forwarded in the same order, unchanged, with no
     * handling added here.
     */
    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
        this.arg$1._lambda$onClick$0(tuSdkResult, error, tuFragment);
    }
}
