/*
 * Volley success listener for a request about one StageBean that also holds an ImageView and a
 * TextView; the reply is cast to JSONObject and passed with those three to
 * TimeAxisAdapter._lambda$sendPraiseRequest$27.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.bean.StageBean;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisAdapter$$Lambda$26 implements Response.Listener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;
    private final ImageView arg$3;
    /**
     * Both views are held by reference until the response arrives, which keeps them reachable
     * while the request is pending; if a view is used for another item meanwhile, the handler
     * still receives that same view object.
     */
    private final TextView arg$4;

    private TimeAxisAdapter$$Lambda$26(TimeAxisAdapter adapter, StageBean bean, ImageView imageView, TextView textView) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
        this.arg$3 = imageView;
        this.arg$4 = textView;
    }

    @Override
    public void onResponse(Object obj) {
        // Arguments go in the order bean, image view, text view, JSON, and the cast throws
        // ClassCastException if the response is not a JSONObject.
        this.arg$1._lambda$sendPraiseRequest$27(this.arg$2, this.arg$3, this.arg$4, (JSONObject) obj);
    }

    private static Response.Listener get$Lambda(TimeAxisAdapter adapter, StageBean bean, ImageView imageView, TextView textView) {
        return new TimeAxisAdapter$$Lambda$26(adapter, bean, imageView, textView);
    }

    public static Response.Listener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean, ImageView imageView, TextView textView) {
        return new TimeAxisAdapter$$Lambda$26(adapter, bean, imageView, textView);
    }
}
