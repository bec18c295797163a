/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * TimeAxisActivity._lambda$sendAddTagRequest$23.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$19 implements Response.ErrorListener {
    /**
     * All callers of lambdaFactory$ share one instance, which works because the listener keeps no
     * other fields.
     */
    private static final TimeAxisActivity$$Lambda$19 instance = new TimeAxisActivity$$Lambda$19();

    private TimeAxisActivity$$Lambda$19() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$sendAddTagRequest$23(volleyError);
    }
}
