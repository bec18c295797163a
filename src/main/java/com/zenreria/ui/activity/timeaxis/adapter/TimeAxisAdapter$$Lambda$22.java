/*
 * Volley success listener that casts the response to JSONObject and hands it to
 * TimeAxisAdapter._lambda$changeWitnessStatus$23 on the adapter it was created for.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisAdapter$$Lambda$22 implements Response.Listener {
    private final TimeAxisAdapter arg$1;

    private TimeAxisAdapter$$Lambda$22(TimeAxisAdapter adapter) {
        this.arg$1 = adapter;
    }

    @Override
    public void onResponse(Object obj) {
        // The cast throws ClassCastException if anything other than a JSONObject is delivered, so
        // this listener must be paired with a request whose result type is JSONObject.
        this.arg$1._lambda$changeWitnessStatus$23((JSONObject) obj);
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$22(adapter);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$22(adapter);
    }
}
