/*
 * Volley success listener for one FollowFragment. Each response is cast to JSONObject and handed
 * to _lambda$getGroupInfo$5.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

final class FollowFragment$$Lambda$6 implements Response.Listener {
    private final FollowFragment arg$1;

    private FollowFragment$$Lambda$6(FollowFragment followFragment) {
        this.arg$1 = followFragment;
    }

    private static Response.Listener get$Lambda(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$6(followFragment);
    }

    public static Response.Listener lambdaFactory$(FollowFragment followFragment) {
        return new FollowFragment$$Lambda$6(followFragment);
    }

    @Override
    public void onResponse(Object obj) {
        // For any response that is not a JSONObject, the cast fails with ClassCastException before
        // the fragment method runs.
        this.arg$1._lambda$getGroupInfo$5((JSONObject) obj);
    }
}
