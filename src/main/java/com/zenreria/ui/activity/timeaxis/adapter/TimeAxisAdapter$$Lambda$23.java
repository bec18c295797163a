/*
 * Volley error listener that passes each VolleyError to
 * TimeAxisAdapter._lambda$changeWitnessStatus$24 on the adapter it was created for.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisAdapter$$Lambda$23 implements Response.ErrorListener {
    private final TimeAxisAdapter arg$1;

    private TimeAxisAdapter$$Lambda$23(TimeAxisAdapter adapter) {
        this.arg$1 = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The error object is passed on exactly as received, with no check or wrapping in between.
        this.arg$1._lambda$changeWitnessStatus$24(volleyError);
    }

    private static Response.ErrorListener get$Lambda(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$23(adapter);
    }

    public static Response.ErrorListener lambdaFactory$(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$23(adapter);
    }
}
