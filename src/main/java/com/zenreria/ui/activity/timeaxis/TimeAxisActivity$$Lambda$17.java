/*
 * Stateless Volley error listener that passes each VolleyError to the static
 * TimeAxisActivity._lambda$modifyWitness$21.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$17 implements Response.ErrorListener {
    /**
     * The sole instance is created when the class loads and is returned by every lambdaFactory$
     * call.
     */
    private static final TimeAxisActivity$$Lambda$17 instance = new TimeAxisActivity$$Lambda$17();

    private TimeAxisActivity$$Lambda$17() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$modifyWitness$21(volleyError);
    }
}
