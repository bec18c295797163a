/*
 * A Volley error listener for the praise request. It returns the same kind of captured integer to
 * the activity together with the error, mirroring the success path of ShowTagAct$$Lambda$14.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$15 implements Response.ErrorListener {
    private final ShowTagAct arg$1;
    /**
     * This value is set when the request is created. The error handler receives the same value
     * that the matching success handler would have received.
     */
    private final int arg$2;

    private ShowTagAct$$Lambda$15(ShowTagAct showTagAct, int i) {
        this.arg$1 = showTagAct;
        this.arg$2 = i;
    }

    private static Response.ErrorListener get$Lambda(ShowTagAct showTagAct, int i) {
        return new ShowTagAct$$Lambda$15(showTagAct, i);
    }

    public static Response.ErrorListener lambdaFactory$(ShowTagAct showTagAct, int i) {
        return new ShowTagAct$$Lambda$15(showTagAct, i);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$sendPraiseRequest$15(this.arg$2, volleyError);
    }
}
