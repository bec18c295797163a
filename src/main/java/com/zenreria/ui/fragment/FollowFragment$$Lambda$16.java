/*
 * Volley success listener that carries a FollowFragment plus one int. On each response it calls
 * _lambda$sendPraiseRequest$15 with that int and the response cast to JSONObject.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

final class FollowFragment$$Lambda$16 implements Response.Listener {
    private final FollowFragment arg$1;
    /**
     * Value fixed when the listener is built and supplied unchanged on every response. A different
     * value needs a separate listener.
     */
    private final int arg$2;

    private FollowFragment$$Lambda$16(FollowFragment followFragment, int i) {
        this.arg$1 = followFragment;
        this.arg$2 = i;
    }

    private static Response.Listener get$Lambda(FollowFragment followFragment, int i) {
        return new FollowFragment$$Lambda$16(followFragment, i);
    }

    public static Response.Listener lambdaFactory$(FollowFragment followFragment, int i) {
        return new FollowFragment$$Lambda$16(followFragment, i);
    }

    @Override
    public void onResponse(Object obj) {
        this.arg$1._lambda$sendPraiseRequest$15(this.arg$2, (JSONObject) obj);
    }
}
