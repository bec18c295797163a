/*
 * Turns a comment-footer item click into a call on the adapter's _lambda$setBottomInfo$8. The
 * footer supplies which PlanCommentDtosBean was tapped, and this listener adds the GroupStageInfo
 * captured at creation. The handler therefore learns both which comment was tapped and which item
 * the footer belongs to.
 */
package com.zenreria.ui.activity.tag;

import com.zenreria.ui.bean.GroupStageInfo;
import com.zenreria.ui.bean.PlanCommentDtosBean;
import com.zenreria.ui.view.FollowListFooterComment;

final class ShowTagAct$MyAdapter$$Lambda$8 implements FollowListFooterComment.OnItemClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$8(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static FollowListFooterComment.OnItemClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$8(myAdapter, groupStageInfo);
    }

    public static FollowListFooterComment.OnItemClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$8(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(PlanCommentDtosBean planCommentDtosBean) {
        // The item goes first and the comment second, matching the handler's parameter order.
        this.arg$1._lambda$setBottomInfo$8(this.arg$2, planCommentDtosBean);
    }
}
