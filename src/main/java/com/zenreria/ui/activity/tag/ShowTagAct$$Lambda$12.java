/*
 * A Volley success listener for the recommend request. It casts the response to JSONObject and
 * passes it to a static ShowTagAct handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;

import org.json.JSONObject;

final class ShowTagAct$$Lambda$12 implements Response.Listener {
    /**
     * The listener captures nothing, so lambdaFactory$ returns this one shared instance instead of
     * creating a new one for each request.
     */
    private static final ShowTagAct$$Lambda$12 instance = new ShowTagAct$$Lambda$12();

    private ShowTagAct$$Lambda$12() {
    }

    public static Response.Listener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onResponse(Object jSONObject) {
        ShowTagAct._lambda$sendRecommendRequest$12((JSONObject) jSONObject);
    }
}
