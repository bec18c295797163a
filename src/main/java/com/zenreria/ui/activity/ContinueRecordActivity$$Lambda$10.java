/*
 * Routes a Volley success response to _lambda$uploadImg$11 on the captured activity.
 */
package com.zenreria.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class ContinueRecordActivity$$Lambda$10 implements Response.Listener {
    private final ContinueRecordActivity arg$1;

    private ContinueRecordActivity$$Lambda$10(ContinueRecordActivity continueRecordActivity) {
        this.arg$1 = continueRecordActivity;
    }

    private static Response.Listener get$Lambda(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$10(continueRecordActivity);
    }

    /**
     * Builds a new listener per call, each holding the given activity.
     */
    public static Response.Listener lambdaFactory$(ContinueRecordActivity continueRecordActivity) {
        return new ContinueRecordActivity$$Lambda$10(continueRecordActivity);
    }

    /**
     * Volley delivers the body as Object, so the request must produce a JSONObject; any other type
     * throws ClassCastException here, before the activity sees it.
     */
    public void onResponse(Object obj) {
        this.arg$1._lambda$uploadImg$11((JSONObject) obj);
    }
}
