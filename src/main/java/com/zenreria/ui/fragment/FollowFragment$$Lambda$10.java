/*
 * Volley error listener that hands each VolleyError, unchanged, to the captured FollowFragment's
 * _lambda$getFollowList$9. Each call to lambdaFactory$ builds a new listener bound to exactly one
 * fragment, and that fragment cannot be replaced afterwards.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FollowFragment$$Lambda$10 implements Response.ErrorListener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$10(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static Response.ErrorListener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$10(followFragment);
    }

    public static Response.ErrorListener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$10(followFragment);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$getFollowList$9(volleyError);
    }
}
