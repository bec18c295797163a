/*
 * Turns a click into a call of TimeAxisAdapter._lambda$setTopInfo$0 with the BaseTimeAxisBean
 * fixed when this listener was built, so each listener stays tied to one bean.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.BaseTimeAxisBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$1 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final BaseTimeAxisBean arg$2;

    private TimeAxisAdapter$$Lambda$1(TimeAxisAdapter adapter, BaseTimeAxisBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        // The captured bean goes first and the clicked view second, the order _lambda$setTopInfo$0
        // takes them in.
        this.arg$1._lambda$setTopInfo$0(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, BaseTimeAxisBean bean) {
        return new TimeAxisAdapter$$Lambda$1(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, BaseTimeAxisBean bean) {
        // Each call makes a new instance, so listeners for different beans share no state.
        return new TimeAxisAdapter$$Lambda$1(adapter, bean);
    }
}
