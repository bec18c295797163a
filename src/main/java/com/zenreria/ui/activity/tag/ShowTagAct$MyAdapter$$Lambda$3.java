/*
 * Binds a view click to the adapter's _lambda$setBottomInfo$3 handler for one GroupStageInfo
 * captured when lambdaFactory$ runs. The captured reference is final, so reusing one listener
 * across rows would keep sending the first item it was built with.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$3 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$3(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$3(myAdapter, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$3(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        // The item comes before the clicked View, matching the handler's parameter order.
        this.arg$1._lambda$setBottomInfo$3(this.arg$2, view);
    }
}
