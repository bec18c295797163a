/*
 * A click listener for the adapter's top info. It captures one group info and forwards it, with
 * the view, to the setTopInfo handler numbered 11.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$11 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    /**
     * The group info is fixed when setTopInfo builds the listener, so a tap always acts on the
     * group that was current at that moment.
     */
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$11(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$11(myAdapter, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$11(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        // The $$Lambda$10 and $$Lambda$12 listeners differ from this one only in the handler they
        // invoke.
        this.arg$1._lambda$setTopInfo$11(this.arg$2, view);
    }
}
