/*
 * Turns a dialog button press into a call on the adapter. lambdaFactory$ captures the adapter and
 * one GroupStageInfo, and each onClick forwards both, plus the pressed index, to the adapter's
 * _lambda$null$2 handler.
 */
package com.zenreria.ui.activity.tag;

import com.zenreria.ui.bean.GroupStageInfo;
import com.zenreria.ui.utils.EnquireDialog;

final class ShowTagAct$MyAdapter$$Lambda$13 implements EnquireDialog.OnDialogClickListener {
    private final ShowTagAct.MyAdapter arg$1;
    private final GroupStageInfo arg$2;

    private ShowTagAct$MyAdapter$$Lambda$13(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        this.arg$1 = myAdapter;
        this.arg$2 = groupStageInfo;
    }

    private static EnquireDialog.OnDialogClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$13(myAdapter, groupStageInfo);
    }

    public static EnquireDialog.OnDialogClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter, GroupStageInfo groupStageInfo) {
        return new ShowTagAct$MyAdapter$$Lambda$13(myAdapter, groupStageInfo);
    }

    @Override
    public void onClick(int i) {
        // The int from the dialog passes through unchanged. The GroupStageInfo is the one captured
        // at creation and is not looked up again.
        this.arg$1._lambda$null$2(this.arg$2, i);
    }
}
