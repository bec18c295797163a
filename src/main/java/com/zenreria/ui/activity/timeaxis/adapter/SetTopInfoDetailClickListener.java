/*
 * Turns a View click into a call to TimeAxisAdapter._lambda$setTopInfo$7, with the
 * BaseTimeAxisBean bound at creation. It captures the same data as SetTopInfoBeanClickListener but
 * reaches a different adapter method.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.BaseTimeAxisBean;

final class SetTopInfoDetailClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final BaseTimeAxisBean bean;

    private SetTopInfoDetailClickListener(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        this.adapter = timeAxisAdapter;
        this.bean = baseTimeAxisBean;
    }

    /**
     * Builds an instance the same way lambdaFactory$ does, from the same two arguments.
     */
    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoDetailClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, BaseTimeAxisBean baseTimeAxisBean) {
        return new SetTopInfoDetailClickListener(timeAxisAdapter, baseTimeAxisBean);
    }

    @Override
    public void onClick(View view) {
        // The bean comes first, followed by the View that received the click.
        this.adapter._lambda$setTopInfo$7(this.bean, view);
    }
}
