/*
 * Volley success listener tied to one StageBean and one list position; it casts the response to
 * JSONObject and calls TimeAxisAdapter._lambda$sendRecommendRequest$25 with the bean, the position
 * and the JSON.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.android.volley.Response;
import com.zenreria.ui.bean.StageBean;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisAdapter$$Lambda$24 implements Response.Listener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;
    private final int arg$3;

    private TimeAxisAdapter$$Lambda$24(TimeAxisAdapter adapter, StageBean bean, int position) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
        this.arg$3 = position;
    }

    @Override
    public void onResponse(Object obj) {
        // The bean and position are the values captured when this listener was made, not looked up
        // again when the reply arrives, so they describe the list as it was at that time; a
        // response that is not a JSONObject fails the cast.
        this.arg$1._lambda$sendRecommendRequest$25(this.arg$2, this.arg$3, (JSONObject) obj);
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter adapter, StageBean bean, int position) {
        return new TimeAxisAdapter$$Lambda$24(adapter, bean, position);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean, int position) {
        return new TimeAxisAdapter$$Lambda$24(adapter, bean, position);
    }
}
