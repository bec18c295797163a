/*
 * Bridges FollowListFooterComment.OnItemClickListener to FollowFragment.MyAdapter. The listener
 * captures a FollowListBean and a CommonViewHolder, and each comment click calls
 * _lambda$setCommentInfo$12 with those two plus the clicked PlanCommentDtosBean.
 */
package com.zenreria.ui.fragment;

import com.zenreria.ui.bean.FollowListBean;
import com.zenreria.ui.bean.PlanCommentDtosBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.view.FollowListFooterComment;

final class FollowFragment$MyAdapter$$Lambda$12 implements FollowListFooterComment.OnItemClickListener {
    private final FollowFragment.MyAdapter arg$1;
    private final FollowListBean arg$2;
    /**
     * The holder reference is kept as given. If the holder is later rebound to other data, this
     * listener still carries the FollowListBean it was built with.
     */
    private final CommonViewHolder arg$3;

    private FollowFragment$MyAdapter$$Lambda$12(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        this.arg$1 = myAdapter;
        this.arg$2 = followListBean;
        this.arg$3 = commonViewHolder;
    }

    private static FollowListFooterComment.OnItemClickListener get$Lambda(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        return new FollowFragment$MyAdapter$$Lambda$12(myAdapter, followListBean, commonViewHolder);
    }

    public static FollowListFooterComment.OnItemClickListener lambdaFactory$(FollowFragment.MyAdapter myAdapter, FollowListBean followListBean, CommonViewHolder commonViewHolder) {
        return new FollowFragment$MyAdapter$$Lambda$12(myAdapter, followListBean, commonViewHolder);
    }

    @Override
    public void onClick(PlanCommentDtosBean planCommentDtosBean) {
        // The clicked comment is passed last, after the captured bean and holder.
        this.arg$1._lambda$setCommentInfo$12(this.arg$2, this.arg$3, planCommentDtosBean);
    }
}
