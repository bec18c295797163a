/*
 * Routes a Volley success response to _lambda$null$12 on the captured activity.
 */
package com.zenreria.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class ContinueRecordActivity$$Lambda$20 implements Response.Listener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$20(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static Response.Listener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$20(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static Response.Listener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$20(continueRecordActivity);
    }

    /**
     * The request must deliver a JSONObject; any other body type throws ClassCastException at this
     * cast.
     */
    public void onResponse(Object obj) {
        this.arg$1._lambda$null$12((JSONObject) obj);
    }
}
