/*
 * Volley error listener with no fields: one shared instance forwards every VolleyError to the
 * static TimeAxisAdapter._lambda$sendRecommendRequest$26.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisAdapter$$Lambda$25 implements Response.ErrorListener {
    /**
     * With no state to hold, this single instance can be handed to every caller of lambdaFactory$.
     */
    private static final TimeAxisAdapter$$Lambda$25 instance = new TimeAxisAdapter$$Lambda$25();

    private TimeAxisAdapter$$Lambda$25() {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisAdapter._lambda$sendRecommendRequest$26(volleyError);
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }
}
