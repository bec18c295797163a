/*
 * Volley success listener that holds a TimeAxisActivity in arg$1 and sends each JSON reply to that
 * activity's _lambda$modifyWitness$20.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$16 implements Response.Listener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$16(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$16(timeAxisActivity);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // Each call makes a new object, which keeps every listener tied to the activity passed in.
        // The stateless error listeners instead share one instance.
        return new TimeAxisActivity$$Lambda$16(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        this.arg$1._lambda$modifyWitness$20((JSONObject) jSONObject);
    }
}
