/*
 * A click listener that fixes a group info, a string and two longs when the input box is set up. A
 * tap passes all of them, plus the view, to the activity's showInputBox handler.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.GroupStageInfo;

final class ShowTagAct$$Lambda$16 implements View.OnClickListener {
    private final ShowTagAct arg$1;
    private final GroupStageInfo arg$2;
    /**
     * The string and the two longs below are copied in at construction and are never re-read from
     * any other source, so they reflect the state at setup time, not at tap time.
     */
    private final String arg$3;
    private final long arg$4;
    private final long arg$5;

    private ShowTagAct$$Lambda$16(ShowTagAct showTagAct, GroupStageInfo groupStageInfo, String str, long j, long j2) {
        this.arg$1 = showTagAct;
        this.arg$2 = groupStageInfo;
        this.arg$3 = str;
        this.arg$4 = j;
        this.arg$5 = j2;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct showTagAct, GroupStageInfo groupStageInfo, String str, long j, long j2) {
        return new ShowTagAct$$Lambda$16(showTagAct, groupStageInfo, str, j, j2);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct showTagAct, GroupStageInfo groupStageInfo, String str, long j, long j2) {
        return new ShowTagAct$$Lambda$16(showTagAct, groupStageInfo, str, j, j2);
    }

    @Override
    public void onClick(View view) {
        // The arguments are passed in this fixed order: group info, string, first long, second
        // long, then the view. Swapping the two longs here would silently exchange their meaning
        // in the handler.
        this.arg$1._lambda$showInputBox$16(this.arg$2, this.arg$3, this.arg$4, this.arg$5, view);
    }
}
