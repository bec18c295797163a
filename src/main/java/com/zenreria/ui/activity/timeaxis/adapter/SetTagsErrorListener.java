/*
 * Sends Volley error callbacks to the static TimeAxisAdapter._lambda$setTags$38. Because it holds
 * no state, one eagerly built instance is returned by every lambdaFactory$ call.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SetTagsErrorListener implements Response.ErrorListener {
    private static final SetTagsErrorListener instance = new SetTagsErrorListener();

    private SetTagsErrorListener() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        TimeAxisAdapter._lambda$setTags$38(volleyError);
    }
}
