/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * TimeAxisActivity._lambda$sendUrgeRequest$19.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$15 implements Response.ErrorListener {
    /**
     * No state is captured, so the listener is kept as one static instance that every
     * lambdaFactory$ call returns.
     */
    private static final TimeAxisActivity$$Lambda$15 instance = new TimeAxisActivity$$Lambda$15();

    private TimeAxisActivity$$Lambda$15() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$sendUrgeRequest$19(volleyError);
    }
}
