/*
 * Click listener that captures a flag, a StageBean and a RecommendBean. On each click it forwards
 * them with the clicked view to the adapter's _lambda$setBottomImg$9.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$9 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final boolean arg$2;
    private final StageBean arg$3;
    private final RecommendBean arg$4;

    private FollowFragment$MyAdapter$$Lambda$9(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = z;
        this.arg$3 = stageBean;
        this.arg$4 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$9(myAdapter, z, stageBean, recommendBean);
    }

    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$9(myAdapter, z, stageBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        // Only the target method differs from the listeners for _lambda$setBottomImg$6 and
        // _lambda$handlerType7$2. The captured values and their order are the same, so a change to
        // one handler's parameters does not affect the others.
        this.arg$1._lambda$setBottomImg$9(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
