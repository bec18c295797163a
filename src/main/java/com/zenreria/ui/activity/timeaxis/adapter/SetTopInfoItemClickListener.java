/*
 * Turns a View click into a call to TimeAxisAdapter._lambda$setTopInfo$6, with the
 * BaseTimeAxisBean fixed when lambdaFactory$ ran. It binds the same data as its bean-carrying
 * siblings, and only the target method tells them apart.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.BaseTimeAxisBean;

final class SetTopInfoItemClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final BaseTimeAxisBean bean;

    private SetTopInfoItemClickListener(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        this.adapter = timeAxisAdapter;
        this.bean = baseTimeAxisBean;
    }

    /**
     * Creates an instance just as lambdaFactory$ does, from the same adapter and bean.
     */
    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoItemClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoItemClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    @Override
    public void onClick(View view) {
        // The bean comes first, followed by the View Android reports as clicked.
        this.adapter._lambda$setTopInfo$6(this.bean, view);
    }
}
