/*
 * Volley error listener holding a FollowFragment and an int. Each failure calls that fragment's
 * _lambda$sendPraiseRequest$16 with the int first and the VolleyError second.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FollowFragment$$Lambda$17 implements Response.ErrorListener {
    private final FollowFragment arg$1;
    /**
     * Stored at construction and never changed, so the handler sees the int passed to
     * lambdaFactory$, not any later value of the caller's variable.
     */
    private final int arg$2;

    private FollowFragment$$Lambda$17(FollowFragment followFragment, int i) {
        this.arg$1 = followFragment;
        this.arg$2 = i;
    }

    private static Response.ErrorListener get$Lambda(FollowFragment followFragment, int i) {
        return new FollowFragment$$Lambda$17(followFragment, i);
    }

    public static Response.ErrorListener lambdaFactory$(FollowFragment followFragment, int i) {
        return new FollowFragment$$Lambda$17(followFragment, i);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$sendPraiseRequest$16(this.arg$2, volleyError);
    }
}
