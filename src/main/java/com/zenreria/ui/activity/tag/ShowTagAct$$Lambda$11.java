/*
 * A click listener that carries only a GroupStageInfo and passes it, with the clicked view, to a
 * static ShowTagAct handler. It therefore holds no reference to any activity instance.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$$Lambda$11 implements View.OnClickListener {
    /**
     * The group info is captured once and is the only state this listener has.
     */
    private final GroupStageInfo arg$1;

    private ShowTagAct$$Lambda$11(GroupStageInfo groupStageInfo) {
        this.arg$1 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(GroupStageInfo groupStageInfo) {
        return new ShowTagAct$$Lambda$11(groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(GroupStageInfo groupStageInfo) {
        return new ShowTagAct$$Lambda$11(groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        ShowTagAct._lambda$handlerType2$11(this.arg$1, view);
    }
}
