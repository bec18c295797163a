/*
 * Volley success listener that carries a TimeAxisActivity, a StageBean, an ImageView and a
 * TextView. Each reply is cast to JSONObject and given to _lambda$sendPraiseRequest$9 after the
 * bean, the image view and the text view, in that order.
 */
package com.zenreria.ui.activity.timeaxis;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.bean.StageBean;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$9 implements Response.Listener {
    private final TimeAxisActivity arg$1;
    private final StageBean arg$2;
    private final ImageView arg$3;
    /**
     * The views are held by reference, so they and the activity stay reachable for as long as this
     * listener is referenced.
     */
    private final TextView arg$4;

    private TimeAxisActivity$$Lambda$9(TimeAxisActivity timeAxisActivity, StageBean stageBean, ImageView imageView, TextView textView) {
        this.arg$1 = timeAxisActivity;
        this.arg$2 = stageBean;
        this.arg$3 = imageView;
        this.arg$4 = textView;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity, StageBean stageBean, ImageView imageView, TextView textView) {
        return new TimeAxisActivity$$Lambda$9(timeAxisActivity, stageBean, imageView, textView);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity, StageBean stageBean, ImageView imageView, TextView textView) {
        return new TimeAxisActivity$$Lambda$9(timeAxisActivity, stageBean, imageView, textView);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        // The handler receives the same bean and views on every call, fixed when lambdaFactory$
        // built this listener.
        this.arg$1._lambda$sendPraiseRequest$9(this.arg$2, this.arg$3, this.arg$4, (JSONObject) jSONObject);
    }
}
