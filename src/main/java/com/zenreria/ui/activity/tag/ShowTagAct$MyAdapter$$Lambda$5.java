/*
 * Routes a view click to the adapter's _lambda$setBottomInfo$5 with a GroupStageInfo and an int
 * fixed when lambdaFactory$ builds the listener. The int is stored by value, so a later change to
 * the caller's variable never reaches the handler. For example, a listener built with 3 still
 * passes 3.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$5 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;
    private final int arg$3;

    private ShowTagAct$MyAdapter$$Lambda$5(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo, int i) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
        this.arg$3 = i;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo, int i) {
        return new ShowTagAct$MyAdapter$$Lambda$5(myAdapter, groupStageInfo, i);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo, int i) {
        return new ShowTagAct$MyAdapter$$Lambda$5(myAdapter, groupStageInfo, i);
    }

    @Override
    public void onClick(View view) {
        // The arguments go in the order item, int, then the clicked View.
        this.arg$1._lambda$setBottomInfo$5(this.arg$2, this.arg$3, view);
    }
}
