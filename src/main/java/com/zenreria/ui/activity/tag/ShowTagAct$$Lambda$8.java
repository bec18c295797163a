/*
 * A click listener that ties one group info to the activity's handlerType6 handler. Each tap
 * passes that captured info together with the clicked view.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$$Lambda$8 implements View.OnClickListener {
    private final ShowTagAct arg$1;
    /**
     * The group info is fixed at construction. A view reused for different data needs a fresh
     * listener, or taps would report the old info.
     */
    private final GroupStageInfo arg$2;

    private ShowTagAct$$Lambda$8(ShowTagAct showTagAct, GroupStageInfo groupStageInfo) {
        this.arg$1 = showTagAct;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct showTagAct, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$$Lambda$8(showTagAct, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct showTagAct, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$$Lambda$8(showTagAct, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType6$7(this.arg$2, view);
    }
}
