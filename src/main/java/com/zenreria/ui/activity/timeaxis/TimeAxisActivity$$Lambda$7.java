/*
 * Volley success listener that captures a TimeAxisActivity and a StageBean. Each reply is cast to
 * JSONObject and passed, after the StageBean, to the activity's _lambda$sendRecommendRequest$7.
 */
package com.zenreria.ui.activity.timeaxis;

import com.android.volley.Response;
import com.zenreria.ui.bean.StageBean;

import org.json.JSONObject;

final /* synthetic */ class TimeAxisActivity$$Lambda$7 implements Response.Listener {
    private final TimeAxisActivity arg$1;
    /**
     * Only the StageBean reference is stored, so the handler sees that object as it stands when
     * the reply arrives, including any changes made to it in the meantime.
     */
    private final StageBean arg$2;

    private TimeAxisActivity$$Lambda$7(TimeAxisActivity timeAxisActivity, StageBean stageBean) {
        this.arg$1 = timeAxisActivity;
        this.arg$2 = stageBean;
    }

    private static Response.Listener get$Lambda(TimeAxisActivity timeAxisActivity, StageBean stageBean) {
        return new TimeAxisActivity$$Lambda$7(timeAxisActivity, stageBean);
    }

    public static Response.Listener lambdaFactory$(TimeAxisActivity timeAxisActivity, StageBean stageBean) {
        return new TimeAxisActivity$$Lambda$7(timeAxisActivity, stageBean);
    }

    @Override  // com.android.volley.Response$Listener
    public void onResponse(Object jSONObject) {
        this.arg$1._lambda$sendRecommendRequest$7(this.arg$2, (JSONObject) jSONObject);
    }
}
