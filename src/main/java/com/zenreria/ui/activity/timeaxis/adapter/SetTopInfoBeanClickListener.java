/*
 * Turns a View click into a call to TimeAxisAdapter._lambda$setTopInfo$4, passing the
 * BaseTimeAxisBean bound at creation and the clicked View. lambdaFactory$ makes a new listener for
 * each adapter and bean pair, so each view it is set on reports its own bean.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.BaseTimeAxisBean;

final class SetTopInfoBeanClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final BaseTimeAxisBean bean;

    private SetTopInfoBeanClickListener(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        this.adapter = timeAxisAdapter;
        this.bean = baseTimeAxisBean;
    }

    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoBeanClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoBeanClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    @Override
    public void onClick(View view) {
        // The bean comes first and the view second; the view is whichever one Android reports as
        // clicked.
        this.adapter._lambda$setTopInfo$4(this.bean, view);
    }
}
