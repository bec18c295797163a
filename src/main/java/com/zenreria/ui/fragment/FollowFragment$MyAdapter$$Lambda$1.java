/*
 * Click listener for FollowFragment.MyAdapter that captures a boolean, a StageBean and a
 * RecommendBean when built. On each click it calls the adapter's _lambda$jumpHandler$0 with those
 * three values and the clicked View.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$1 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    /**
     * Stored by value, so later changes to the caller's boolean do not reach this listener.
     */
    private final boolean arg$2;
    private final StageBean arg$3;
    /**
     * The beans are held by reference, so updates made to them after construction are seen at
     * click time.
     */
    private final RecommendBean arg$4;

    private FollowFragment$MyAdapter$$Lambda$1(FollowFragment.MyAdapter myAdapter, boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = flag;
        this.arg$3 = stageBean;
        this.arg$4 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$1(myAdapter, flag, stageBean, recommendBean);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean flag, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$1(myAdapter, flag, stageBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$jumpHandler$0(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
