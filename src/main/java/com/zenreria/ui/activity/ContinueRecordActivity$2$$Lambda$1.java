/*
 * Routes a Volley success response to _lambda$onUploadComplte$1 on the captured
 * ContinueRecordActivity$2 instance rather than on the activity itself.
 */
package com.zenreria.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final /* synthetic */ class ContinueRecordActivity$2$$Lambda$1 implements Response.Listener {
    private final ContinueRecordActivity$2 arg$1;

    private ContinueRecordActivity$2$$Lambda$1(ContinueRecordActivity$2 outer) {
        this.arg$1 = outer;
    }

    private static Response.Listener get$Lambda(ContinueRecordActivity$2 outer) {
        return new ContinueRecordActivity$2$$Lambda$1(outer);
    }

    /**
     * Builds a new listener per call, each holding the given ContinueRecordActivity$2 instance.
     */
    public static Response.Listener lambdaFactory$(ContinueRecordActivity$2 outer) {
        return new ContinueRecordActivity$2$$Lambda$1(outer);
    }

    /**
     * The request must deliver a JSONObject; any other body type throws ClassCastException at this
     * cast.
     */
    public void onResponse(Object obj) {
        this.arg$1._lambda$onUploadComplte$1((JSONObject) obj);
    }
}
