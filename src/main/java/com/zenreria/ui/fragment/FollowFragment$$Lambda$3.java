/*
 * Single shared Volley error listener with no state. Every VolleyError it receives goes to the
 * static FollowFragment._lambda$sendComment$2, and lambdaFactory$ always returns the same object.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FollowFragment$$Lambda$3 implements Response.ErrorListener {
    private static final FollowFragment$$Lambda$3 instance = new FollowFragment$$Lambda$3();

    private FollowFragment$$Lambda$3() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        FollowFragment._lambda$sendComment$2(volleyError);
    }
}
