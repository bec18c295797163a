/*
 * Connects an EnquireDialog button choice back to a TimeAxisActivity.MyAdapter. The listener
 * captures a StageBean at creation, and when the dialog reports a click, the bean and the chosen
 * index are passed to _lambda$null$12.
 */
package com.zenreria.ui.activity.timeaxis;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.utils.EnquireDialog;

final class TimeAxisActivity$MyAdapter$$Lambda$14 implements EnquireDialog.OnDialogClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$14(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static EnquireDialog.OnDialogClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$14(adapter, bean);
    }

    public static EnquireDialog.OnDialogClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$14(adapter, bean);
    }

    @Override
    public void onClick(int which) {
        // The index which is passed through unchanged, with no range check here, so the meaning of
        // each index is decided in _lambda$null$12.
        adapter._lambda$null$12(bean, which);
    }
}
