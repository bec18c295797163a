/*
 * Click listener that fixes two flags, a StageBean, a WitnessBean and a RecommendBean when it is
 * created. When clicked, it hands all of them and the view to the adapter's _lambda$setHeadImg$16,
 * in the order they were given to the factory.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.bean.WitnessBean;

final class FollowFragment$MyAdapter$$Lambda$16 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final boolean arg$2;
    private final StageBean arg$3;
    private final boolean arg$4;
    private final WitnessBean arg$5;
    private final RecommendBean arg$6;

    private FollowFragment$MyAdapter$$Lambda$16(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, boolean z2, WitnessBean witnessBean, RecommendBean recommendBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = z;
        this.arg$3 = stageBean;
        this.arg$4 = z2;
        this.arg$5 = witnessBean;
        this.arg$6 = recommendBean;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, boolean z2, WitnessBean witnessBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$16(myAdapter, z, stageBean, z2, witnessBean, recommendBean);
    }

    /**
     * Each call builds a fresh listener. The two boolean arguments are kept in separate fields and
     * passed back in the same positions, so swapping z and z2 at the call site changes which flag
     * the handler sees.
     */
    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, boolean z2, WitnessBean witnessBean, RecommendBean recommendBean) {
        return new FollowFragment$MyAdapter$$Lambda$16(myAdapter, z, stageBean, z2, witnessBean, recommendBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setHeadImg$16(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, view);
    }
}
