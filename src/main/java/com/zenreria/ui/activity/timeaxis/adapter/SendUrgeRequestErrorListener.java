/*
 * Sends Volley error callbacks to the static TimeAxisAdapter._lambda$sendUrgeRequest$36. With no
 * fields to vary, every lambdaFactory$ call returns the same shared instance.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SendUrgeRequestErrorListener implements Response.ErrorListener {
    private static final SendUrgeRequestErrorListener instance = new SendUrgeRequestErrorListener();

    private SendUrgeRequestErrorListener() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisAdapter._lambda$sendUrgeRequest$36(volleyError);
    }
}
