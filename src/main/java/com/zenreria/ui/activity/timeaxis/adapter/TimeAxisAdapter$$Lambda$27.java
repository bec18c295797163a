/*
 * Field-free Volley error listener whose one shared instance hands each VolleyError to the static
 * TimeAxisAdapter._lambda$sendPraiseRequest$28.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisAdapter$$Lambda$27 implements Response.ErrorListener {
    private static final TimeAxisAdapter$$Lambda$27 instance = new TimeAxisAdapter$$Lambda$27();

    private TimeAxisAdapter$$Lambda$27() {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisAdapter._lambda$sendPraiseRequest$28(volleyError);
    }

    public static Response.ErrorListener lambdaFactory$() {
        // This always returns the same instance, so no new object is created for each request.
        return instance;
    }
}
