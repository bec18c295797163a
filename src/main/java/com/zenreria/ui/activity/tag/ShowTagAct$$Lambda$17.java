/*
 * A Volley success listener for the comment request. It keeps the comment bean that the request
 * was built for and passes it back, with the JSON response, to the activity.
 */
package com.zenreria.ui.activity.tag;

import com.android.volley.Response;
import com.zenreria.ui.bean.PlanCommentDtosBean;

import org.json.JSONObject;

final class ShowTagAct$$Lambda$17 implements Response.Listener {
    private final ShowTagAct arg$1;
    /**
     * This listener captures the bean, while the comment request's error listener,
     * ShowTagAct$$Lambda$18, captures nothing. Only the success path can see which comment was
     * sent.
     */
    private final PlanCommentDtosBean arg$2;

    private ShowTagAct$$Lambda$17(ShowTagAct showTagAct, PlanCommentDtosBean planCommentDtosBean) {
        this.arg$1 = showTagAct;
        this.arg$2 = planCommentDtosBean;
    }

    private static Response.Listener get$Lambda(ShowTagAct showTagAct, PlanCommentDtosBean planCommentDtosBean) {
        return new ShowTagAct$$Lambda$17(showTagAct, planCommentDtosBean);
    }

    public static Response.Listener lambdaFactory$(ShowTagAct showTagAct, PlanCommentDtosBean planCommentDtosBean) {
        return new ShowTagAct$$Lambda$17(showTagAct, planCommentDtosBean);
    }

    @Override
    public void onResponse(Object jSONObject) {
        // A response that is not a JSONObject makes this cast throw ClassCastException.
        this.arg$1._lambda$sendCommentRequest$17(this.arg$2, (JSONObject) jSONObject);
    }
}
