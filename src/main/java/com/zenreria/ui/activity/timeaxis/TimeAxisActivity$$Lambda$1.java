/*
 * Adapts a TimeAxisActivity into a Volley success listener, which hands each JSON reply to the
 * activity's _lambda$sendGetStageInfoRequest$1 method.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$1 implements Response.Listener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$1(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$1(timeAxisActivity);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$1(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        // The cast expects the request to deliver a JSONObject. A reply of any other type throws
        // ClassCastException here, before it reaches the activity.
        this.arg$1._lambda$sendGetStageInfoRequest$1((JSONObject) jSONObject);
    }
}
