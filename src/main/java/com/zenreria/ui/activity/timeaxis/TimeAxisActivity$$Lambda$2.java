/*
 * Volley error listener tied to a TimeAxisActivity, which sends each VolleyError to that
 * activity's instance method _lambda$sendGetStageInfoRequest$2.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$2 implements Response.ErrorListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$2(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.ErrorListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$2(timeAxisActivity);
    }

    public static Response.ErrorListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // The shared error listeners are reused, but this one is built anew per call because its
        // handler is an instance method and needs the activity in arg$1.
        return new TimeAxisActivity$$Lambda$2(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$sendGetStageInfoRequest$2(volleyError);
    }
}
