/*
 * Routes a RecordTypeDialog choice back to TimeAxisAdapter along with the BaseTimeAxisBean fixed
 * at creation. lambdaFactory$ binds one adapter and one bean, and onClick hands both the bean and
 * the dialog's index to _lambda$null$3.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.view.RecordTypeDialog;

final class RecordTypeClickListener implements RecordTypeDialog.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final BaseTimeAxisBean bean;

    private RecordTypeClickListener(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        this.adapter = timeAxisAdapter;
        this.bean = baseTimeAxisBean;
    }

    private static RecordTypeDialog.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new RecordTypeClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    public static RecordTypeDialog.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new RecordTypeClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    @Override
    public void onClick(int which) {
        // The index is not range-checked here; it is passed through exactly as the dialog reported
        // it.
        this.adapter._lambda$null$3(this.bean, which);
    }
}
