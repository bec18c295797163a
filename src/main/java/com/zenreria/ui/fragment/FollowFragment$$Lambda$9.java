/*
 * Volley success listener bound to one FollowFragment. Each response is cast to JSONObject and
 * passed to _lambda$getFollowList$8.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

final class FollowFragment$$Lambda$9 implements Response.Listener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$9(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static Response.Listener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$9(followFragment);
    }

    public static Response.Listener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$9(followFragment);
    }

    @Override
    public void onResponse(Object obj) {
        // A response of another type throws ClassCastException here, so the fragment method only
        // ever receives JSONObject values.
        this.arg$1._lambda$getFollowList$8((JSONObject) obj);
    }
}
