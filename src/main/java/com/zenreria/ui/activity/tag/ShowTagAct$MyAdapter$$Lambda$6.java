/*
 * Connects a view click to the adapter's _lambda$setBottomInfo$6 handler for one captured
 * StageBean. Both references are fixed at construction and never reassigned.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class ShowTagAct$MyAdapter$$Lambda$6 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final StageBean arg$2;

    private ShowTagAct$MyAdapter$$Lambda$6(ShowTagAct.MyAdapter myAdapter, StageBean stageBean) {
        this.arg$1 = myAdapter;
        this.arg$2 = stageBean;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, StageBean stageBean) {
        return new ShowTagAct$MyAdapter$$Lambda$6(myAdapter, stageBean);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, StageBean stageBean) {
        return new ShowTagAct$MyAdapter$$Lambda$6(myAdapter, stageBean);
    }

    @Override
    public void onClick(View view) {
        // Only the captured StageBean and the clicked View reach the handler, and no position is
        // carried.
        this.arg$1._lambda$setBottomInfo$6(this.arg$2, view);
    }
}
