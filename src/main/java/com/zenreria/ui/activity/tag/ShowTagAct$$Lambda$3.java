/*
 * A Volley error listener for the tag-info request. It sends each VolleyError to the activity's
 * getTagInfo error handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$3 implements Response.ErrorListener {
    /**
     * The activity is held strongly here, so it stays referenced until this error is delivered or
     * the request is dropped.
     */
    private final ShowTagAct arg$1;

    private ShowTagAct$$Lambda$3(ShowTagAct showTagAct) {
        this.arg$1 = showTagAct;
    }

    private static Response.ErrorListener get$Lambda(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$3(showTagAct);
    }

    public static Response.ErrorListener lambdaFactory$(ShowTagAct showTagAct) {
        return new ShowTagAct$$Lambda$3(showTagAct);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$getTagInfo$2(volleyError);
    }
}
