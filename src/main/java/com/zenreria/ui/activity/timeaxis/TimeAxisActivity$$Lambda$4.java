/*
 * Volley error listener bound to a TimeAxisActivity, which relays each VolleyError to the
 * activity's instance method _lambda$sendGetSerialInfoRequest$4.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final /* synthetic */ class TimeAxisActivity$$Lambda$4 implements Response.ErrorListener {
    private final TimeAxisActivity arg$1;

    private TimeAxisActivity$$Lambda$4(TimeAxisActivity timeAxisActivity) {
        this.arg$1 = timeAxisActivity;
    }

    private static Response.ErrorListener get$Lambda(TimeAxisActivity timeAxisActivity) {
        return new TimeAxisActivity$$Lambda$4(timeAxisActivity);
    }

    public static Response.ErrorListener lambdaFactory$(TimeAxisActivity timeAxisActivity) {
        // A new listener is built on every call rather than shared, because the target is an
        // instance method and the activity has to be stored in arg$1.
        return new TimeAxisActivity$$Lambda$4(timeAxisActivity);
    }

    @Override  // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        this.arg$1._lambda$sendGetSerialInfoRequest$4(volleyError);
    }
}
