/*
 * Stateless Volley error listener that hands each VolleyError to the static
 * TimeAxisActivity._lambda$sendRecommendRequest$8.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$8 implements Response.ErrorListener {
    /**
     * The listener holds no activity or bean, so a single instance is shared and returned by every
     * lambdaFactory$ call.
     */
    private static final TimeAxisActivity$$Lambda$8 instance = new TimeAxisActivity$$Lambda$8();

    private TimeAxisActivity$$Lambda$8() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisActivity._lambda$sendRecommendRequest$8(volleyError);
    }
}
