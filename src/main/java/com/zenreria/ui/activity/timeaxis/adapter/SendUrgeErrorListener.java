/*
 * Sends Volley error callbacks to the static TimeAxisAdapter._lambda$sendUrge$34. The listener
 * holds no state, so one eagerly created instance is shared by every caller.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SendUrgeErrorListener implements Response.ErrorListener {
    private static final SendUrgeErrorListener instance = new SendUrgeErrorListener();

    private SendUrgeErrorListener() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisAdapter._lambda$sendUrge$34(volleyError);
    }
}
