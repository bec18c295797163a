/*
 * Volley success listener that remembers both a FollowFragment and one PlanCommentDtosBean. On
 * each response it calls _lambda$sendComment$1 with that bean and the reply cast to JSONObject.
 */
package com.zenreria.ui.fragment;

import com.android.volley.Response;
import com.zenreria.ui.bean.PlanCommentDtosBean;

import org.json.JSONObject;

final class FollowFragment$$Lambda$2 implements Response.Listener {
    private final FollowFragment arg$1;
    /**
     * Holds a reference to the bean given to lambdaFactory$, so changes made to that object before
     * the response arrives are visible to the handler.
     */
    private final PlanCommentDtosBean arg$2;

    private FollowFragment$$Lambda$2(FollowFragment followFragment, PlanCommentDtosBean planCommentDtosBean) {
        this.arg$1 = followFragment;
        this.arg$2 = planCommentDtosBean;
    }

    private static Response.Listener get$Lambda(FollowFragment followFragment, PlanCommentDtosBean planCommentDtosBean) {
        return new FollowFragment$$Lambda$2(followFragment, planCommentDtosBean);
    }

    public static Response.Listener lambdaFactory$(FollowFragment followFragment, PlanCommentDtosBean planCommentDtosBean) {
        return new FollowFragment$$Lambda$2(followFragment, planCommentDtosBean);
    }

    @Override
    public void onResponse(Object obj) {
        // Throws ClassCastException when the response is not a JSONObject.
        this.arg$1._lambda$sendComment$1(this.arg$2, (JSONObject) obj);
    }
}
