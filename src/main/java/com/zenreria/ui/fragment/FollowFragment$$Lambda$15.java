/*
 * Stateless Volley error listener. lambdaFactory$ always returns the single shared instance, and
 * every error goes to the static FollowFragment._lambda$sendRecommendRequest$14.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FollowFragment$$Lambda$15 implements Response.ErrorListener {
    /**
     * Created once when the class loads. Because no fragment is captured, sharing this instance
     * holds no references.
     */
    private static final FollowFragment$$Lambda$15 instance = new FollowFragment$$Lambda$15();

    private FollowFragment$$Lambda$15() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        FollowFragment._lambda$sendRecommendRequest$14(volleyError);
    }
}
