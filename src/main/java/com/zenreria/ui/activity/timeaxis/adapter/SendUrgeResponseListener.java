/*
 * Hands a Volley success response to TimeAxisAdapter._lambda$sendUrge$33, together with the View
 * captured when lambdaFactory$ was called. Each listener therefore carries one specific view into
 * the handler.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

final class SendUrgeResponseListener implements Response.Listener {
    private final TimeAxisAdapter adapter;
    private final View view;

    private SendUrgeResponseListener(TimeAxisAdapter timeAxisAdapter, View view) {
        this.adapter = timeAxisAdapter;
        this.view = view;
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter timeAxisAdapter, View view) {
        return new SendUrgeResponseListener(timeAxisAdapter, view);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, View view) {
        return new SendUrgeResponseListener(timeAxisAdapter, view);
    }

    @Override
    public void onResponse(Object response) {
        // The view comes first, then the response cast to JSONObject; a response of any other type
        // throws ClassCastException here.
        this.adapter._lambda$sendUrge$33(this.view, (JSONObject) response);
    }
}
