/*
 * Click listener holding no adapter, only a boolean, a StageBean and a RecommendBean. Each click
 * calls the static FollowFragment.MyAdapter._lambda$handlerType1_2$11 with those values and the
 * clicked View.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$11 implements View.OnClickListener {
    private final boolean arg$1;
    private final StageBean arg$2;
    private final RecommendBean arg$3;

    private FollowFragment$MyAdapter$$Lambda$11(boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        this.arg$1 = flag;
        this.arg$2 = stageBean;
        this.arg$3 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$11(flag, stageBean, recommendBean);
    }

    /**
     * Creates a new listener on every call, so two calls with equal values still give distinct
     * objects.
     */
    public static View.OnClickListener lambdaFactory$(boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$11(flag, stageBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        // This is a static call, so no adapter instance is needed for it to run.
        FollowFragment.MyAdapter._lambda$handlerType1_2$11(this.arg$1, this.arg$2, this.arg$3, view);
    }
}
