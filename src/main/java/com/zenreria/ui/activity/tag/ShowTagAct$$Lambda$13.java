/*
 * A Volley error listener for the recommend request. It forwards the VolleyError to a static
 * ShowTagAct handler.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ShowTagAct$$Lambda$13 implements Response.ErrorListener {
    /**
     * One shared instance is enough because there is no captured state; every caller of
     * lambdaFactory$ gets this same object.
     */
    private static final ShowTagAct$$Lambda$13 instance = new ShowTagAct$$Lambda$13();

    private ShowTagAct$$Lambda$13() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ShowTagAct._lambda$sendRecommendRequest$13(volleyError);
    }
}
