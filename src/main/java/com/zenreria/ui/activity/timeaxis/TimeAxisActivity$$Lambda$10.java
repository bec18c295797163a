/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * TimeAxisActivity._lambda$sendPraiseRequest$10.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$10 implements Response.ErrorListener {
    /**
     * The listener holds no per-call state, so one instance serves all callers and lambdaFactory$
     * never allocates.
     */
    private static final TimeAxisActivity$$Lambda$10 instance = new TimeAxisActivity$$Lambda$10();

    private TimeAxisActivity$$Lambda$10() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$sendPraiseRequest$10(volleyError);
    }
}
