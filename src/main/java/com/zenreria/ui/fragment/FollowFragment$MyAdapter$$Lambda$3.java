/*
 * Click listener that captures a flag, a StageBean and a RecommendBean from the adapter. On click
 * it passes them and the view to the adapter's _lambda$handlerType7$2.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$3 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final boolean arg$2;
    private final StageBean arg$3;
    private final RecommendBean arg$4;

    private FollowFragment$MyAdapter$$Lambda$3(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = z;
        this.arg$3 = stageBean;
        this.arg$4 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$3(myAdapter, z, stageBean, recommendBean);
    }

    /**
     * The values are final and fixed at construction. To make clicks use other beans, the adapter
     * has to create and attach a new listener; otherwise clicks keep using the beans captured
     * here.
     */
    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$3(myAdapter, z, stageBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType7$2(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
