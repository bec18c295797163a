/*
 * A Volley success listener for the praise request. It returns the captured integer to the
 * activity together with the JSON response.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;

import org.json.JSONObject;

final class ShowTagAct$$Lambda$14 implements Response.Listener {
    private final ShowTagAct arg$1;
    /**
     * The integer is chosen when the request is built and is passed back unchanged. Each request
     * in flight therefore keeps its own value.
     */
    private final int arg$2;

    private ShowTagAct$$Lambda$14(ShowTagAct showTagAct, int i) {
        this.arg$1 = showTagAct;
        this.arg$2 = i;
    }

    private static Response.Listener get$Lambda(ShowTagAct showTagAct, int i) {
        return new ShowTagAct$$Lambda$14(showTagAct, i);
    }

    public static Response.Listener lambdaFactory$(ShowTagAct showTagAct, int i) {
        return new ShowTagAct$$Lambda$14(showTagAct, i);
    }

    @Override
    public void onResponse(Object jSONObject) {
        // If a response is not a JSONObject, this cast throws ClassCastException.
        this.arg$1._lambda$sendPraiseRequest$14(this.arg$2, (JSONObject) jSONObject);
    }
}
