/*
 * Stateless Volley error listener that sends each VolleyError to the static
 * TimeAxisActivity._lambda$sendUrge$17.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$13 implements Response.ErrorListener {
    /**
     * A single instance is built when the class loads and reused. lambdaFactory$ returns this same
     * object on every call, since there is no per-call state.
     */
    private static final TimeAxisActivity$$Lambda$13 instance = new TimeAxisActivity$$Lambda$13();

    private TimeAxisActivity$$Lambda$13() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$sendUrge$17(volleyError);
    }
}
