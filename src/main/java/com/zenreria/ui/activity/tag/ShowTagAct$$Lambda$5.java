/*
 * A Volley error listener for the hot-serial request. It forwards the VolleyError to the
 * activity's getHotSerialInfo error handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$5 implements Response.ErrorListener {
    /**
     * The activity is held strongly, so it remains reachable until Volley delivers the error or
     * discards the request.
     */
    private final ShowTagAct arg$1;

    private ShowTagAct$$Lambda$5(ShowTagAct showTagAct) {
        this.arg$1 = showTagAct;
    }

    private static Response.ErrorListener get$Lambda(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$5(showTagAct);
    }

    public static Response.ErrorListener lambdaFactory$(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$5(showTagAct);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$getHotSerialInfo$4(volleyError);
    }
}
