/*
 * Volley success listener bound to one TimeAxisActivity. It casts each JSON reply to JSONObject
 * and passes it to the activity's _lambda$sendUrge$16.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$12 implements Response.Listener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$12(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$12(timeAxisActivity);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // Each call returns a new listener rather than a shared one, because each carries its own
        // activity reference in arg$1.
        return new TimeAxisActivity$$Lambda$12(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        this.arg$1._lambda$sendUrge$16((JSONObject) jSONObject);
    }
}
