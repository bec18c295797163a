/*
 * A Volley error listener for the comment request. It forwards the error to a static ShowTagAct
 * handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$18 implements Response.ErrorListener {
    /**
     * The listener is stateless, so this single instance is shared by every comment request.
     */
    private static final ShowTagAct$$Lambda$18 instance = new ShowTagAct$$Lambda$18();

    private ShowTagAct$$Lambda$18() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ShowTagAct._lambda$sendCommentRequest$18(volleyError);
    }
}
