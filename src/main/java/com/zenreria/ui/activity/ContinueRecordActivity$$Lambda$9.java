/*
 * Routes a failed Volley request to _lambda$modifStage$10 on the captured activity, the error-side
 * counterpart of the listener that forwards to _lambda$modifStage$9.
 */
package com.zenreria.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class ContinueRecordActivity$$Lambda$9 implements Response.ErrorListener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$9(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static Response.ErrorListener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$9(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static Response.ErrorListener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$9(continueRecordActivity);
    }

    /**
     * The VolleyError is handed over as is, with no cast or check.
     */
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$modifStage$10(volleyError);
    }
}
