/*
 * Delivers a Volley success response to TimeAxisAdapter._lambda$sendUrgeRequest$35 on the adapter
 * given to lambdaFactory$. A new listener is made on each call.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;

import org.json.JSONObject;

final class SendUrgeRequestResponseListener implements Response.Listener {
    private final TimeAxisAdapter adapter;

    private SendUrgeRequestResponseListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new SendUrgeRequestResponseListener(timeAxisAdapter);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new SendUrgeRequestResponseListener(timeAxisAdapter);
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener receives Object, so the request must yield a JSONObject; any other type
        // makes this cast throw ClassCastException.
        this.adapter._lambda$sendUrgeRequest$35((JSONObject) response);
    }
}
