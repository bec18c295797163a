/*
 * Stateless Volley success listener kept as one shared instance. It passes each response to the
 * static FollowFragment._lambda$sendRecommendRequest$13.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

final class FollowFragment$$Lambda$14 implements Response.Listener {
    private static final FollowFragment$$Lambda$14 instance = new FollowFragment$$Lambda$14();

    private FollowFragment$$Lambda$14() {
    }

    public static Response.Listener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onResponse(Object obj) {
        // Throws ClassCastException if the response object is not a JSONObject.
        FollowFragment._lambda$sendRecommendRequest$13((JSONObject) obj);
    }
}
