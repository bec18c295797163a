/*
 * A click listener for the adapter's top info. It captures one group info and passes it, with the
 * view, to the setTopInfo handler numbered 10.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$MyAdapter$$Lambda$10 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    /**
     * This is shared in shape with the $$Lambda$11 and $$Lambda$12 listeners. All three carry a
     * group info, and only the handler they call tells them apart.
     */
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$10(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$10(myAdapter, groupStageInfo);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$10(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(View view) {
        // Calling a different setTopInfo handler here would change what this tap does while
        // leaving the captured data identical.
        this.arg$1._lambda$setTopInfo$10(this.arg$2, view);
    }
}
