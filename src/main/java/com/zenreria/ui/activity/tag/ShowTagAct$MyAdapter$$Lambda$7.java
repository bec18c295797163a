/*
 * Sends a view click to the adapter's _lambda$setBottomInfo$7 handler for one GroupStageInfo
 * captured at creation. The item is final, so a listener always reports the item it was built
 * with, even if the row later shows another one.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$7 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$7(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$7(myAdapter, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        // Each call returns a new listener, so separate calls never share an instance or its
        // captured item.
        return new ShowTagAct$MyAdapter$$Lambda$7(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setBottomInfo$7(this.arg$2, view);
    }
}
