/*
 * Routes Volley success replies to TimeAxisActivity by casting each reply to JSONObject and giving
 * it to _lambda$sendUrgeRequest$18 on the captured activity.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$14 implements Response.Listener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$14(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$14(timeAxisActivity);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$14(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        // A reply that is not a JSONObject throws ClassCastException here, so the request feeding
        // this listener has to produce JSON objects.
        this.arg$1._lambda$sendUrgeRequest$18((JSONObject) jSONObject);
    }
}
