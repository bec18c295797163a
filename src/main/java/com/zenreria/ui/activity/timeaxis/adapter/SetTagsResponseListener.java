/*
 * Carries a StringBuffer and an ArrayList from the caller to TimeAxisAdapter._lambda$setTags$37
 * when the Volley request succeeds. Each lambdaFactory$ call binds one adapter, buffer and list,
 * and onResponse passes them on together with the response.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONObject;

final class SetTagsResponseListener implements Response.Listener {
    private final TimeAxisAdapter adapter;
    private final StringBuffer buffer;
    private final ArrayList list;

    private SetTagsResponseListener(TimeAxisAdapter timeAxisAdapter, StringBuffer stringBuffer, ArrayList arrayList) {
        this.adapter = timeAxisAdapter;
        // The references themselves are kept, not copies, so changes made to the buffer or list
        // after creation are what the handler sees.
        this.buffer = stringBuffer;
        this.list = arrayList;
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter timeAxisAdapter, StringBuffer stringBuffer, ArrayList arrayList) {
        return new SetTagsResponseListener(timeAxisAdapter, stringBuffer, arrayList);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, StringBuffer stringBuffer, ArrayList arrayList) {
        return new SetTagsResponseListener(timeAxisAdapter, stringBuffer, arrayList);
    }

    @Override
    public void onResponse(Object response) {
        // The order is buffer, list, then the response cast to JSONObject; a non-JSONObject
        // response throws ClassCastException.
        this.adapter._lambda$setTags$37(this.buffer, this.list, (JSONObject) response);
    }
}
