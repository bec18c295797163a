/*
 * Volley success listener that carries a TimeAxisActivity and a String. On each reply it calls
 * _lambda$sendAddTagRequest$22 with the stored String first and the reply, cast to JSONObject,
 * second.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$18 implements Response.Listener {
    private final TimeAxisActivity arg$1;
    /**
     * The String is fixed when the listener is built, so the handler always gets the value given
     * to lambdaFactory$.
     */
    private final String arg$2;

    private TimeAxisActivity$$Lambda$18(TimeAxisActivity timeAxisActivity, String str) {
        this.arg$1 = timeAxisActivity;
        this.arg$2 = str;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity, String str) {
        return new TimeAxisActivity$$Lambda$18(timeAxisActivity, str);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity, String str) {
        return new TimeAxisActivity$$Lambda$18(timeAxisActivity, str);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        this.arg$1._lambda$sendAddTagRequest$22(this.arg$2, (JSONObject) jSONObject);
    }
}
