/*
 * Click listener that carries a flag, a StageBean and a RecommendBean and, on click, hands them
 * and the view to the adapter's _lambda$setBottomImg$6. It holds the same kinds of values as the
 * listener for _lambda$handlerType7$2 but calls a different handler.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;

final class FollowFragment$MyAdapter$$Lambda$6 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final boolean arg$2;
    private final StageBean arg$3;
    private final RecommendBean arg$4;

    private FollowFragment$MyAdapter$$Lambda$6(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = z;
        this.arg$3 = stageBean;
        this.arg$4 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$6(myAdapter, z, stageBean, recommendBean);
    }

    /**
     * A new instance is returned on every call, so two listeners built from equal arguments are
     * still distinct objects.
     */
    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$6(myAdapter, z, stageBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setBottomImg$6(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
