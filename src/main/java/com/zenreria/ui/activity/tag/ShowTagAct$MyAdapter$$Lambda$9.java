/*
 * Sends a view click to the adapter's _lambda$setTopInfo$9 handler along with one GroupStageInfo
 * captured when lambdaFactory$ runs. Because the item is fixed at construction, reusing a listener
 * for another row would still pass the original item.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$9 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$9(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$9(myAdapter, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$9(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        // Only the captured item and the clicked View reach the handler.
        this.arg$1._lambda$setTopInfo$9(this.arg$2, view);
    }
}
