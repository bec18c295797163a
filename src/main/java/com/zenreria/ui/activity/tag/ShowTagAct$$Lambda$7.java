/*
 * A Volley error listener for the stage-info request. It forwards the VolleyError to the
 * activity's getStageInfo error handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$7 implements Response.ErrorListener {
    /**
     * The activity is held strongly, so it remains reachable until Volley delivers the error or
     * discards the request.
     */
    private final ShowTagAct arg$1;

    private ShowTagAct$$Lambda$7(ShowTagAct showTagAct) {
        this.arg$1 = showTagAct;
    }

    private static Response.ErrorListener get$Lambda(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$7(showTagAct);
    }

    public static Response.ErrorListener lambdaFactory$(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$7(showTagAct);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$getStageInfo$6(volleyError);
    }
}
