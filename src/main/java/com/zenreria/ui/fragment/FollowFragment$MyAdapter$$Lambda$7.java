/*
 * Click listener that captures a flag, a StageBean, a RecommendBean, a FollowListBean and the
 * row's CommonViewHolder. On click it passes all five, plus the clicked view, to the adapter's
 * _lambda$setBottomImg$7.
 */
package com.zenreria.ui.fragment;

import android.view.View;

import com.zenreria.ui.bean.FollowListBean;
import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;

final class FollowFragment$MyAdapter$$Lambda$7 implements View.OnClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final boolean arg$2;
    private final StageBean arg$3;
    private final RecommendBean arg$4;
    private final FollowListBean arg$5;
    /**
     * Holding this reference keeps the view holder reachable for as long as the listener stays
     * attached.
     */
    private final CommonViewHolder arg$6;

    private FollowFragment$MyAdapter$$Lambda$7(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        this.arg$1 = myAdapter;
        this.arg$2 = z;
        this.arg$3 = stageBean;
        this.arg$4 = recommendBean;
        this.arg$5 = followListBean;
        this.arg$6 = commonViewHolder;
    }

    private static View.OnClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        return new FollowFragment$MyAdapter$$Lambda$7(myAdapter, z, stageBean, recommendBean, followListBean, commonViewHolder);
    }

    /**
     * Each call builds a fresh listener without checking its arguments, so a null bean only causes
     * trouble if the handler uses it.
     */
    public static View.OnClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, boolean z, StageBean stageBean, RecommendBean recommendBean, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        return new FollowFragment$MyAdapter$$Lambda$7(myAdapter, z, stageBean, recommendBean, followListBean, commonViewHolder);
    }

    @Override
    public void onClick(View view) {
        // Arguments reach the handler in constructor order: flag, stage, recommendation, list
        // item, holder, then the clicked view.
        this.arg$1._lambda$setBottomImg$7(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, view);
    }
}
