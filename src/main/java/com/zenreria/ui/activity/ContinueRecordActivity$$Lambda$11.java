/*
 * Routes a Volley success response to _lambda$createStage$13 on the captured activity.
 */
package com.zenreria.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class ContinueRecordActivity$$Lambda$11 implements Response.Listener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$11(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static Response.Listener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$11(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static Response.Listener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$11(continueRecordActivity);
    }

    /**
     * The cast requires the request to deliver a JSONObject; any other body type throws
     * ClassCastException here, before the activity sees it.
     */
    public void onResponse(Object obj) {
        this.arg$1._lambda$createStage$13((JSONObject) obj);
    }
}
