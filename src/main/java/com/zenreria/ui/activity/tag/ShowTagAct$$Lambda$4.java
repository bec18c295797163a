/*
 * A Volley success listener for the hot-serial request. It casts the reply to JSONObject and
 * passes it to the activity's getHotSerialInfo handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;

import org.json.JSONObject;

final class ShowTagAct$$Lambda$4 implements Response.Listener {
    /**
     * This activity receives the reply and stays referenced while the request is pending.
     */
    private final ShowTagAct arg$1;

    private ShowTagAct$$Lambda$4(ShowTagAct showTagAct) {
        this.arg$1 = showTagAct;
    }

    private static Response.Listener get$Lambda(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$4(showTagAct);
    }

    public static Response.Listener lambdaFactory$(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$4(showTagAct);
    }

    @Override
    public void onResponse(Object jSONObject) {
        this.arg$1._lambda$getHotSerialInfo$3((JSONObject) jSONObject);
    }
}
