/*
 * Click listener bound to one StageBean; each click calls TimeAxisAdapter._lambda$handlerType5$11
 * with that bean and the clicked view.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$11 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;

    private TimeAxisAdapter$$Lambda$11(TimeAxisAdapter adapter, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType5$11(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$11(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean) {
        // Builds a fresh listener on every call; the bean reference is final, so pointing a view
        // at another bean needs a new listener.
        return new TimeAxisAdapter$$Lambda$11(adapter, bean);
    }
}
